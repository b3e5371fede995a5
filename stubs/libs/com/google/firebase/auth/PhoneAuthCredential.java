// Stand-in for com.google.firebase.auth.PhoneAuthCredential (the auth service is not reachable
// here): a verification id and the code typed for it.
package com.google.firebase.auth;

public class PhoneAuthCredential {

    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{" + verificationId + "}";
    }
}
