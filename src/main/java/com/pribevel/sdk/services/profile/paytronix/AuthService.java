/*
 * Wraps a single Facebook sign-in handler as a service and keeps the profile from the last
 * sign-in. A sign-in result reaches the caller only after the hosting activity forwards its
 * results through handleActivityResult. Sign-out ends the Facebook session, unregisters the login
 * callback and clears the stored profile.
 */
package com.pribevel.sdk.services.profile.paytronix;

import android.app.Activity;
import android.content.Intent;

import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;

public class AuthService implements Service {
	/**
	 * Set from each sign-in result: the payload on success, null on failure or sign-out.
	 */
	private AuthProfile profile = null;
	/**
	 * One handler for the service's lifetime, so its callback manager is shared by every sign-in.
	 */
	private FacebookHandler facebookHandler = new FacebookHandler();
	private boolean initialized = false;

	@Override
	public void init(Result.Observer<Void> observer) {
		if (observer != null) {
			observer.onComplete(new Result<Void>(true));

			initialized = true;
		}
	}

	@Override
	public void cleanUp() {
		facebookHandler.cleanUp();

		initialized = false;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	public void signIn(AuthProfile.Provider provider, Activity activity, final Result.Observer<AuthProfile> observer) {
		// Only FACEBOOK is handled, so any other provider returns without ever calling the
		// observer.
		switch (provider) {
		case FACEBOOK:
			// clear out call backs which were set up earlier
			facebookHandler.cleanUp();
			facebookHandler.signIn(activity, new Result.Observer<AuthProfile>() {
				@Override
				public void onComplete(Result<AuthProfile> result) {
					// The stored profile is updated before the caller hears of the result, so
					// getProfile inside the observer already returns the new value.
					if (result.isSuccess())
						profile = result.getPayload();
					else
						profile = null;
					if (observer != null)
						observer.onComplete(result);
				}
			});
			break;
		}
	}

	public boolean isSignedIn() {
		// Depends only on the current Facebook access token, not on the stored profile.
		return facebookHandler.isSignedIn();
	}

	public void signOut() {
		facebookHandler.signOut();

		// Unregistering after logout keeps an earlier sign-in's observer from hearing any later
		// login events.
		facebookHandler.cleanUp();

		profile = null;
	}

	public AuthProfile getProfile() {
		return profile;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Must be called from the activity's onActivityResult, or the Facebook login flow never
		// completes.
		if (facebookHandler != null)
			facebookHandler.handleActivityResult(requestCode, resultCode, data);
	}
}
