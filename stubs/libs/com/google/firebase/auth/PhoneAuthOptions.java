// Stand-in for com.google.firebase.auth.PhoneAuthOptions (the auth service is not reachable here).
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

public class PhoneAuthOptions {

    final String phoneNumber;
    final PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(String phoneNumber, PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
        this.phoneNumber = phoneNumber;
        this.callbacks = callbacks;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder();
    }

    /** Codes are not read from SMS here, so the auto-retrieval timeout and activity go unused. */
    public static final class Builder {

        private String phoneNumber;
        private PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setTimeout(Long timeout, TimeUnit unit) {
            return this;
        }

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * Only the number and callbacks are required here, while the Firebase build also throws
         * when no timeout was set.
         */
        public PhoneAuthOptions build() {
            if (phoneNumber == null || callbacks == null) {
                throw new NullPointerException("phone number and callbacks are required");
            }
            return new PhoneAuthOptions(phoneNumber, callbacks);
        }
    }
}
