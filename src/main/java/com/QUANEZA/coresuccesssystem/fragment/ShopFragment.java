/*
 * Shows the shop's product list, read once from the Firebase "products" node into a RecyclerView,
 * with a profile image, a receipt button and a footer whose submit button leads to checkout.
 * onCreate builds the adapter, onCreateView inflates the layout and wires the views, and initUser
 * loads the signed-in user's profile, if needed, before calling getData. getData merges the
 * fetched products with the ones ProductManager already holds with an order amount, sorts them
 * newest first, stores them and refreshes the adapter. The isInitDataLoading flag, set while
 * wiring the views and cleared by each getData outcome, stops onResume from starting a second load
 * while the first is pending.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.adapter.ShopListAdapater;
import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.QUANEZA.coresuccesssystem.manager.ProductManager;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Product;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.util.MainMenu;
import com.QUANEZA.coresuccesssystem.view.FooterShopView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class ShopFragment extends BaseFragment {
    private static final int REQUEST_SDK = 1;
    RoundedImageView profileImageView;
    ImageView logoImageView;
    FooterShopView footerView;
    ImageButton receiptButton;
    RecyclerView productRecyclerView;
    ShopListAdapater shopListAdapter;
    private Handler mHandler;
    private String mQueryString;
    private boolean isOrdering = false;
    private boolean isInitDataLoading = false;
    private String orderNumber = "";
    /**
     * Read by the footer's submit handler: an empty list from getLists() blocks checkout.
     */
    private OrderManager manager = OrderManager.getInstance();

    //===========FIREBASE REAL TIME DATABASE=========
    DatabaseReference productsReference =
            FirebaseDatabase.getInstance().getReference("products");

    /**
     * Runs in onCreate, before any view exists, so initInstances can attach the adapter; the
     * bundle is not read.
     */
    private void init(Bundle bundle)
    {
        shopListAdapter = new ShopListAdapater();

    }

    /**
     * A signed-in user gets the main menu, whose sign-out callback resets the image to the default
     * profile drawable with a transparent border; otherwise MainActivity is asked to show the
     * login fragment.
     */
    final View.OnClickListener profileClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            final FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            if (firebaseUser != null)
            {
                (new MainMenu(new MainMenu.MainMenuListener() {
                    @Override
                    public void userSignedOut() {
                        profileImageView.setImageResource(R.drawable.profile);
                        profileImageView.setBorderColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                    }
                }, getContext(), "Shop")).showMainMenu();
            }
            else
            {
                MainActivity mainActivity = (MainActivity)getActivity();
                // getActivity() is null while the fragment is detached, so the click then does
                // nothing.
                if (mainActivity != null)
                {
                    mainActivity.addLoginFragment();
                }
            }
        }
    };

    View.OnClickListener receiptClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            MainActivity mainActivity = (MainActivity)getActivity();
            if (mainActivity != null)
            {
                mainActivity.showPaymentConfrimFromActivity();
            }
        }
    };

    View.OnClickListener hideViewsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            profileImageView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.GONE);
        }
    };

    /**
     * Undoes hideViewsClickListener; returning false lets SearchView carry out its own default
     * close handling.
     */
    SearchView.OnCloseListener searchCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose()
        {
            profileImageView.setVisibility(View.VISIBLE);
            logoImageView.setVisibility(View.VISIBLE);
            return false;
        }
    };

    /**
     * Passes the tapped product image URL to MainActivity, which shows it in its own screen.
     */
    final ShopListAdapater.ShopAdapterListener shopAdapterListener = new ShopListAdapater.ShopAdapterListener() {
        @Override
        public void onProductImageTapped(String url) {
            MainActivity activity = (MainActivity)getActivity();
            if (activity != null)
            {
                activity.showShopItemImageActivity(url);
            }
        }
    };

    private void onRestoreInstanceState(Bundle bundle)
    {
    }

    /**
     * The arguments bundle is empty; nothing in this fragment reads it.
     */
    public static ShopFragment newInstance()
    {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //===DATA=======================================================//

    private void getData()
    {
        // The progress dialog is hidden on every path: the cancel callback, the non-empty branch
        // and the empty-node branch.
        Helper.showProgress(getContext(), null, "Loading...");

        // A single-value listener fires once, so later changes in the database do not reach the
        // list until getData runs again.
        productsReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError)
            {
                Helper.hideProgress();
                // Clearing the flag on failure lets the next onResume try the load again.
                isInitDataLoading = false;
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                if (dataSnapshot.getChildrenCount() > 0)
                {
                    ArrayList<Product> productList = new ArrayList<>();
                    // Products the user has already given an order amount, used below so a reload
                    // does not wipe the current selection.
                    ArrayList<Product> orderedList = ProductManager.getInstance().getProductWithOrderAmountMoreThanZero();

                    for (DataSnapshot snapshot : dataSnapshot.getChildren())
                    {
                        Product product = snapshot.getValue(Product.class);
                        if (product != null)
                        {
                            product.setKey(snapshot.getKey());
                        }

                        boolean foundOrdered = false;

                        // Prefer the already ordered copy so its order amount is kept
                        if (orderedList != null)
                        {
                            // For example, if key "a" is fetched and orderedList holds an item "a"
                            // with amount 2, that held instance goes into the list and the freshly
                            // fetched copy of "a" is dropped, so its newer fields are not used.
                            for (Product item : orderedList)
                            {
                                if (item.getKey().equals(product.getKey()))
                                {
                                    foundOrdered = true;
                                    productList.add(item);
                                    break;
                                }
                            }
                        }

                        if (!foundOrdered)
                        {
                            productList.add(product);
                        }
                    }
                    // Cleared before sorting and notifying, so onResume can start reloads from
                    // here on.
                    isInitDataLoading = false;
                    Helper.hideProgress();

                    // Newest update first
                    Collections.sort(productList, Collections.reverseOrder(new Comparator<Product>() {

                        // Parses ISO-8601 stamps with milliseconds and a literal 'Z'; since 'Z' is
                        // matched as text, not as a zone, the GMT zone set below is what makes the
                        // stamps read as UTC.
                        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                        @Override
                        public int compare(Product product1, Product product2) {
                            try {
                                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                                Date date1 = sdf.parse(product1.getLastUpdate());
                                Date date2 = sdf.parse(product2.getLastUpdate());

                                Date date3 = sdf.parse(product1.getLastUpdate());
                                Date date4 = sdf.parse(product2.getLastUpdate());

                                // Date.compareTo gives negative, zero or positive, so equal stamps
                                // keep their relative order in the stable sort.
                                return date3.compareTo(date4);

                            } catch (ParseException | NullPointerException e) {
                                e.printStackTrace();
                            }
                            // Reached when a stamp fails to parse or lastUpdate is null; the raw
                            // strings and the same formatter go to Helper.compareUnparsedStamps.
                            return Helper.compareUnparsedStamps(sdf, product1.getLastUpdate(), product2.getLastUpdate());
                        }
                    }));

                    // Replaces the list held by ProductManager with the merged, sorted list.
                    ProductManager.getInstance().setProducts(productList);
                    ProductManager.getInstance().getProducts();

                    // RecyclerView throws IllegalStateException if notified while it computes a
                    // layout or scrolls, so the refresh is skipped when the adapter reports it is
                    // binding.
                    if (shopListAdapter.isOnBind()) {
                        return;
                    }
                    shopListAdapter.notifyDataSetChanged();
                }
                else
                {
                    // An empty node leaves the current list as it is and only ends the loading
                    // state.
                    isInitDataLoading = false;
                    Helper.hideProgress();
                }
            }
        });
    }

    //===LIFE CYCLE=================================================//

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which sets this adapter on the RecyclerView.
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        initInstances(view, savedInstanceState);
        return view;
    }

    //===INITIALIZATION=============================================//

    private void initInstances(View view, Bundle savedInstanceState)
    {
        profileImageView = view.findViewById(R.id.iv_shop_profile);
        profileImageView.setOnClickListener(profileClickListener);

        receiptButton = view.findViewById(R.id.ib_receipt_logo);
        receiptButton.setOnClickListener(receiptClickListener);

        logoImageView = view.findViewById(R.id.iv_shop_logo);

        footerView = view.findViewById(R.id.viewFooter);

        // Set before initUser starts the asynchronous load; onResume runs after onCreateView and
        // would otherwise start a second load before this one returns.
        isInitDataLoading = true;

        initUser();

        productRecyclerView = view.findViewById(R.id.productList);
        // The adapter is attached before any data arrives; getData later only notifies it.
        productRecyclerView.setAdapter(shopListAdapter);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        // The adapter gets the footer view, and updateDataUI refreshes the footer's displayed data
        // at once.
        shopListAdapter.setFooterView(footerView);
        shopListAdapter.setOnProductImageTapped(shopAdapterListener);

        footerView.updateDataUI();

        footerView.setOnSubmitButtonTapped(new FooterShopView.FooterShopViewListener() {
            @Override
            public void submitButtonTapped(View view) {

                // With nothing selected, a Thai toast says no products have been chosen; otherwise
                // CheckoutFragment is pushed if this fragment has a navigation host.
                if (ShopFragment.this.manager.getLists().size() == 0)
                {
                    Toast.makeText(getContext(), "คุณยังไม่ได้เลือกรายการสินค้า", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    CheckoutFragment fragment = new CheckoutFragment();
                    if (navigation != null)
                    {
                        navigation.pushFragment(fragment,null);
                    }

                }
            }
        });

    }

    /**
     * A signed-in user without a loaded profile waits for UserManager's finishInitUser callback,
     * which sets up the profile image and only then loads products; the early return stops getData
     * from also running below. A user with a loaded profile, or a signed-out user, goes straight
     * to getData.
     */
    private void initUser()
    {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser != null)
        {
            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));

            // Only the profile is checked here; getCurrentUser() itself is used without a null
            // check.
            if (UserManager.getInstance().getCurrentUser().getUserProfile() == null)
            {
                UserManager.getInstance().initUserData();
                UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
                    @Override
                    public void finishInitUser() {
                        Helper.hideProgress();
                        Helper.setupProfileUI(profileImageView);

                        getData();
                    }
                });
                return;
            }
            else
            {
                Helper.hideProgress();
                Helper.setupProfileUI(profileImageView);
            }
        }
        getData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        /*
         * Update views and data
         */

        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();

        // On each resume after the first load has finished, a signed-in user's profile and the
        // product list are reloaded in that order; signed-out users get no reload.
        if (firebaseUser != null && !isInitDataLoading)
        {
            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));
            UserManager.getInstance().initUserData();

            // The listener is set after initUserData is started; getData runs from its callback,
            // so products follow the refreshed profile.
            UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
                @Override
                public void finishInitUser() {
                    Helper.hideProgress();
                    Helper.setupProfileUI(profileImageView);

                    getData();
                }
            });
        }
    }

}
