package com.garrovo.my2c2psdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.garrovo.my2c2psdk.mobile.SamsungPayPayment;
import com.garrovo.my2c2psdk.model.MerchantInfo;
import com.garrovo.my2c2psdk.model.MerchantPaymentOption;
import com.garrovo.my2c2psdk.model.MobilePaymentInfo;
import com.garrovo.my2c2psdk.model.PaymentTypeInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stands in for the 2C2P SDK's payment fragment: the payment screen's options, listed through
 * MerchantPaymentOption. Samsung Pay runs SamsungPayPayment, whose errors show here; any other
 * option ends the screen unpaid, as no payment service takes it here.
 */
public class PaymentFragment extends Fragment implements MerchantPaymentOption.PaymentOptionListener, View.OnClickListener {

    private My2c2pSDK sdk;
    private LinearLayout optionsLayout;
    private TextView messageView;

    public static PaymentFragment newInstance(My2c2pSDK sdk) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putParcelable("My2c2pSDK", sdk);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my2c2p_fragment_payment, container, false);
        optionsLayout = rootView.findViewById(R.id.my2c2p_payment_options);
        messageView = rootView.findViewById(R.id.my2c2p_payment_message);
        sdk = getArguments().getParcelable("My2c2pSDK");
        new MerchantPaymentOption(getActivity(), sdk, this).load();
        return rootView;
    }

    @Override
    public void onPaymentOptionListReady(ArrayList<PaymentTypeInfo> paymentOptionList) {
        optionsLayout.removeAllViews();
        for (PaymentTypeInfo info : paymentOptionList) {
            Button button = new Button(getActivity());
            button.setText(info.getPaymentTypeTitle());
            button.setTag(info);
            button.setOnClickListener(this);
            optionsLayout.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        PaymentTypeInfo info = (PaymentTypeInfo) v.getTag();
        if (info.getPaymentType() == PaymentTypeInfo.SAMSUNG_PAY) {
            String amount = String.format(Locale.US, "%.2f", sdk.amount);
            new SamsungPayPayment(this, sdk, new MobilePaymentInfo.SamsungPayInfo(amount, "0.00", "0.00", amount)).start();
        } else {
            ((My3DSActivity) getActivity()).finishWithResponse(My3DSActivity.RESP_UNAVAILABLE);
        }
    }

    /**
     * The merchant info comes from the payment service, which does not answer here.
     */
    public MerchantInfo getMerchantInfo() {
        return null;
    }

    public void showError(String code, String message) {
        messageView.setText(message);
    }

    /**
     * The user leaves for the Samsung Pay app, so the payment ends unpaid.
     */
    public void onPaymentInterrupted() {
        ((My3DSActivity) getActivity()).finishWithResponse(My3DSActivity.RESP_CANCELLED);
    }
}
