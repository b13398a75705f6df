package com.google.firebase.auth;

/**
 * Stand-in for the Firebase Authentication sign-in result.
 */
public class AuthResult {
}
