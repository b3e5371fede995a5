// Stand-in for com.google.firebase.auth.FirebaseUser (the auth service is not reachable here): the
// signed-in phone user. Its id token is an unsigned JWT ("alg":"none") whose payload carries
// "sub" (the user id), "phone_number", "iat" and "exp" (one hour).
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {

    private final String uid;
    private final String phoneNumber;
    private String idToken;

    FirebaseUser(String uid, String phoneNumber) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
    }

    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (idToken == null || forceRefresh) {
            try {
                long now = System.currentTimeMillis() / 1000;
                JSONObject payload = new JSONObject()
                        .put("sub", uid)
                        .put("phone_number", phoneNumber)
                        .put("iat", now)
                        .put("exp", now + 3600);
                idToken = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(payload.toString()) + ".";
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new GetTokenResult(idToken));
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
