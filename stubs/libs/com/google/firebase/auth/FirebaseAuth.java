// Stand-in for com.google.firebase.auth.FirebaseAuth (the auth service is not reachable here):
// signs in with a phone credential whose code PhoneAuthProvider sent, refusing any other with
// FirebaseAuthInvalidCredentialsException. Each phone number keeps one user id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, String> uidByPhone = new HashMap<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber;
        try {
            phoneNumber = PhoneAuthProvider.redeem(credential);
        } catch (FirebaseAuthInvalidCredentialsException e) {
            return Tasks.forException(e);
        }
        String uid = uidByPhone.computeIfAbsent(phoneNumber, k -> UUID.randomUUID().toString().replace("-", ""));
        final FirebaseUser user = new FirebaseUser(uid, phoneNumber);
        return Tasks.forResult(() -> user);
    }
}
