/*
 * Shows the order number passed in the orderNumber extra, and lets the user close the screen or
 * continue to the payment confirmation form.
 */
package com.QUANEZA.coresuccesssystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;

public class TransferAccountInfoActivity extends AppCompatActivity {

    private void initInstance() {
        final ImageButton ibtnClose = findViewById(R.id.btn_close);
        final Button btnConfirm = findViewById(R.id.btnConfirm);
        final TextView tvOrderNumber = findViewById(R.id.tvOrderNumber);

        // MainActivity.showAccountInfoFromActivity sets this extra.
        tvOrderNumber.setText(getIntent().getStringExtra("orderNumber"));

        ibtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaymentConfrim();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_account_info);
        initInstance();
    }

    public void showPaymentConfrim() {

        // Started without a request code, so this screen stays beneath the form and is shown again
        // when the form closes.
        Intent intent = new Intent(this,PaymentConfirmActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.from_bottom, R.anim.to_top);
    }
}
