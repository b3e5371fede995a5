/*
 * Carries the AccountInfo passed at construction; the reference is stored as given and returned by
 * getAccountInfo.
 */
package com.pribevel.sdk.events;

import com.pribevel.sdk.services.profile.paytronix.model.AccountInfo;

/**
 * An event indicating that the user's profile was updated
 */
public class ProfileUpdatedEvent {
    private AccountInfo accountInfo;

    public ProfileUpdatedEvent(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    @Override
    public String toString() {
        // The text depends on AccountInfo's own toString; a null value prints as "null".
        return "ProfileUpdatedEvent: " + accountInfo;
    }

}
