/*
 * Shows a member menu dialog and carries out the chosen action: editing profile fields, changing
 * the password, logging out or closing the menu. A profile edit first updates the Firebase Auth
 * email if it changed. It then writes the fields under the user's node in the "profiles" database
 * path, and copies them into the in-memory Profile only after that write succeeds. A password
 * change reauthenticates with the current password before calling updatePassword. Each
 * asynchronous path hides the progress it started and reports its outcome in a new dialog, and
 * logging out is reported back through MainMenuListener.
 */
package com.QUANEZA.coresuccesssystem.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Profile;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

public class MainMenu {
    /**
     * Callback for the host; it fires only after the log-out item has run UserManager's Logout.
     */
    public interface MainMenuListener {
        void userSignedOut();
    }

    /**
     * Context used to build every dialog, layout and EditText the menu creates, so it needs to be
     * one that can host dialogs.
     */
    Context context;
    String label;
    /**
     * Called without a null check when the log-out item is chosen, so a menu whose log-out item is
     * used needs a non-null listener.
     */
    MainMenuListener listener;

    public MainMenu(MainMenuListener listener, Context context, String label) {
        this.listener = listener;
        this.context = context;
        this.label = label;
    }

    /**
     * Shared button callback that cancels whichever dialog it is attached to; the password flow's
     * result dialogs use it for their Done button.
     */
    final MaterialDialog.SingleButtonCallback cancelCallback = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            dialog.cancel();
        }
    };

    /**
     * The signed-in Firebase user and the cached profile are read once, when the menu opens, and
     * every callback below captures these same two objects. Both are dereferenced without checks
     * in the edit items, so a user must be signed in and UserManager must hold a profile before
     * those items are chosen.
     */
    public void showMainMenu() {
        final FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        final Profile profile = UserManager.getInstance().getCurrentUser().getUserProfile();

        // Entries come from R.array.member_menu_array, and the switch below maps positions 0 to 3
        // to edit profile, change password, log out and cancel. The array's order must therefore
        // match, and any other position does nothing.
        new MaterialDialog.Builder(context)
                .title("Menu")
                .items(R.array.member_menu_array)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // A fresh vertical container is built on each selection, so fields from
                        // one dialog are never reused in the next.
                        final LinearLayout ll = new LinearLayout(context);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so each field gets 40 px of inset on the left
                        // and right; this one params object is shared by every field in the
                        // dialog.
                        lp.setMargins(40, 0, 40, 0);

                        // Common base for both editing dialogs. The container is passed with false
                        // so MaterialDialogs does not wrap it in a scroll view, and tapping
                        // outside does not close the dialog, so typed input is not lost to a stray
                        // touch.
                        MaterialDialog.Builder modDialogBuilder =
                                new MaterialDialog.Builder(context)
                                        .title("Edit Profile")
                                        .customView(ll, false)
                                        .positiveText("Submit")
                                        .negativeText("Cancel")
                                        .canceledOnTouchOutside(false);


                        switch (position) {
                            case 0:
                                // Edit Profile
                                final EditText emailInput = new EditText(context);
                                final EditText phoneInput = new EditText(context);
                                final EditText memberIdInput = new EditText(context);
                                final EditText nameInput = new EditText(context);
                                final EditText addressInput = new EditText(context);

                                // Each of the five fields gets a hint and a prefilled value, and
                                // they stack in the order they are added to the container below.
                                emailInput.setHint("Email");
                                phoneInput.setHint("Phone Number");
                                memberIdInput.setHint("Member ID");
                                nameInput.setHint("Name");
                                addressInput.setHint("Address");

                                // The email comes from the Firebase Auth user rather than from the
                                // profile, so the field shows the sign-in address.
                                emailInput.setText(currentUser.getEmail());
                                phoneInput.setText(profile.getMobile());
                                memberIdInput.setText(profile.getMemberId());
                                nameInput.setText(profile.getName());
                                addressInput.setText(profile.getAddress());

                                emailInput.setLayoutParams(lp);
                                phoneInput.setLayoutParams(lp);
                                memberIdInput.setLayoutParams(lp);
                                nameInput.setLayoutParams(lp);
                                addressInput.setLayoutParams(lp);

                                // These input types only choose the keyboard; nothing validates
                                // the values, so empty fields are saved as empty strings.
                                emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
                                memberIdInput.setInputType(InputType.TYPE_CLASS_TEXT);
                                nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                                addressInput.setInputType(InputType.TYPE_CLASS_TEXT);

                                ll.addView(emailInput);
                                ll.addView(phoneInput);
                                ll.addView(memberIdInput);
                                ll.addView(nameInput);
                                ll.addView(addressInput);

                                modDialogBuilder
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The keys match the child names written under the
                                                // profile node and read back in
                                                // updateProfileWithFirebase; all five are sent on
                                                // every submit, changed or not.
                                                final HashMap<String, Object> values = new HashMap<>();
                                                values.put("name", nameInput.getText().toString());
                                                values.put("memberId", memberIdInput.getText().toString());
                                                values.put("email", emailInput.getText().toString());
                                                values.put("address", addressInput.getText().toString());
                                                values.put("mobile", phoneInput.getText().toString());

                                                // Example: Auth email a@x with the field set to b@x,
                                                // so updateEmail runs and the database write starts
                                                // only from its success callback. On failure neither
                                                // the Auth account nor the database changes. When
                                                // the two match, the write starts at once.
                                                if (!currentUser.getEmail().equals(emailInput.getText().toString())) {
                                                    Helper.showProgress(context, null, "Please wait...");
                                                    // The progress indicator shown just before stays up
                                                    // until updateProfileWithFirebase or the failure
                                                    // branch hides it.
                                                    currentUser.updateEmail(emailInput.getText().toString())
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        // The profile email is set here before the database
                                                                        // write; updateProfileWithFirebase sets it again
                                                                        // from values once the write succeeds.
                                                                        profile.setEmail(emailInput.getText().toString());
                                                                        updateProfileWithFirebase(profile, values);
                                                                    } else {
                                                                        Helper.hideProgress();
                                                                        new MaterialDialog.Builder(context)
                                                                                .title("Problem!")
                                                                                .content("We havn't update your profile. \n Try again.")
                                                                                .positiveText("Done")
                                                                                .show();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    updateProfileWithFirebase(profile, values);
                                                }
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The dialog closes on Cancel through
                                                // MaterialDialogs' default auto-dismiss; this only
                                                // hides any keyboard one of the five fields opened.
                                                Helper.hideSoftKeyboard(emailInput);
                                                Helper.hideSoftKeyboard(phoneInput);
                                                Helper.hideSoftKeyboard(memberIdInput);
                                                Helper.hideSoftKeyboard(nameInput);
                                                Helper.hideSoftKeyboard(addressInput);
                                            }
                                        });
                                modDialogBuilder.show();
                                break;

                            case 1:
                                // Edit Password
                                final EditText currentPasswordInput = new EditText(context);
                                final EditText newPasswordInput = new EditText(context);
                                final EditText confirmPasswordInput = new EditText(context);

                                // All three masked fields must be non-empty, and the last two
                                // equal, before any network call is made.
                                currentPasswordInput.setHint("Current password");
                                newPasswordInput.setHint("New password");
                                confirmPasswordInput.setHint("Confirm new password");

                                currentPasswordInput.setLayoutParams(lp);
                                newPasswordInput.setLayoutParams(lp);
                                confirmPasswordInput.setLayoutParams(lp);

                                currentPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                                        InputType.TYPE_TEXT_VARIATION_PASSWORD);

                                ll.addView(currentPasswordInput);
                                ll.addView(newPasswordInput);
                                ll.addView(confirmPasswordInput);

                                // autoDismiss(false) keeps the dialog open when Submit or Cancel
                                // is pressed, so a failed check only shows a Toast and the user
                                // can correct the fields. Every exit path therefore has to call
                                // dialog.cancel() itself.
                                modDialogBuilder.title("Edit Profile")
                                        .autoDismiss(false)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                                // isEmpty checks the raw text, so a field holding
                                                // only spaces passes.
                                                if (!currentPasswordInput.getText().toString().isEmpty() &&
                                                        !newPasswordInput.getText().toString().isEmpty() &&
                                                        !confirmPasswordInput.getText().toString().isEmpty()
                                                        ) {
                                                    if (newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                                                        Helper.showProgress(context, null, "Please wait...");
                                                        // The credential pairs the account's current email
                                                        // with the typed current password. Firebase requires
                                                        // a recent sign-in before a password change, so
                                                        // reauthenticate runs first and updatePassword
                                                        // starts only from its success.
                                                        AuthCredential credential = EmailAuthProvider.getCredential(currentUser.getEmail(), currentPasswordInput.getText().toString());

                                                        currentUser.reauthenticate(credential)
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        if (task.isSuccessful()) {
                                                                            currentUser.updatePassword(newPasswordInput.getText().toString())
                                                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                        @Override
                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                            if (task.isSuccessful()) {
                                                                                                // On either outcome of updatePassword, the progress
                                                                                                // is hidden and the edit dialog closed before the
                                                                                                // result dialog opens.
                                                                                                Helper.hideProgress();
                                                                                                dialog.cancel();
                                                                                                new MaterialDialog.Builder(context)
                                                                                                        .title("Success")
                                                                                                        .content("We have already updated your new password.")
                                                                                                        .positiveText("Done")
                                                                                                        .onPositive(cancelCallback)
                                                                                                        .show();
                                                                                            } else {
                                                                                                Helper.hideProgress();
                                                                                                dialog.cancel();
                                                                                                new MaterialDialog.Builder(context)
                                                                                                        .title("Problem!")
                                                                                                        .content("Can't change password Try again.")
                                                                                                        .positiveText("Done")
                                                                                                        .onPositive(cancelCallback)
                                                                                                        .show();
                                                                                            }
                                                                                        }
                                                                                    });
                                                                        } else {
                                                                            // A rejected current password hides the progress but
                                                                            // leaves the edit dialog open, so the user can
                                                                            // retype it and submit again.
                                                                            Helper.hideProgress();
                                                                            new MaterialDialog.Builder(context)
                                                                                    .title("Current password invalid!")
                                                                                    .content("Please try again.")
                                                                                    .positiveText("Done")
                                                                                    .onPositive(cancelCallback)
                                                                                    .show();
                                                                        }
                                                                    }
                                                                });
                                                    } else {
                                                        // Example: new password abc and confirmation abd
                                                        // stop here with a Toast, and no Firebase call is
                                                        // made.
                                                        Toast.makeText(context, "New password and Confirm password isn't match.", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(context, "Fill your information.", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                Helper.hideSoftKeyboard(currentPasswordInput);
                                                Helper.hideSoftKeyboard(newPasswordInput);
                                                Helper.hideSoftKeyboard(confirmPasswordInput);
                                                // Needed because auto-dismiss is off for this
                                                // dialog.
                                                dialog.cancel();
                                            }
                                        });
                                modDialogBuilder.show();
                                break;

                            case 2:
                                // Log-out
                                UserManager.getInstance().Logout();
                                // Runs after Logout, so the host sees the signed-out state when it
                                // reacts.
                                listener.userSignedOut();
                                break;

                            // Cancels the menu itself; the dialog parameter here is the list
                            // dialog, not one of the edit dialogs.
                            case 3:
                                // Cancel
                                dialog.cancel();
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Writes the collected fields under profiles/<uid> with updateChildren, which changes only the
     * keys in the map and leaves the node's other children untouched. The in-memory profile is
     * updated only after the write succeeds, so a failed write leaves it as it was, apart from an
     * email the caller already set. Both outcomes hide the progress indicator and open a result
     * dialog.
     */
    private void updateProfileWithFirebase( final Profile profile, final HashMap<String, Object> values) {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseDatabase.getReference("profiles");

        myRef.child(profile.getUid()).updateChildren(values)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // String.valueOf turns each stored Object back into text; every value
                            // was put in as a String, so this copies them unchanged.
                            profile.setName(String.valueOf(values.get("name")));
                            profile.setMemberId(String.valueOf(values.get("memberId")));
                            profile.setMobile(String.valueOf(values.get("mobile")));
                            profile.setEmail(String.valueOf(values.get("email")));
                            profile.setAddress(String.valueOf(values.get("address")));
                            Helper.hideProgress();
                            new MaterialDialog.Builder(context)
                                    .title("Profile Updated")
                                    .content("We have already updated your profile.")
                                    .positiveText("Done")
                                    .show();
                        } else {
                            // After a failed write the Auth email, if it was changed just before,
                            // stays changed while the database keeps its old fields.
                            Helper.hideProgress();
                            new MaterialDialog.Builder(context)
                                    .title("Problem!")
                                    .content("We havn't update your profile. \n Try again.")
                                    .positiveText("Done")
                                    .show();
                        }
                    }
                });
    }
}
