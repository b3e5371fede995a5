/*
 * Callback contract: obtain an AuthGrant for ssoPoint and report it to the observer.
 */
package com.pribevel.sdk.services;

import com.pribevel.sdk.services.profile.paytronix.model.AuthGrant;

public interface AuthGrantObtainer {
    void obtainAuthGrant(String ssoPoint, Result.Observer<AuthGrant> observer);
}
