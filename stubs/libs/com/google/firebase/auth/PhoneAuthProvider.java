// Stand-in for com.google.firebase.auth.PhoneAuthProvider (the auth service and SMS are not
// reachable here): verifyPhoneNumber "sends" a fresh six-digit code, logged and readable by the
// host through getSentCode, then calls onCodeSent; FirebaseAuth accepts only that code.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {

    private static final String TAG = PhoneAuthProvider.class.getSimpleName();

    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id to {phone number, code} */
    private static final Map<String, String[]> PENDING = new HashMap<>();
    private static final Map<String, String> LAST_CODE = new HashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        if (!options.phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                    "The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PENDING) {
            PENDING.put(verificationId, new String[]{options.phoneNumber, code});
            LAST_CODE.put(options.phoneNumber, code);
        }
        Log.i(TAG, String.format("SMS to %s: verification code %s", options.phoneNumber, code));
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    /** The last code sent to this number (E.164 with "+"), or null: what the SMS would show. */
    public static String getSentCode(String phoneNumber) {
        synchronized (PENDING) {
            return LAST_CODE.get(phoneNumber);
        }
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The phone number verified by this credential, or null; a matched code is used up. */
    static String redeem(PhoneAuthCredential credential) throws FirebaseAuthInvalidCredentialsException {
        synchronized (PENDING) {
            String[] pending = credential.verificationId == null ? null : PENDING.get(credential.verificationId);
            if (pending == null) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_ID",
                        "The verification ID used to create the phone auth credential is invalid.");
            }
            if (!pending[1].equals(credential.smsCode)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                        "The SMS verification code used to create the phone auth credential is invalid.");
            }
            PENDING.remove(credential.verificationId);
            return pending[0];
        }
    }
}
