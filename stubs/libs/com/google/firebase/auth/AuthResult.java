// Stand-in for com.google.firebase.auth.AuthResult (the auth service is not reachable here).
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
