package com.garrovo.my2c2psdk.cores;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garrovo.my2c2psdk.ui.PaymentFragment;

/**
 * Stands in for the 2C2P SDK's payment screen. No 2C2P payment service answers here, so it only
 * answers unpaid: PaymentFragment lists the payment options; Samsung Pay runs SamsungPayPayment,
 * and every way out ends with a Response whose code is not "00".
 */
public class My3DSActivity extends FragmentActivity {

    /** The payment was cancelled or interrupted. */
    public static final String RESP_CANCELLED = "301";
    /** No payment service took the payment. */
    public static final String RESP_UNAVAILABLE = "99";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            My2c2pSDK sdk = getIntent().getParcelableExtra("My2c2pSDK");
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PaymentFragment.newInstance(sdk))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResponse(RESP_CANCELLED);
    }

    public void finishWithResponse(String respCode) {
        Intent data = new Intent();
        data.putExtra("Response", new My2c2pResponse(respCode));
        setResult(RESULT_OK, data);
        finish();
    }
}
