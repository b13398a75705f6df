/*
 * Payment confirmation form whose six inputs are prefilled from the user profile when signed in,
 * then checked and written as one new record under confirmed_orders, keyed by the user's id or
 * nonuser. A progress dialog covers the write. The completion listener then shows a failure or
 * success dialog and closes the screen after success. isLoading stops repeated taps from sending
 * more than one record at a time.
 */
package com.QUANEZA.coresuccesssystem.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Profile;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.view.CustomTextInputGroup;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

public class PaymentConfirmActivity extends AppCompatActivity {

    private CustomTextInputGroup name;
    private CustomTextInputGroup amount;
    private CustomTextInputGroup datetime;
    private CustomTextInputGroup orderNumber;
    private CustomTextInputGroup phone;
    private CustomTextInputGroup email;

    /**
     * Set on submit and reset only when a write fails, so after a success further taps are ignored
     * until the screen closes.
     */
    private boolean isLoading = false;

    private void initInstance() {
        name=findViewById(R.id.inputName);
        amount=findViewById(R.id.inputAmount);
        datetime=findViewById(R.id.inputDateTime);
        orderNumber=findViewById(R.id.inputOrderNumber);
        phone=findViewById(R.id.inputPhone);
        email=findViewById(R.id.inputEmail);

        final Button btnConfirm = findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(confirmListener);

        final ImageButton btnClose = findViewById(R.id.ibtn_close);
        btnClose.setOnClickListener(closeListener);

        //check logged in
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Prefilling runs only for a signed-in Firebase user and relies on UserManager having
            // a current user.
            prepareEditTextData();
        }
    }

    /**
     * Closes the screen without sending anything.
     */
    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };


    View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The order is connection check, then field check, then the isLoading guard, so
            // offline or incomplete input never sets the flag.
            if (!Helper.checkInternetConnection(PaymentConfirmActivity.this)) {
                Helper.showCheckInternetConnection(PaymentConfirmActivity.this);
            } else {
                //validated
                if (isValidated()){
                    //กันการ execute onclick ซ้ำ
                    if(!isLoading) {

                        // The flag is set before the progress dialog and the write, so a tap
                        // during the write does nothing.
                        isLoading = true;

                        //output loading progress
                        Helper.showProgress(PaymentConfirmActivity.this, null, "Please wait...");

                        //update profile
                        updateProfile();

                        //ส่งข้อมูลไปยัง firebase
                        sendPaymentInfoToFirebase();
                    }
                }
            }
        }
    };

    //validate name, amount, phone
    private boolean isValidated(){
        //validation
        if (name.getText() == null || name.getText().equals("") || amount.getText() == null || amount.getText().equals("")
                || phone.getText() == null || phone.getText().equals("")) {
            // Only name, amount and phone are required, and a null or empty value fails. Date,
            // order number and email may stay blank.
            Toast.makeText(this, "คุณกรอกข้อมูลไม่ครบถ้วน",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    private void prepareEditTextData(){
        // Without a profile the fields stay empty, and null profile values become empty strings.
        if (UserManager.getInstance().getCurrentUser().getUserProfile() != null) {
            Profile profile = UserManager.getInstance().getCurrentUser().getUserProfile();
            name.setText(profile.getName() ==null?"":profile.getName());
            phone.setText(profile.getMobile() ==null?"":profile.getMobile() );
            email.setText(profile.getEmail() ==null?"":profile.getEmail());
        }
    }

    private void updateProfile() {
    }


    /**
     * Firebase calls this once the write finishes, and the progress dialog is hidden first in both
     * outcomes.
     */
    DatabaseReference.CompletionListener completionListener = new DatabaseReference.CompletionListener() {
        @Override
        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
            //hide loading process
            Helper.hideProgress();

            if (databaseError!= null) {

                Log.d("firebase","dbError : " + databaseError.getMessage());

                new MaterialDialog.Builder(PaymentConfirmActivity.this)
                        .title(R.string.dialog_problem_title)
                        .content(R.string.dialog_payment_confirm_problem)
                        .positiveText(R.string.dialog_ok_title)
                        .show();

                // Clearing the flag lets the user retry after the error dialog.
                isLoading = false;
                return;
            }

            // The screen closes only when the success dialog's positive button is pressed.
            new MaterialDialog.Builder(PaymentConfirmActivity.this)
                    .title(R.string.dialog_success_title)
                    .content(R.string.dialog_payment_confirm_success)
                    .positiveText(R.string.dialog_ok_title)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            //บันทึกข้อมูลเสร็จแล้ว
                            //ปิด activity
                            //finish activity
                            finish();
                        }
                    })
                    .show();
        }
    };

    private void sendPaymentInfoToFirebase(){
        DatabaseReference confRef = FirebaseDatabase.getInstance().getReference("confirmed_orders");

        Map<String, Object> params = new HashMap<>();
        // Values are stored exactly as getText returns them, so the optional fields may be empty.
        params.put("name", name.getText());
        params.put("amount", amount.getText());
        params.put("date", datetime.getText());
        params.put("orderNumber", orderNumber.getText());
        params.put("mobile", phone.getText());
        params.put("email", email.getText());

        // All signed-out submissions share the nonuser key.
        final String uId = FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getUid() : "nonuser";

        // push creates a new unique child key, so each confirmation is added rather than replacing
        // an earlier one.
        confRef.child(uId).push().setValue(params, completionListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirm);
        initInstance();
    }
}
