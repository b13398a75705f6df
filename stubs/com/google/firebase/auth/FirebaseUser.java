/*
 * Unlike Firebase, updateEmail and updatePassword here never fail for want of a recent sign-in,
 * and changes stay in process memory.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for a Firebase Authentication user: an account of the FirebaseAuth stand-in, with
 * its uid, email and password.
 */
public class FirebaseUser {
    private final String uid;
    private String email;
    String password;

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> updateEmail(String email) {
        String problem = FirebaseAuth.getInstance().checkEmail(email, this);
        if (problem != null) return Tasks.forException(new Exception(problem));
        this.email = email;
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        if (password.length() < 6) return Tasks.forException(new Exception("The password must be 6 characters long or more"));
        this.password = password;
        return Tasks.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!email.equalsIgnoreCase(credential.email) || !password.equals(credential.password)) {
            return Tasks.forException(new Exception("The password is wrong"));
        }
        return Tasks.forResult(null);
    }
}
