/*
 * Runs the sign-up screen, where the user pays for registration before an account is created. The
 * submit listener checks the form and then asks Firebase Auth whether the email is already in use.
 * It also builds a BillingProcessor whose handler sets readyToPurchase once billing is
 * initialized. When the email is unused and billing is ready, the lookup callback starts the
 * in-app purchase of registerSKU. On a completed purchase, the handler creates and signs in the
 * account, writes a profile under "profiles/<uid>", caches it in UserManager and finishes the
 * activity. The isRegistering flag shared by these callbacks blocks repeat submits while a
 * purchase is under way.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.activity.LoginActivity;
import com.QUANEZA.coresuccesssystem.activity.PDFTermActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Profile;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.view.CustomTextInputGroup;
import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.ProviderQueryResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

    /**
     * A simple {@link Fragment} subclass.
     */
    public class RegisterFragment extends Fragment {

        /**
         * Passed with merchantID to the BillingProcessor constructor in the submit listener.
         */
        private static final String lincenseKey = "YOUR_LICENSE_KEY";
        private static final String merchantID = "YOUR_MERCHANT_ID";
        /**
         * Product bought once for each registration; the lookup callback consumes it first when
         * listing details exist, so the same product can be bought again.
         */
        private final String registerSKU = "com.quaneza.coresuccess.register";
        /**
         * Built anew each time a submit passes validation and handed to LoginActivity as regBP; it
         * stays null before that, which is why onDestroy checks it.
         */
        BillingProcessor billingProcessor;
        /**
         * Set only by onBillingInitialized; the email lookup callback starts a purchase only while
         * this is true.
         */
        private boolean readyToPurchase = false;
        private FirebaseAuth auth;
        /**
         * While true, the submit listener returns at once. It is set true when a purchase is
         * launched and cleared on failed validation, billing errors, after onProductPurchased and
         * after the profile write.
         */
        private Boolean isRegistering = false;
        // UI Buttons
        Button languageToggleButton;
        Button submitButton;
        ImageButton backButton;
    Button termsButton;
        CheckBox agreeCheckBox;
        /**
         * Mirrors the checkbox through its listener; submit shows a dialog and stops while this is
         * false.
         */
        private Boolean isAgree = false;
        // UI Textfields
        CustomTextInputGroup emailGroup;
        CustomTextInputGroup phoneGroup;
        CustomTextInputGroup passwordGroup;
        CustomTextInputGroup confirmPasswordGroup;
        /**
         * The member ID and phone fields are optional: submit never checks them, and their text is
         * stored as entered.
         */
        CustomTextInputGroup memberIdGroup;

        public RegisterFragment() {
            // Required empty public constructor
        }

        public static RegisterFragment newInstance() {
            RegisterFragment fragment = new RegisterFragment();
            // The Bundle stays empty, and this fragment reads no arguments from it.
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This only warns; the screen is still built and submit still creates a
            // BillingProcessor.
            if (!BillingProcessor.isIabServiceAvailable(getActivity())) {
                showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_register, container, false);
            Helper.hideSoftKeyboard(view);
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
        public void onDestroy() {
            if (billingProcessor != null) {
                billingProcessor.release();
            }
            super.onDestroy();
        }

        private void initInstances(View view) {
            auth = FirebaseAuth.getInstance();

            memberIdGroup = view.findViewById(R.id.memberViewGroup);
            emailGroup = view.findViewById(R.id.emailViewGroup);
            phoneGroup = view.findViewById(R.id.phoneViewGroup);
            passwordGroup = view.findViewById(R.id.passwordViewGroup);
            confirmPasswordGroup = view.findViewById(R.id.confirmPasswordViewGroup);

            // The asterisk marks the three fields that the submit listener requires to be
            // non-empty.
            emailGroup.setTitle(getContext().getString(R.string.email) + "*");
            passwordGroup.setTitle(getContext().getString(R.string.password) + "*");
            confirmPasswordGroup.setTitle(getContext().getString(R.string.comfirm_password) + "*");

            backButton = view.findViewById(R.id.ibtn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns to the previous fragment on the back stack.
                    getFragmentManager().popBackStack();
                }
            });

            String applicationLanguage = Helper.getApplicationLanguage(getActivity());
            languageToggleButton = view.findViewById(R.id.btn_language_toggle);
            languageToggleButton.setText(Helper.getLanguageStringWithColor(view.getContext(),applicationLanguage), TextView.BufferType.SPANNABLE);
            languageToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.toggleLanguage(getActivity(),RegisterFragment.class.toString());
                }
            });

            submitButton = view.findViewById(R.id.btnSubmitRegister);
            submitButton.setOnClickListener(submitClickListener);

            agreeCheckBox = view.findViewById(R.id.cbAgreeTerm);
            termsButton = view.findViewById(R.id.btnTerm);
            agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    isAgree = b;
                }
            });
            termsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only displays the terms; agreement is recorded separately by the checkbox.
                    Intent i = new Intent(getContext(),PDFTermActivity.class);
                    startActivity(i);
                }
            });

        }

        /**
         * Checks run in a fixed order, each stopping with a message: non-empty fields, length,
         * email format, matching passwords, then agreement. For example, password "abcde" has
         * length 5 and fails at the length check before the email is even looked at.
         */
        View.OnClickListener submitClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.hideSoftKeyboard(view);
                if (isRegistering){
                    return;
                }

                if (!(emailGroup.getText().equals("")) && !(passwordGroup.getText().equals(""))
                        && !(confirmPasswordGroup.getText().equals(""))){

                    // Both passwords need at least 6 characters: "abcdef" passes, "abcde" goes to
                    // the else branch.
                    if (passwordGroup.getText().length() >= 6
                            && confirmPasswordGroup.getText().length() >= 6){

                        // check is valid email
                        if ( ! isValidEmail(emailGroup.getText()) ) {
                            Toast.makeText(getContext(), "คุณกรอกอีเมล์ไม่ถูกต้อง", Toast.LENGTH_SHORT).show();
                            isRegistering = false;
                            return;
                        }

                        // check password and comfirm password
                        if ( ! passwordGroup.getText().equals(confirmPasswordGroup.getText()) ) {
                            Toast.makeText(getContext(), "คุณกรอกรหัสผ่านไม่ตรงกัน", Toast.LENGTH_SHORT).show();
                            isRegistering = false;
                            return;
                        }
                        //check agree term
                        if (!isAgree)
                        {
                            // Uses a dialog rather than a toast; isRegistering is already false
                            // here, because the guard above let the tap through.
                            new MaterialDialog.Builder(getContext())
                                    .title(null)
                                    .content("Please agree to terms\n and conditions.")
                                    .positiveText("OK")
                                    .show();
                            return;
                        }

                        Helper.showProgress(getContext(),null, "Loading...");
                        // An empty provider list from this lookup means no account uses the email
                        // yet.
                        FirebaseAuth.getInstance().fetchProvidersForEmail(emailGroup.getText())
                                .addOnCompleteListener(getActivity(), new OnCompleteListener<ProviderQueryResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<ProviderQueryResult> task) {
                                        if (task.isSuccessful()) {
                                            Helper.hideProgress();
                                            if (task.getResult().getProviders().size() ==0 ) {
                                                if (readyToPurchase){
                                                    // Consuming an earlier purchase of the product lets
                                                    // purchase() sell it again.
                                                    if ( billingProcessor.getPurchaseListingDetails(registerSKU) != null ) {
                                                        billingProcessor.consumePurchase(registerSKU);
                                                    }
                                                    billingProcessor.purchase(getActivity(), registerSKU);
                                                    // Blocks further submits until a billing callback
                                                    // clears the flag.
                                                    isRegistering = true;
                                                }
                                            } else {
                                                showToast("มี email นี้อยู่ในระบบแล้ว");
                                            }
                                        } else {
                                            Helper.hideProgress();
                                            showToast("ลองใหม่อีกครั้ง");
                                        }
                                    }
                                });

                        // This runs synchronously while the lookup is still pending, so the lookup
                        // callback sees this processor and any readyToPurchase set by its
                        // onBillingInitialized.
                        billingProcessor = new BillingProcessor(getActivity(), lincenseKey,
                                merchantID, billingHandler);
                        ((LoginActivity)getActivity()).regBP = billingProcessor;
                    }
                    else{
                        Toast.makeText(getContext(),"รหัสผ่านควรมีมากกว่า 6 ตัวอักษร",Toast.LENGTH_SHORT).show();
                        isRegistering = false;
                    }
                }
                else{
                    Toast.makeText(getContext(),"คุณกรอกข้อมูลไม่ครบถ้วน",Toast.LENGTH_SHORT).show();
                    isRegistering = false;
                }

            }
        };

        /**
         * Writes the form's profile under userDbRoot/<uid>. It relies on getCurrentUser being the
         * account just created, since a successful createUserWithEmailAndPassword signs that user
         * in.
         */
        private void addNewUserProfile(DatabaseReference userDbRoot) {
            final String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();

            Map<String,String> profileMap = new HashMap<>();
            profileMap.put("email",emailGroup.getText());
            profileMap.put("memberId",memberIdGroup.getText());
            // Every new registration starts at the "Member" level.
            profileMap.put("level","Member");
            profileMap.put("mobile",phoneGroup.getText());
            userDbRoot.child(userId).setValue(profileMap)
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Runs on both outcomes, so the spinner closes and submits are
                            // unblocked even when the write fails.
                            Helper.hideProgress();
                            isRegistering = false;
                            if (!task.isSuccessful()) {
                                showToast("ไม่สามารถสมัครสมาชิกได้\nกรุณาลองใหม่ภายหลัง");
                                return;
                            }
                            Log.d("profile","add user profile");
                            // Caches a Profile built from the same form values just written, so
                            // the in-memory user matches the stored record without reading it
                            // back.
                            UserManager.getInstance().getCurrentUser().setUserProfile(new Profile(userId,"",emailGroup.getText(),memberIdGroup.getText(),"Member",phoneGroup.getText(),"",""));
                            // Closing the host activity leaves the registration flow once the
                            // profile is saved.
                            getActivity().finish();
                        }
                    });
        }

        public static final boolean isValidEmail(CharSequence target) {
            if (target == null) {
                return false;
            }
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The billing processor gets the first chance at the purchase screen's result; any
            // result it does not claim goes to the default handling.
            if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        private void showToast(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }

        /**
         * Callbacks from the BillingProcessor created on submit; they carry the flow from payment
         * to account creation.
         */
        BillingProcessor.IBillingHandler billingHandler = new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
                // Clearing the flag lets the user submit again after a failed or cancelled
                // purchase.
                showToast("ไม่สามารถสมัครสมาชิกได้ กรุณาลองใหม่ภายหลัง");
                isRegistering = false;
            }

            @Override
            public void onBillingInitialized() {
                // Lets the next email lookup callback go on to the purchase.
                readyToPurchase = true;
            }

            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                Helper.showProgress(getContext(),null, "Loading...");
                // The account is only created after payment, using the email and password still in
                // the form.
                FirebaseAuth.getInstance().createUserWithEmailAndPassword(emailGroup.getText(), passwordGroup.getText())
                        .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // The sign-in result is not awaited; the profile write starts
                                    // straight away.
                                    FirebaseAuth.getInstance().signInWithEmailAndPassword(emailGroup.getText(), passwordGroup.getText());
                                    addNewUserProfile(FirebaseDatabase.getInstance().getReference("profiles"));
                                } else {
                                    showToast("ไม่สามารถสมัครสมาชิกได้\nกรุณาลองใหม่ภายหลัง");
                                }
                            }
                        });
                // Runs as soon as account creation is requested, not when it completes; the
                // profile write's callback clears the flag again.
                isRegistering = false;
            }

            @Override
            public void onPurchaseHistoryRestored() {}
        };

    }
