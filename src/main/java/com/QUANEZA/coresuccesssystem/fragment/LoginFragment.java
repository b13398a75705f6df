/*
 * Signs a user in with email and password, loads or creates the user's profile level in Firebase,
 * records this device's session and finishes the hosting activity with RESULT_OK. The login click
 * checks the input and calls Firebase Auth. On success, it forwards the task to
 * signInCompleteListener, which reads the user's profiles child through profileListener; that
 * listener stores the level in UserManager and calls updateLoginSession. The screen also sends
 * password reset mails, opens registration and toggles the app language.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Profile;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

/**
 * login screen of app
 */
public class LoginFragment extends Fragment {

    /**
     * Both inputs are read trimmed by the login click; the reset handler reads only the email,
     * untrimmed.
     */
    private EditText edtEmail;
    private EditText edtPassword;
    private Button btnLanguageToggle;

    private Button btnLogin;
    private Button btnForgetPassword;
    private Button btnRegister;

    // firebase instances
    private FirebaseAuth auth;

    // data
    private String currentLanguage;

    /**
     * Set in onCreate and used by the sign-in and profile callbacks; the auth field, set in
     * initInstances, makes the sign-in call itself, and both come from FirebaseAuth.getInstance.
     */
    private FirebaseAuth mAuth;

    private void initInstances(View v) {
        auth = FirebaseAuth.getInstance();
        UserManager.getInstance();

        edtEmail = v.findViewById(R.id.edt_username);
        edtPassword = v.findViewById(R.id.edt_password);
        btnRegister = v.findViewById(R.id.btnRegister);
        btnLanguageToggle = v.findViewById(R.id.btn_language_toggle);
        btnLogin = v.findViewById(R.id.btn_login);

        // The current language selects the toggle label, which is set as a colored spannable.
        String applicationLanguage = Helper.getApplicationLanguage(getActivity());

        // set next language for toggle button
        btnLanguageToggle.setText(Helper.getLanguageStringWithColor(v.getContext(), applicationLanguage), TextView.BufferType.SPANNABLE);
        btnLanguageToggle.setOnClickListener(languageToggleListener);
        btnLogin.setOnClickListener(loginClickListener);
        // Adds the underline flag to the register button's existing paint flags without clearing
        // the others.
        btnRegister.setPaintFlags(btnRegister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnRegister.setOnClickListener(registerClickListener);
        btnForgetPassword = v.findViewById(R.id.btnForgetPassword);
        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reset mail is sent only for a non-empty email that
                // RegisterFragment.isValidEmail accepts; otherwise a dialog asks for the email.
                if (!edtEmail.getText().toString().equals("") && RegisterFragment.isValidEmail(edtEmail.getText())) {
                    Helper.showProgress(getContext(), null, "Loading...");
                    FirebaseAuth.getInstance().sendPasswordResetEmail(edtEmail.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Progress is hidden on both outcomes before the result dialog
                            // appears.
                            if (task.isSuccessful()) {
                                Helper.hideProgress();
                                new MaterialDialog.Builder(getContext())
                                        .content("Sent reset password mail to your email.")
                                        .positiveText("OK")
                                        .show();
                            } else {
                                Helper.hideProgress();
                                new MaterialDialog.Builder(getContext())
                                        .title("Problem!")
                                        .content("Check your email again.\n Try again.")
                                        .positiveText("OK")
                                        .show();
                            }
                        }
                    });
                } else {
                    new MaterialDialog.Builder(getContext())
                            .content("Fill your email.")
                            .positiveText("OK")
                            .show();
                }
            }
        });
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * update login session of this device
     */
    private void updateLoginSession() {
        Helper.showProgress(getContext(), null, "Updating session...");
        // The Firebase uid and the device's ANDROID_ID identify the session; the update is skipped
        // if either is null or empty.
        String userId = FirebaseAuth.getInstance().getUid();
        String currentDeviceId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (userId != null && currentDeviceId != null) {
            if (!userId.equals("") && !currentDeviceId.equals("")) {
                Helper.updateSession(userId, currentDeviceId);
            }
        }
        Helper.hideProgress();
        // The activity finishes with RESULT_OK whether or not a session was written.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initInstances(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // sign in complete callback
    final OnCompleteListener<AuthResult> signInCompleteListener = new OnCompleteListener<AuthResult>() {
        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            // On success the user's profile is read once; on failure only the progress is hidden.
            if (task.isSuccessful()) {
                Log.d("facebook", "firebase auth : success");
                if (mAuth.getCurrentUser() != null) {
                    String uid = mAuth.getCurrentUser().getUid();
                    profilesRef.child(uid).addListenerForSingleValueEvent(profileListener);
                }
            } else {
                Log.d("facebook", "firebase auth : fail , error : ");
                Helper.hideProgress();
            }
        }
    };

    /**
     * A field initializer, so it is ready when the fragment object is built, before any callback
     * can read the profile.
     */
    final DatabaseReference profilesRef = FirebaseDatabase.getInstance().getReference("profiles");

    // profile listener
    final ValueEventListener profileListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            Profile profile = new Profile();
            String level = "Free";

            // to detect whether already free user or not.
            if (snapshot.getChildrenCount() >= 1) {
                HashMap<String, String> map = (HashMap)snapshot.getValue();
                if (map.get("level") != null) {
                    level = map.get("level");
                }
            } else {
                // add free profile of user in firebase
                String uid = mAuth.getCurrentUser().getUid();
                profilesRef.child(uid).child("level").setValue("Free");
                level = "Free";
            }

            profile.setLevel(level);
            // Stored on UserManager's current user; HomeFragment's initUser checks this profile to
            // decide whether user data must be loaded first.
            UserManager.getInstance().getCurrentUser().setUserProfile(profile);

            Helper.hideProgress();
            // Writes this device's session and leaves the login screen.
            updateLoginSession();
        }

        // A cancelled read does nothing: no profile is stored and the login screen stays open.
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    // register button click
    final View.OnClickListener registerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Replaces the login screen with registration using slide animations in both
            // directions, and adds it to the back stack so back returns here.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.from_right,  // enter
                            R.anim.to_left,  // exit
                            R.anim.from_left,   // popEnter
                            R.anim.to_right // popExit
                    )
                    .replace(R.id.contentContainer, new RegisterFragment())
                    .addToBackStack(null)
                    .commit();
        }
    };

    final View.OnClickListener languageToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Helper receives the activity and this class's name string to switch the language.
            Helper.toggleLanguage(getActivity(), LoginFragment.class.toString());
        }
    };

    final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Progress is shown before validation, so the empty-field branch hides it again before
            // showing the toast.
            Helper.showProgress(getContext(), null, "Signing in...");
            Helper.hideSoftKeyboard(v);
            String email = edtEmail.getText().toString().trim();
            String password = edtPassword.getText().toString().trim();

            // Both values are trimmed first, so input of only spaces counts as empty.
            if (email.equals("") || password.equals("")) {
                Helper.hideProgress();
                Toast.makeText(v.getContext(), getResources().getString(R.string.error_login_empty_fill), Toast.LENGTH_SHORT).show();
            } else {
                //authenticate user
                auth.signInWithEmailAndPassword(email, password)
                        .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (!task.isSuccessful()) {
                                    Helper.hideProgress();
                                    Toast.makeText(getContext(), "Can't login", Toast.LENGTH_SHORT).show();
                                } else {
                                    // profileListener then calls updateLoginSession, which shows
                                    // its own progress right after this one is hidden.
                                    Helper.hideProgress();
                                    // Forwards the same task so that signInCompleteListener's
                                    // success branch starts the profile read.
                                    signInCompleteListener.onComplete(task);
                                }
                            }
                        });
            }
        }
    };
}
