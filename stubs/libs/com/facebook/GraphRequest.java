// Stand-in for com.facebook.GraphRequest (Facebook's Graph service is not reachable here): the
// "me" request, answered on the main thread from the current Profile (id, name, email, picture).
// A missing or expired token gets a login-recoverable error, another user's token an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The "me" answer holds every field the stand-in knows, whatever "fields" asks. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            callback.onCompleted(response.getJSONObject(), response);
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(FacebookRequestError.Category.LOGIN_RECOVERABLE,
                    "OAuthException", "Error validating access token."));
        }
        Profile profile = Profile.getCurrentProfile();
        if (profile == null || !profile.getId().equals(accessToken.getUserId())) {
            return new GraphResponse(null, new FacebookRequestError(FacebookRequestError.Category.OTHER,
                    "GraphMethodException", "Unsupported get request."));
        }
        try {
            JSONObject picture = new JSONObject().put("url", profile.getProfilePictureUri(50, 50).toString())
                    .put("is_silhouette", profile.pictureUri == null);
            JSONObject me = new JSONObject().put("id", profile.getId()).putOpt("name", profile.getName())
                    .putOpt("email", profile.email).put("picture", new JSONObject().put("data", picture));
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(FacebookRequestError.Category.OTHER, "JSONException", e.getMessage()));
        }
    }
}
