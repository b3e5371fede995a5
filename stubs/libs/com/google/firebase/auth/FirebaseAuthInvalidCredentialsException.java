// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidCredentialsException (the auth service
// is not reachable here): a credential or phone number the service refuses, with its error code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
