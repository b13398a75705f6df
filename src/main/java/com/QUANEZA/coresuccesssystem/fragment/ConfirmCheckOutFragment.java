/*
 * Runs the last checkout step: it shows the shipping details, totals and items held by the shared
 * order manager, then on a button press records the order in Firebase and takes card payment
 * through the payment SDK. Control moves through callbacks. The click creates an order number and
 * registers orderListener. The manager reports the saved order back, and paymentWith2C2P launches
 * the SDK screen through MainActivity, whose result is handed to recvPaymentData. A successful
 * payment marks the order paid, and the listener's update callback clears the cart and returns to
 * the root screen. The isCheckingOut flag and pendingOrderDataRef carry state across these
 * asynchronous steps.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.databinding.FragmentConfirmCheckoutBinding;
import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.QUANEZA.coresuccesssystem.manager.ProductManager;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.OrderProductList;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.view.ViewCheckOutItemViewGroup;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ConfirmCheckOutFragment extends BaseFragment {

    /**
     * Points at the order saved in Firebase that is still awaiting payment. It is set when the
     * order write succeeds and used to mark the order paid. It is cleared on cancellation, on a
     * payment error, on a non-card method, or when an update does not match this order.
     */
    private DatabaseReference pendingOrderDataRef;

    private final String merchantID = "YOUR_MERCHANT_ID";
    private final String secretKey =  "YOUR_SECRET_KEY";

    /**
     * Request code passed with startActivityForResult when launching the SDK activity.
     */
    private static final int REQUEST_SDK = 1;

    private FragmentConfirmCheckoutBinding binding;

    /**
     * Number generated for the current checkout attempt, handed to the manager and also used as
     * the SDK's unique transaction code.
     */
    private String orderNumber;

    private UserManager userManager = UserManager.getInstance();
    private OrderManager manager = OrderManager.getInstance();

    /**
     * Blocks a second checkout while one is in flight. It is set on click, and reset when the
     * payment result arrives, when the order write fails, or when shipping data is not found.
     */
    private boolean isCheckingOut = false;

    private void init(Bundle savedInstanceState) {
    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        updateInfoUI();
        updateOrderItemList();
        initButtonHandler();
    }

    /**
     * If a checkout is already running when the view is built, no listener is attached, so the
     * button on that view stays inert.
     */
    private void initButtonHandler () {
        if (isCheckingOut) return;
        binding.btnNextProcess.setOnClickListener(checkoutClickListener);
    }

    View.OnClickListener checkoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops repeated taps until the current attempt resolves.
            if (isCheckingOut) return;
            isCheckingOut = true;
            // The order number and listener must be in place before confirmOrderToFireBase,
            // because the listener's callbacks drive the payment and the number becomes the
            // transaction code.
            updateOrderNumber();
            manager.confirmOrderToFireBase(OrderManager.CREDIT_CARD_METHOD);
        }
    };

    public static ConfirmCheckOutFragment newInstance() {
        ConfirmCheckOutFragment fragment = new ConfirmCheckOutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects the shipping-info map to hold the name, mobile, email and address keys. An empty
     * value hides its row rather than showing blank text.
     */
    private void updateInfoUI() {
        HashMap<String,String> info = manager.getShippingInfo();

        if (!info.get("name").equals("")) {
            binding.tvUserName.setText(info.get("name"));
        }else {
            binding.tvUserName.setVisibility(View.GONE);
        }

        if (!info.get("mobile").equals("")) {
            binding.tvUserPhoneNumber.setText(info.get("mobile"));
        }else {
            binding.tvUserPhoneNumber.setVisibility(View.GONE);
        }

        if (!info.get("email").equals("")) {
            binding.tvUserEmail.setText(info.get("email"));
        }else {
            binding.tvUserEmail.setVisibility(View.GONE);
        }

        if (!info.get("address").equals("")) {
            binding.tvUserAddr.setText(info.get("address"));
        }else {
            binding.tvUserAddr.setVisibility(View.GONE);
        }

        int subtotal = manager.getSubTotal();
        int shipping = manager.getShipping();
        int total = manager.getTotal();
        // The pattern groups thousands and appends a literal suffix, so 12345 becomes "12,345
        // THB". The amounts are ints, so no decimal part ever appears.
        DecimalFormat decimalFormat =  new DecimalFormat("#,###.## THB");

        binding.tvUserPV.setText(String.valueOf(manager.getTotalPoint()));
        binding.tvSubtotal.setText(decimalFormat.format(subtotal));
        binding.tvShipping.setText(decimalFormat.format(shipping));
        binding.tvTotal.setText(decimalFormat.format(total));
    }

    /**
     * Builds one full-width row view per order line, casting each entry to OrderProductList, so
     * the list must hold only that type. Rows are appended without clearing the container, so each
     * call adds to any rows already there.
     */
    private void updateOrderItemList() {
        ArrayList<Object> lists = manager.getLists();

        for (int i = 0; i < lists.size(); i++) {
            OrderProductList orderProductList = (OrderProductList) lists.get(i);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewCheckOutItemViewGroup viewCheckOutItemViewGroup = new ViewCheckOutItemViewGroup(getContext());
            viewCheckOutItemViewGroup.setLayoutParams(lp);
            viewCheckOutItemViewGroup.setupData(orderProductList);
            binding.orderItemLayout.addView(viewCheckOutItemViewGroup);
        }
    }

    private void updateOrderNumber() {
        Date date = new Date();
        // Math.random() is below 1, so multiplying by 99 and casting yields a value from 0 to 98.
        int rand = (int) (Math.random() * 99) ;

        // Shifts the millisecond timestamp two decimal places and adds the random part. For
        // example, 1000000 ms and a random part of 42 give "100000042".
        orderNumber = String.valueOf(date.getTime() * 100 + rand);
        manager.setOrderNumber(orderNumber);
        // Registers this fragment's listener so the manager's Firebase results come back here.
        manager.setOnCompleteOrderToFirebase(orderListener);
    }

    /**
     * Copies the chosen shipping address into the user's profile and pushes it to Firebase. This
     * happens only when a user and profile exist, the address is not the pickup option, and it
     * differs from the stored one.
     */
    private void updateUserAddress() {
        if (userManager.getCurrentUser() != null && userManager.getCurrentUser().getUserProfile() != null) {
            String existAddress = userManager.getCurrentUser().getUserProfile().getAddress();
            String newAddress = manager.getShippingAddress();

            // The pickup choice is not a delivery address, so it is never written into the
            // profile.
            if (newAddress.equals("Pick up at DSC Palladium")) return;

            if (!existAddress.equals(newAddress)) {
                userManager.getCurrentUser().getUserProfile().setAddress(newAddress);
                userManager.updateProfileWithFirebase();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,R.layout.fragment_confirm_checkout, container, false);
        View rootView = binding.getRoot();
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Reads the stored-card id saved after the last successful payment. It returns an empty string
     * when no context is attached or nothing has been saved yet.
     */
    private String getUniqueStoreCardNumber() {
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(getString(R.string.sharedPefFileName), Context.MODE_PRIVATE);
            return sharedPreferences.getString(getString(R.string.savedStoreCardKey), "");
        }

        return "";
    }

    /**
     * Writes the id asynchronously with apply. It is skipped when the fragment has no context.
     */
    private void saveUniqueStoreCardNumber(String uniqueStoreCardNumber) {
        if (getContext() != null) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(getString(R.string.sharedPefFileName), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(getString(R.string.savedStoreCardKey), uniqueStoreCardNumber);
            editor.apply();
        }
    }

    /**
     * Configures the SDK for a production credit-card installment payment of the order total,
     * keyed by the current order number and offering any saved card, then launches the SDK
     * activity.
     */
    private void paymentWith2C2P() {

        My2c2pSDK my2c2pSDK = new My2c2pSDK("MIAGCSqGSIb3DQEHA6CAMIACAQAxggGoMIIBpAIBADCBizB+MQswCQYDVQQGEwJTRzELMAkGA1UECBMCU0cxEjAQBgNVBAcTCVNpbmdhcG9yZTENMAsGA1UEChMEMmMycDENMAsGA1UECxMEMmMycDEPMA0GA1UEAxMGbXkyYzJwMR8wHQYJKoZIhvcNAQkBFhBsdXNpYW5hQDJjMnAuY29tAgkA6a0e/lQFe58wDQYJKoZIhvcNAQEBBQAEggEAY12RzB+MbtJeA3+h78hDbjIOlFDlq0WihSUt4a0QBhyDG+64s7gIhYmBP4Qa1BQPwvmAhh06SkAat9wiFngr1LfhsBNLtBtNyI1T+qOE6SeyL/yLU1kW55DUmQC7D0y40Z5Fktvs/dYupZNfQ1phLNXB34FY8GYRz4N7N4EAjnpmulDDKZF7Ujxlu/EAudaHHOBfWZ1Rmyi96j+twEdg7JNrrO+r7e4fba0+eRpgm3IsscEQj+f9fjJ0FaoYOcHZWL6yRH5Cgxcg5tsPqlFFMCB0epgvWp4VSVRZ/K4ZEauI4IGbB8obO61LDPG2sleNNpBh1y2sh+k+COeC4XOB3jCABgkqhkiG9w0BBwEwHQYJYIZIAWUDBAECBBBiHs2E3jvaVzAfGTatE8XyoIAEggPo/HEsN+Bb9OPMLXuz/dU0IEeJ/IFY9OWxcvetjOl2woCjvw6vzcNOvsbn2PVrcsoalxMylsbzb7rH/SLpp5k06UqIpu/BrY3j3sjXGPVUyWzNS9NWAoOYwIm9H3ovqjxJUysHDyCD4YemLquTj9hrhdU6Goq3KGLAxWGXYjfsR9aw0WVNr1KoWS+E/9Ri1zONhIgr/LZ/uGAuuTNxgf9wXKNCithu4HsWE3itPoFb9AXBog+db4ldoeUruX+LE0CYEWTkLMvFv51Q2vkIprElFNmn33Xs7OAvdQPaPKvo7HqnQUmd6FstNzYVs6IHVqbpJ96RzI5BtgLtH8VqyyHO5xCLyatnDtOfcbQQYXVHTa4w61sxok7/whEB7E+wmtG5SqpmXK8hd1bNulUwn0cXhE6+PvNRV26AFy74XJforPXp2CvL0+cJ161i+fBW1i6W4CbGhgbCLVDloBdqapeAP6ZOTf9ee3rSEw4eW+XBSmmdiAZytxFG0qZGLU2EvO37SFPg9kx0YYvMNJMxya6TX1T7iIByUnClV7+iOmRqlDqCcDCKW1gKZp5fOydzEG4RGpxG6PoV4ZCemmE3p+wuzAJTjdd7rNIjG83cSTNM3y20UEcwbBvGsKOAvXjyep8T3fAQILA8Lr/NoilxGm3lf2Kgck/afuDAkwkB8zLQq7hpoowq3sXcV1MxpiKTI17lSQDcV01RcvFi8EqHDov8X2tv9OxMupyJzbmghX5mKgU75uPjgwIs0UVaOQLvWdhLWIGP6LDHrddUZzR1rRIQ5UiUAzbu2HwRiypOBBIa0eGGRmpT780Jl9q/gJFPYZcn+zSsfGC4i9X8g29/Xwo1teWVQOe5ZTbBhar1T15kErb90LFmc7xPMmbdGaiKSEB6Sv2jmzNO/2TLN9e09aaNBVVNT9BBa6Slh9mHrhQxgyhCpYawAA0Rt9ZZ5gg2baDBmO50Y23ZM+RIXVggaW/JFpqTIkKWLYw53wzxPjs1lRK/H2KOJrJsQZaa+6uQ+71GZfbcVlUwk7Eg9uSO/Gz7ReRg/Dqxm7o2h7Gm3M9xm0rkT0jLvpGxzn/5hLpI1D/yd0CRBGbuvirLW0DoAVACDpryPfHPGtZJQddGZPmNFHGwBp392fBtodWeswv3VnFyDQ145htK8RX3Odj2RLQYi8dxe7Vw8ElFs/WgISB6X8w1XzFu8U8WPeS+XR7aEC+LhC5B3Tl3APE4RLkIZuOGyJ17BnF0LFaIzXXfoYxijgQ8STaeox0GuHpxF1I49ffw0KO0JLomnkLSArzsSBsG6nEmoBVl2tC0hXd/eh3QQUnabX9/HoePTASCA+gZkzHg/Vr9V09K462BUcpOS4IBAXmC9oBpou+ft0fVpmQLxIy/GBHDVpZeSBzGXbVasVWq+UrPDGemvFP2mZjYdp6m3G4Mg1h8P9XlglKEUVIJQiM1BaR36OEOiqU8E714LKAv64qREhCd8NX8ahlGyvhmdJci91eRJB+cYYLCqLwPVpcs1WQEJjaT5RBzM6xKWD7LevQIM62K/XkwUQEtVaVJba0sVfowhBPD7UmCkbYjUUP+ctH+7dbZhBDFcjBqS2g8g+CutYwzrD94Z1d9BKMlrsMqqaI0A020vu8xjZDkXUZMb03Ti8HvnqkC5amHDflnwWJSSJGOmYHxHQxGRPqKnLKTDQCHJ0F3tG8bC5X1dPs7vQ1gB8/Y96VzRaGxKeN9clt5odisNxT6ZoCnXuPt4M7t1K76/ElYf3edNH0FrAJrWV2SRzFp6F+5CEo9DsaY/f+x2kk5FMA8zJ+Sihqauw+82g5+BAV9z64zXsGjZwvEuaNZ7g5S7jYwQ9YOaVwAIYNTQ370EdQFUMGxWo9ZhFBSo3zXDIG1Ge1ZByHtFm5Ba0Z+yg3xRpOCaAX0Ow06TS4ihS6tWuAoOPTmmw6je8T8L1o+Df+54Vf7Fr/dJuvFwuVu2RMXfAYNIEZsaXKWfh2ZkD0l5TmHk+EZ4w9zYiwiaAATRKpPZe8PTbXqVcMGrnZsh87iJZOiDUBG1z6QG6IoCfSc5P1c7pP7jjfgu3jgSii3G05b29F3POI1oaB1T5kgbQ2jzNJOzxdeR3W2Y62oIsPKPbyukCKRscJy85cMvtQyoPaOXhteOIIsUzY6iFOwZDVqUmIKgUlxGyhQCm1aapMDkBu9l1l1KpgysLE/4KM5QQZgVBdkiH2KbpbfTVUMhir2y/ak0dVuL9QAgJ2Mn/XCcOEeBMLZJiu16dCFKLVer4Sby4Fe5eWXslMl/fQ6CbTG/n9I49G5rL7AYrR6bTuxaxUUr6RHAVbnt3J1UQjYGEI4k/x1iloRV6Qkw8JAU3WWNSe7n7Q9jCo3ukBmKvPzL0GknkbVfKvzLXDA9YdgHjDAcM6iCAXpiS/atZN4PL/3x8HdNiZN71mmCz5sFvCmPVIKfidBfTyMbUlwFWO61Ow+0A2DZF7r4BVIzjuaUMsIcb6X0pGgNikDPGlpSyDP0j3R9RHA/aSa7elnCIDH8YWcLwtMVpqqGvMGaaw5TjffBPs2SCIoJ8ng4URG/10bC2Z5sMpZPHYngkOgVHJLvkvHE2LwsOKwTN5/lp2rr5B2UqZcbQsFG4A9cOr6k7PTILNNao1ob+hFudCyZLkFJDNlIO1HRQRUHgbASzQzBIIDkKw8c40Un/NfI5deLizqgBdSZ9W9mOMD5kM5Iied5pfKYsVTXvQ8wi8FqPs7o/xSP0SU4bgLTt79CqQry6yff0NVjJ9JR2x9rkzWE4KZi8yosunwBsk4FVdv+TsXyQQ9ZtCWJrSFuWR+duPn88OakHvIcwkPedSv11iVqJfMnM3qb6De3CWZpqaZxCmcLSoxNpALLpLfCJVYTAtkp8UC7h636wT/1ZmikodkRRdvt4K2icv+bTxK1yMLr8rSi50d0u5+5SyoXwsSuTK3b7wU9Z+ndy1oGPU8MEZqTqPYBc0hCj1iP9B39SFg20nA97snoie6tNewzSxqb+/cXU/7pqyxPmwME3YlWfSmQBxtNDohE+N4rp8Q7hPqAdxixcP6TL8JnJuDjY6ccLXCi66FmlB4Ltu8NkrZDKsGj1MHWpIXNyiSxfJygbLV7JAG08KvKoHUEL69g6vQezAe41hrUA3e0OvRLFt7+lIK6Zlx247uRt2wDa/16O+AmZHaLS5FBiMR2NqFx1GCf2Ol/IoOfflXWrEaSy5kyLngJ4fTVWGpoWUvMXKO4q7IAK5vyQyd7za8Zj3PMa8/s4Wao3uaIeRo1tQbv4QoNz1jnYFxQ+JpT4sh/Py8qJo2uUZNkNq/Wa6IVTkvs7lH7/vsIe1bjLpvBjoeeiibvjJ/z2LttbZVQLc3asCSKo16yf0tmYj+My5volOC0+1cvcAefif1bZ0grL7OPhI41flX0Q37sKdhzhetinIi2cpIKR8ioMKm/qAcSPaHN4taWXb8mXEKY5g2ofwi+uPXHZO1qhUuDAFYfdnsANyN9J/iMmPbU6XiuK2dCqgNN8/r2aduW/PkucgsThYEUydKgTlXL8kLsqXhRJBEvFxU17OJS1Cs0RdBkN5TdGYZ4HNjHziNbvljX3Y8pr51h2webDK/ODHGAzwLgEWU5RsNXtMZvyrfdIMZgpYVOQB4H2DlFTEpHnOhGaZtRHOylBdGkh3oV2h+mMJGhVBsiJhM3qqIpgcemgowFt3IHWhbAVvNSZw39F5u77Lu3qjuXqJLMqeMIN9iug4so8I8K9SJuAChvZNknWjhHC+v3Z0h4MqG26MWWK64M7wSATIE79d6iBH9B6n+gRrZgygw8/NIP2TTiBmorbl0Q25HMAiWz8aIKgn3dJPIPIAIKFD8WSJXKuirSDNDhL6zRo6OTOMat/KX4ZLvrvkAiAAAAAAAAAAAAAA=");
        my2c2pSDK.productionMode = true;
        my2c2pSDK.paymentUI = true;
        my2c2pSDK.merchantID = this.merchantID;
        my2c2pSDK.secretKey = this.secretKey;
        // Links the payment to the Firebase order created just before this call.
        my2c2pSDK.uniqueTransactionCode = orderNumber;
        my2c2pSDK.desc = "ชำระค่าสินค้า";
        // Same total that updateInfoUI shows in tvTotal.
        my2c2pSDK.amount = manager.getTotal();

        my2c2pSDK.currencyCode = "764"; // ISO 4217 currency code e.g. 764, 840

        // PAYMENT OPTION for 2c2P SDK
        my2c2pSDK.paymentOption = My2c2pSDK.PaymentOption.CREDIT_CARD_INSTALLMENT;
        my2c2pSDK.interestType = "C";

        // STORE CARD
        my2c2pSDK.enableStoreCard = true;
        // Storing cards is enabled, and the saved id is passed back so a previously used card can
        // be offered again.
        my2c2pSDK.storedCardUniqueID = getUniqueStoreCardNumber();

        Intent intent = new Intent(getActivity(), My3DSActivity.class);
        intent.putExtra("My2c2pSDK", my2c2pSDK);

        if (getActivity() != null) {
            // A result from startActivityForResult is delivered to the activity, so this fragment
            // is registered with it first for the result to be passed on. With no attached
            // activity, nothing is launched.
            MainActivity mainActivity = ((MainActivity) getActivity());
            mainActivity.setConfirmCheckOutFragment(this);
            mainActivity.startActivityForResult(intent, REQUEST_SDK);
        }
    }

    /**
     * Handles the SDK result passed on by the activity. The checkout flag is cleared first, so the
     * button works again whatever the outcome. Missing extras or a missing response end handling
     * without showing any dialog.
     */
    public void recvPaymentData(int requestCode, Intent intent) {
        isCheckingOut = false;
        if (intent.getExtras() == null) return;

        My2c2pResponse responseData = intent.getExtras().getParcelable("Response");
        if(responseData == null) return;

        // STORE CARD
        switch(responseData.getRespCode()) {
            // Code 00 takes the success path: it saves the returned card id, shows a progress
            // dialog, updates the profile address and marks the pending order paid. Completion
            // arrives in onCompleteToUpdateOrderOnFirebase, which hides the progress dialog.
            case "00":
                saveUniqueStoreCardNumber(responseData.getStoreCardUniqueID());

                Helper.showProgress(getContext(),null,"Loading...");
                updateUserAddress();
                if (pendingOrderDataRef != null) {
                    manager.changeStatusOfOrder(pendingOrderDataRef, "paid", OrderManager.CREDIT_CARD_METHOD);
                }
                break;
            // Code 301 is reported as a cancelled transaction. The pending order is dropped and
            // the user is asked to retry.
            case "301":
                pendingOrderDataRef = null;
                new MaterialDialog.Builder(getContext())
                        .title("Problem!")
                        .content("You cancel your transaction. \n Please try again.")
                        .positiveText("OK").show();
                break;
            // Any other code also drops the pending order, and the code is shown in the message.
            default:
                pendingOrderDataRef = null;
                new MaterialDialog.Builder(getContext())
                        .title("Problem!")
                        .content("Error during transaction. (" +  responseData.getRespCode() + ") \n Please try again.")
                        .positiveText("OK").show();
                break;
        }
    }

    /**
     * Receives the order manager's callbacks for this checkout. It is registered in
     * updateOrderNumber before the order is sent.
     */
    final OrderManager.OrderManagerListener orderListener = new OrderManager.OrderManagerListener() {
        @Override
        public void onCompleteOrderToFirebase(DatabaseError databaseError, DatabaseReference databaseReference, int method) {
            Helper.hideProgress();
            if (databaseError == null) {
                // Kept so that the later status change, and the callback it triggers, can be
                // matched to this order.
                pendingOrderDataRef = databaseReference;

                // Only the card method continues to the SDK. For any other method, the pending
                // reference is cleared straight away.
                if (method == OrderManager.CREDIT_CARD_METHOD) {
                    paymentWith2C2P();
                }else {
                    pendingOrderDataRef = null;
                }

            }else {
                // Resets the flag so the user can press the button again after the failed write.
                isCheckingOut = false;
                new MaterialDialog.Builder(getContext())
                        .title("Sorry!")
                        .content("We can't order.")
                        .positiveText("OK").show();
            }
        }

        @Override
        public void onCompleteToUpdateOrderOnFirebase(DatabaseError databaseError, DatabaseReference databaseReference, int method) {
            Helper.hideProgress();

            MaterialDialog.Builder builder;

            // The update counts as belonging to this checkout only when the updated reference's
            // parent is the pending order reference. Any other update, or one arriving with no
            // pending order, falls to the failure dialog.
            if (pendingOrderDataRef != null && pendingOrderDataRef.equals(databaseReference.getParent())) {

                // Captured before the manager is cleared, so the dialog callback can still use it.
                final String orderNumber = manager.getOrderNumber();

                String body;
                // Saves the address to the user's saved list unless it is the pickup option.
                if (!manager.getShippingAddress().equals("Pick up at DSC Palladium")) {
                    userManager.addSavedAddressFromFirebase(manager.getShippingAddress());
                }

                // Empties both the order manager and the product cart, so the next order starts
                // fresh.
                manager.clear();
                ProductManager.getInstance().clearOrder();

                // The thank-you text depends on whether the order was paid by card or only placed.
                if (method == OrderManager.CREDIT_CARD_METHOD) {
                    body = "Thank you for purchase.";
                }else {
                    body = "Thank you for order.";
                }

                builder = new MaterialDialog.Builder(getContext())
                        .title("Thank you!")
                        .content(body)
                        .positiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Orders not paid by card also open account info for this order
                                // number before the app returns to the root screen.
                                if (method != OrderManager.CREDIT_CARD_METHOD) {
                                    MainActivity mainActivity = (MainActivity) getActivity();
                                    if (mainActivity != null) {
                                        mainActivity.showAccountInfoFromActivity(orderNumber);
                                    }
                                }

                                navigation.popToRoot();
                            }
                        });
            } else{
                // Drops the pending order, since the update did not match it.
                pendingOrderDataRef = null;

                builder = new MaterialDialog.Builder(getContext())
                        .title("Sorry!")
                        .content("We can't order.")
                        .positiveText("OK");

            }
            builder.show();
        }

        @Override
        public void onShippingDataNotFound() {
            // Resets the flag and reports the missing shipping data, so the user can retry.
            isCheckingOut = false;
            new MaterialDialog.Builder(getContext())
                    .title("Problem!")
                    .content("Error during transaction. (Shipping data not found)\n Please try again.")
                    .positiveText("OK").show();
        }
    };

}
