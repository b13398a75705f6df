/*
 * Collects the shipping details for an order. When the view is created, initInstances binds the
 * inputs and attaches the listeners, prefills the fields from the signed-in user's profile, and
 * fetches the saved addresses once from Firebase. The pickup checkbox shows or hides the address
 * input and the saved-address button, and picking a saved address writes it into the input. On
 * next, the required fields are checked and a shipping map is built. That map, the pickup flag and
 * the receipt flag are set on the shared OrderManager, and only then is calculatePrice called and
 * the confirm screen pushed.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Profile;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shipping step between the shop and ConfirmCheckOutFragment: name, mobile, email, member id and
 * address (prefilled from the profile, or picked from the saved addresses), pickup at store and
 * the receipt wish. The result goes to OrderManager.
 */
public class CheckoutFragment extends BaseFragment {

    /**
     * ConfirmCheckOutFragment compares the address with this text, so it is not translated.
     */
    private static final String PICKUP_ADDRESS = "Pick up at DSC Palladium";

    private EditText name, mobile, email, memberId, address;
    private Button btnSavedAddress;
    private CheckBox cbPickupAtStore, cbReqReceipt;

    /**
     * Filled only by the single fetch in loadSavedAddresses. Until that callback runs it is empty,
     * so the pickup listener keeps the button hidden and the dialog would show no items.
     */
    private ArrayList<String> savedAddresses = new ArrayList<>();
    /**
     * The process-wide OrderManager, fetched once when the fragment is constructed. State set on
     * it here outlives this fragment and is read by later screens.
     */
    private OrderManager manager = OrderManager.getInstance();

    /**
     * The listener fields are instance initializers, so they already exist when this runs from
     * onCreateView. Setting text in prepareProfileData does not fire the checkbox listener.
     */
    private void initInstances(View view) {
        name = view.findViewById(R.id.edtCheckoutName);
        mobile = view.findViewById(R.id.edtCheckoutMobile);
        email = view.findViewById(R.id.edtCheckoutEmail);
        memberId = view.findViewById(R.id.edtCheckoutMemberId);
        address = view.findViewById(R.id.edtCheckoutAddress);
        btnSavedAddress = view.findViewById(R.id.btnSavedAddress);
        cbPickupAtStore = view.findViewById(R.id.cbPickupAtStore);
        cbReqReceipt = view.findViewById(R.id.cbReqReceipt);

        btnSavedAddress.setOnClickListener(savedAddressClickListener);
        cbPickupAtStore.setOnCheckedChangeListener(pickupCheckedListener);
        view.findViewById(R.id.btnCheckoutNext).setOnClickListener(nextClickListener);

        // The prefill runs synchronously. The fetch only registers a callback, so the
        // saved-address button can appear some time after the view is shown.
        prepareProfileData();
        loadSavedAddresses();
    }

    private void prepareProfileData() {
        Profile profile = UserManager.getInstance().getCurrentUser().getUserProfile();
        if (profile != null) {
            // A null profile field becomes "" so the input never shows "null".
            name.setText(profile.getName() == null ? "" : profile.getName());
            mobile.setText(profile.getMobile() == null ? "" : profile.getMobile());
            email.setText(profile.getEmail() == null ? "" : profile.getEmail());
            memberId.setText(profile.getMemberId() == null ? "" : profile.getMemberId());
            address.setText(profile.getAddress() == null ? "" : profile.getAddress());
        }
    }

    /**
     * The saved addresses button shows only when the signed-in user has saved addresses.
     */
    private void loadSavedAddresses() {
        DatabaseReference savedAddressRef = UserManager.getInstance().getSavedAddressFirebaseRef();
        // With no reference, nothing is fetched: savedAddresses stays empty and the button keeps
        // the visibility given by the layout.
        if (savedAddressRef == null) return;

        // A single-value listener reads the node once and then detaches, so addresses saved later
        // are seen only when this fragment builds its view again.
        savedAddressRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps the list free of duplicates if this callback runs again.
                savedAddresses.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    savedAddresses.add((String) data.getValue());
                }
                // The checkbox is read again here because the user may tick pickup before the data
                // arrives. For example, with two addresses and pickup already ticked, the button
                // stays hidden until pickup is unticked and pickupCheckedListener shows it.
                if (savedAddresses.size() > 0 && !cbPickupAtStore.isChecked()) {
                    btnSavedAddress.setVisibility(View.VISIBLE);
                }
            }

            // A failed read is ignored, so the list stays empty and the button stays hidden.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    final View.OnClickListener savedAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Choosing an item overwrites whatever is typed in the address input. The input stays
            // editable afterwards.
            new MaterialDialog.Builder(getContext())
                    .title(R.string.checkout_saved_address)
                    .items(savedAddresses)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            address.setText(text.toString());
                        }
                    })
                    .show();
        }
    };

    /**
     * Pickup at store needs no address, so the address input and the saved addresses hide.
     */
    final CompoundButton.OnCheckedChangeListener pickupCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            address.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            // The button shows only when pickup is off and at least one address is loaded.
            // Example: isChecked=false with 0 addresses gives GONE, and isChecked=false with 2
            // addresses gives VISIBLE.
            btnSavedAddress.setVisibility(!isChecked && savedAddresses.size() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    final View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read once, so the validation and the address placed in the map use the same state.
            boolean isPickupAtStore = cbPickupAtStore.isChecked();

            // Name, mobile and, unless picked up at store, the address are required.
            if (getText(name).equals("") || getText(mobile).equals("")
                    || (!isPickupAtStore && getText(address).equals(""))) {
                // The method returns before anything is written to the manager, so OrderManager
                // keeps any values from an earlier attempt.
                Toast.makeText(getContext(), R.string.checkout_error_empty_fill, Toast.LENGTH_SHORT).show();
                return;
            }

            // Keys as ConfirmCheckOutFragment and OrderManager read them.
            HashMap<String, String> shippingInfo = new HashMap<>();
            shippingInfo.put("name", getText(name));
            shippingInfo.put("mobile", getText(mobile));
            // Email and member id are optional, so they may go in as "".
            shippingInfo.put("email", getText(email));
            shippingInfo.put("memberId", getText(memberId));
            // With pickup, the typed address is left in the hidden input but replaced in the map
            // by the fixed text.
            shippingInfo.put("address", isPickupAtStore ? PICKUP_ADDRESS : getText(address));

            manager.setShippingInfo(shippingInfo);
            manager.setPickupAtStore(isPickupAtStore);
            manager.setReqReceipt(cbReqReceipt.isChecked());
            // Called after every value above is set on the manager.
            manager.calculatePrice();

            // Without a navigation host, the order state is still stored but no screen follows.
            if (navigation != null) {
                navigation.pushFragment(ConfirmCheckOutFragment.newInstance(), null);
            }
        }
    };

    private String getText(EditText editText) {
        // Trimming makes a whitespace-only entry such as "   " count as empty in the
        // required-field check, and it strips the spaces from the stored values.
        return editText.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        initInstances(view);
        return view;
    }
}
