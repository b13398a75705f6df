package com.google.firebase.auth;

/**
 * Stand-in for the Firebase Authentication sign-in result: the user that signed in.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
