package com.pribevel.sdk.services.profile.paytronix;

import android.app.Activity;

import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;

/**
 * Sign-in contract for one provider. signIn reports its outcome only through the observer, after
 * the provider's login flow returns.
 */
interface AuthHandler {

	/**
	 * Checks whether the user is signed in.
	 *
	 * @return the flag of signed in status.
	 */
	boolean isSignedIn();

	/**
	 * Starts authentication.
	 *
	 * @param activity the activity within which the authentication is started.
	 * @param observer the authentication callback notifies about the result of the operation.
	 */
	void signIn(Activity activity, Result.Observer<AuthProfile> observer);

	/**
	 * Finishes authentication.
	 */
	void signOut();
}
