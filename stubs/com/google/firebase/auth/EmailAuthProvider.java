package com.google.firebase.auth;

/**
 * Stand-in for the Firebase Authentication email provider: makes the credential that
 * FirebaseUser.reauthenticate checks.
 */
public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
