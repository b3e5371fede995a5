// Stand-in for com.facebook.login.LoginManager (Facebook sign-in is not reachable here). Log-in
// starts for result (request code 64206) action "com.facebook.login.LOGIN", extra "permissions"
// (String[]). The screen's player (a test host) answers RESULT_CANCELED, or RESULT_OK with "error",
// or with "access_token", "user_id", "granted_permissions" (String[]) and optional "expires_in"
// (seconds), "first_name", "last_name", "name", "email", "picture_url". Passed on through
// CallbackManager.onActivityResult, that answer makes the user current and reaches the callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {

    private static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    private Set<String> requestedPermissions = new HashSet<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.unregisterCallback(REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = new HashSet<>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.login.LOGIN")
                .putExtra("permissions", permissions.toArray(new String[0])), REQUEST_CODE);
    }

    /** Asks the user to log in again for what was asked last. */
    public void resolveError(Activity activity, GraphResponse response) {
        logInWithReadPermissions(activity, requestedPermissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private boolean onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String[] granted = data == null ? null : data.getStringArrayExtra("granted_permissions");
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (data.hasExtra("error") || granted == null || !data.hasExtra("access_token") || !data.hasExtra("user_id")) {
            callback.onError(new FacebookException(data.hasExtra("error") ? data.getStringExtra("error") : "Unexpected login result"));
        } else {
            Set<String> grantedSet = new HashSet<>(Arrays.asList(granted));
            Set<String> recentlyGranted = new HashSet<>(requestedPermissions);
            recentlyGranted.retainAll(grantedSet);
            long expiresIn = data.getLongExtra("expires_in", 60L * 24 * 60 * 60);
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                    new Date(System.currentTimeMillis() + expiresIn * 1000));
            AccessToken.setCurrentAccessToken(token);
            String picture = data.getStringExtra("picture_url");
            Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra("first_name"), data.getStringExtra("last_name"),
                    data.getStringExtra("name"), grantedSet.contains("email") ? data.getStringExtra("email") : null,
                    picture != null ? Uri.parse(picture) : null));
            callback.onSuccess(new LoginResult(token, recentlyGranted));
        }
        return true;
    }
}
