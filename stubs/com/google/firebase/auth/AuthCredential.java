package com.google.firebase.auth;

/**
 * Stand-in for a Firebase Authentication credential: an email and a password.
 */
public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
