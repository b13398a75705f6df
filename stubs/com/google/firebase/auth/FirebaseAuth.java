package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication (a sign-in service, plain): email and password accounts
 * kept in the process, those of the "accounts" list (uid, email, password) of the JSON file
 * that the system property firebase.data names plus those created here. Each call decides at
 * once; its Task (play-services-tasks) tells the listeners later, on the main thread.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    final List<FirebaseUser> accounts = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
            String file = System.getProperty("firebase.data");
            if (file != null) {
                try {
                    JSONArray list = new JSONObject(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8")).optJSONArray("accounts");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject account = list.getJSONObject(i);
                        instance.accounts.add(new FirebaseUser(account.getString("uid"), account.getString("email"), account.getString("password")));
                    }
                } catch (Exception e) {
                    throw new RuntimeException("firebase.data: " + file, e);
                }
            }
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser != null ? currentUser.getUid() : null;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = find(email);
        if (user == null || !user.password.equals(password)) return Tasks.forException(new Exception("Wrong email or password"));
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }

    /** Makes the account and signs it in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String problem = checkEmail(email, null);
        if (problem == null && password.length() < 6) problem = "The password must be 6 characters long or more";
        if (problem != null) return Tasks.forException(new Exception(problem));
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", "").substring(0, 28), email, password);
        accounts.add(currentUser);
        return Tasks.forResult(new AuthResult());
    }

    public Task<ProviderQueryResult> fetchProvidersForEmail(String email) {
        return Tasks.forResult(new ProviderQueryResult(find(email) != null ? Collections.singletonList("password") : Collections.<String>emptyList()));
    }

    /** No mail is sent; the Task succeeds for a known email. */
    public Task<Void> sendPasswordResetEmail(String email) {
        return find(email) != null ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new Exception("There is no user with this email"));
    }

    FirebaseUser find(String email) {
        for (FirebaseUser user : accounts) {
            if (user.getEmail().equalsIgnoreCase(email)) return user;
        }
        return null;
    }

    /** Why the email cannot be given to the account "owner", or null. */
    String checkEmail(String email, FirebaseUser owner) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) return "The email address is badly formatted";
        FirebaseUser user = find(email);
        return user != null && user != owner ? "The email address is already in use by another account" : null;
    }
}
