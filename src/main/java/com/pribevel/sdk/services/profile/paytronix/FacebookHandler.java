/*
 * Signs the user in through the Facebook login manager and builds an AuthProfile from the Facebook
 * profile plus a Graph "me" request. signIn registers a callback on this instance's callback
 * manager and then starts the login. The login result returns through handleActivityResult, and
 * after permissions are checked and the profile is available, populateProfile issues the Graph
 * request. The profile, or an error result, is passed to the caller's observer. Login state lives
 * in the Facebook SDK singletons, so isSignedIn and signOut work without any local state.
 */
package com.pribevel.sdk.services.profile.paytronix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pribevel.sdk.common.Util;
import com.pribevel.sdk.model.Country;
import com.pribevel.sdk.model.PhoneNumber;
import com.pribevel.sdk.services.Result;
import com.pribevel.sdk.services.Service;
import com.pribevel.sdk.services.profile.paytronix.model.AuthProfile;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookHandler implements Service, AuthHandler {

	private static final String TAG = "FacebookHandler";

	/**
	 * Sent through Util.toCSV as the "fields" parameter of the Graph request.
	 */
	private final List<String> REQUIRED_FIELDS = Arrays.asList(
			"name",
			"email",
			"picture"
			);

	/**
	 * Requested at login and checked against the recently granted permissions on success.
	 */
	private final List<String> REQUIRED_PERMISSIONS = Arrays.asList(
			"email",
			"public_profile"
			);

	/**
	 * Created once per handler and reused across sign-ins; cleanUp unregisters it from the login
	 * manager.
	 */
	private CallbackManager callbackManager;

	FacebookHandler() {
		callbackManager = CallbackManager.Factory.create();
	}

	// Service

	@Override
	public void init(Result.Observer<Void> observer) {
		if (observer != null)
			observer.onComplete(new Result<Void>(true));
	}

	@Override
	public boolean isInitialized() {
		return true;
	}

	@Override
	public void cleanUp() {
		if (callbackManager != null)
			LoginManager.getInstance().unregisterCallback(callbackManager);
	}

	// AuthHandler

	@Override
	public void signIn(final Activity activity, final Result.Observer<AuthProfile> observer) {
		// The callback is registered before login starts because the result is delivered through
		// callbackManager when handleActivityResult is called.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			private ProfileTracker profileTracker;

			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d(TAG, "FacebookLogin.onSuccess: " + loginResult);
				// A user who declines email or public_profile gets a "permissions_not_granted"
				// result.
				if (!loginResult.getRecentlyGrantedPermissions().containsAll(REQUIRED_PERMISSIONS)) {
					if (observer != null) {
						observer.onComplete(new Result<AuthProfile>("permissions_not_granted", "permissions not granted"));
						return;
					}
				}
				if (Profile.getCurrentProfile() == null) {
					Log.d(TAG, "profile is not floaded yet, tracking...");
					// The tracker waits for the Facebook profile to load, since the code that
					// builds the profile reads Profile.getCurrentProfile().
					profileTracker = new ProfileTracker() {
						@Override
						protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
							// Tracking stops at the first profile change, so the profile is built
							// only once per login.
							profileTracker.stopTracking();
							Log.d(TAG, "profile fully loaded");
							populateProfile(activity, observer);
						}
					};
				}
				else {
					populateProfile(activity, observer);
				}
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "FacebookLogin.onCancel");
				if (observer != null)
					observer.onComplete(new Result<AuthProfile>("cancelled", "cancelled"));
			}

			@Override
			public void onError(FacebookException exception) {
				Log.d(TAG, "FacebookLogin.onError: " + exception);
				// Logs out so a failed login leaves no partial session, and the exception message
				// is used as both the error code and its text.
				LoginManager.getInstance().logOut();

				if (observer != null)
					observer.onComplete(new Result<AuthProfile>(exception.getMessage(), exception.getLocalizedMessage()));
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(activity, REQUIRED_PERMISSIONS);
	}

	@Override
	public void signOut() {
		LoginManager.getInstance().logOut();
	}

	@Override
	public boolean isSignedIn() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		// An expired token counts as signed out, the same as no token.
		return accessToken != null && !accessToken.isExpired();
	}

	// other funcs

	public void populateProfile(final Activity activity, final Result.Observer<AuthProfile> observer) {
		// Error categories are handled in different ways: LOGIN_RECOVERABLE hands the response to
		// the login manager without notifying the observer, TRANSIENT repeats the request, and
		// OTHER reports the Graph error type and message.
		populateExtendedProfileAsync(new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				if (response.getError() != null) {
					Log.w(TAG, "onError: " + response.getError());
					switch (response.getError().getCategory()) {
					case LOGIN_RECOVERABLE:
						LoginManager.getInstance().resolveError(activity, response);
						break;
					case TRANSIENT:
						populateProfile(activity, observer);
						break;
					case OTHER:
						if (observer != null)
							observer.onComplete(new Result<AuthProfile>(
									response.getError().getErrorType(),
									response.getError().getErrorMessage()));
						break;
					}
				}
				else {
					Log.d(TAG, "extended profile info: " + object);
					if (observer != null) {
						// Id, names and picture come from the SDK's current profile, while the
						// full name, email and silhouette flag come from the Graph JSON.
						Profile profile = Profile.getCurrentProfile();
						String accessToken = AccessToken.getCurrentAccessToken().getToken();
						String id = profile.getId();
						String firstname = profile.getFirstName();
						String lastname = profile.getLastName();
						String image = profile.getProfilePictureUri(100, 100).toString();
						// remove access_token from the image url
						try {
							Uri imageUri = Uri.parse(image);
							String tempAccessToken = imageUri.getQueryParameter("access_token");
							// The URL is rebuilt only when it has an access_token parameter, and
							// every other query parameter is kept. If parsing fails, the original
							// URL stays in place.
							if (tempAccessToken != null) {
								Uri.Builder builder = imageUri.buildUpon().clearQuery();
								for (String name : imageUri.getQueryParameterNames()) {
									if ("access_token".equals(name))
										continue;
									builder = builder.appendQueryParameter(name, imageUri.getQueryParameter(name));
								}
								imageUri = builder.build();
								image = imageUri.toString();
							}
						}
						catch (Exception ex) {
							Log.w(TAG, ex.getMessage(), ex);
						}
						// Fallback when the JSON has no "name": "Ann" and "Lee" give "Ann Lee".
						// trim drops the trailing space when the last name is empty.
						String fullname = String.format("%s %s", firstname, lastname).trim();
						try {
							fullname = object.getString("name");
						}
						catch (JSONException jex) {
							Log.w(TAG, jex.getMessage(), jex);
						}
						// Stays null if the user has no email in the response.
						String email = null;
						try {
							email = object.getString("email");
						}
						catch (JSONException jex) {
							Log.w(TAG, jex.getMessage(), jex);
						}

						// drop default silhouette profile images
						try {
							// If the picture data is missing, only a warning is logged and the
							// image URL is kept.
							JSONObject pic = object.getJSONObject("picture");
							pic = pic.getJSONObject("data");
							if (pic.getBoolean("is_silhouette"))
								image = null;
						}
						catch (JSONException jex) {
							Log.w(TAG, jex.getMessage(), jex);
						}
						// The values passed here are fixed (epoch date, US, an empty phone that the
						// sign-up form prefills) and are not read from the response.
						AuthProfile authProfile = new AuthProfile(AuthProfile.Provider.FACEBOOK, accessToken, id, email, new PhoneNumber(), new Date(0), Country.US, null, firstname, lastname, fullname, image, null, true, null);
						observer.onComplete(new Result<AuthProfile>(true, authProfile));
					}
				}
			}
		});
	}

	private void populateExtendedProfileAsync(GraphRequest.GraphJSONObjectCallback callback) {
		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), callback);

		Bundle params = new Bundle();
		// Limits the response to name, email and picture.
		params.putString("fields", Util.toCSV(REQUIRED_FIELDS));
		request.setParameters(params);
		request.executeAsync();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Skipping this leaves the registered login callback without a result, so the observer is
		// never called.
		if (callbackManager != null)
			callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
