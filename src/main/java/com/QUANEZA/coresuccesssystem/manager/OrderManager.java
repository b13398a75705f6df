/*
 * Holds the current shopping order as shared state: the product lines, shipping details, point and
 * price totals, and flags for receipt, free shipping and store pickup. calculatePrice turns the
 * lines into totals. confirmOrderToFireBase writes the order under "orders" in Firebase Realtime
 * Database, and changeStatusOfOrder updates a stored order's status. Results go back through one
 * OrderManagerListener, which must be set before either Firebase call because the callbacks use it
 * without a null check. clear empties the order so it can be reused.
 */
package com.QUANEZA.coresuccesssystem.manager;

import android.content.Context;
import android.util.Log;

import com.QUANEZA.coresuccesssystem.model.CustomOrderFirebaseModel;
import com.QUANEZA.coresuccesssystem.model.OrderProductList;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lannovan.thecheeselibrary.manager.Contextor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderManager {
    // Singleton
    private static OrderManager instance = null;
    /**
     * Shipping is free only when the subtotal is strictly above this amount, so a subtotal of
     * exactly 6500 still pays shipping.
     */
    private static int LESS_SUBTOTAL = 6500;
    private static int SHIPPING_PRICE = 80;
    private OrderManagerListener listener;

    /**
     * Payment method codes passed to confirmOrderToFireBase and handed back unchanged to the
     * listener.
     */
    public static int CREDIT_CARD_METHOD = 0;
    public static int TRANSFER_METHOD = 1;

    private OrderManager(){
        mContext = Contextor.getInstance().getContext();
        init();
    }

    public static OrderManager getInstance(){
        if (instance == null) {
            instance = new OrderManager();
        }
        return instance;
    }

    private Context mContext;
    /**
     * Typed as Object, but every element must be an OrderProductList because calculatePrice and
     * confirmOrderToFireBase cast each one.
     */
    private ArrayList<Object> lists;
    /**
     * The keys read from this map are name, address, email, mobile and memberId.
     */
    private HashMap<String, String> shippingInfo;
    private int total;
    private int subTotal;
    private int shipping;
    private int totalPoint;
    private boolean isReqReceipt = false;
    private boolean isFreeShip = false;
    private boolean isPickupAtStore = false;
    private String orderNumber;

    /**
     * Shipping starts at the flat price until calculatePrice decides otherwise.
     */
    private void init() {
        totalPoint = 0;
        shipping = SHIPPING_PRICE;
        subTotal = 0;
        total = 0;
        isReqReceipt = false;
        isFreeShip = false;
        lists = new ArrayList<>();
        shippingInfo = new HashMap<>();
    }

    /**
     * Recomputes everything from zero on each call. Points add up each product's pv times its
     * order amount, and subTotal adds up each line's subtotal. Example: lines of 4000 and 3000
     * give a subTotal of 7000, which is above 6500, so shipping is 0 and the total is 7000. A
     * single line of 4000 gives shipping 80 and a total of 4080.
     */
    public void calculatePrice() {
        totalPoint = 0;
        subTotal = 0;
        total = 0;
        isFreeShip = false;
        for (Object l : lists) {
            OrderProductList ol = (OrderProductList) l;
            totalPoint += ol.getProduct().getPv() * ol.getProduct().getOrderAmount();
            subTotal += ol.getSubTotal();

            // If any product's lowercased name contains "easyship", or contains both "easy" and
            // "ship" (as in "Easy Ship Pack"), the whole order ships free.
            String productName = ol.getProduct().getName().toLowerCase();

            if (productName.contains("easyship")
                    || (productName.contains("easy") && productName.contains("ship"))) {
                isFreeShip = true;
            }
        }

        // Only when no product has granted free shipping do store pickup or a subtotal above the
        // threshold decide it.
        if (!isFreeShip) {
            isFreeShip = isPickupAtStore || subTotal > LESS_SUBTOTAL;
        }

        shipping = isFreeShip ? 0 : SHIPPING_PRICE;
        total = subTotal + shipping;
    }

    /**
     * Sets only the status child of the given order node and passes the completion result to
     * onCompleteToUpdateOrderOnFirebase with the method unchanged.
     */
    public void changeStatusOfOrder(
            final DatabaseReference dbRef, String status, final int method) {

        Log.d("firebase", "dbRef : " + dbRef + ", status : " + status);

        dbRef.child("status").setValue(status, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        listener.onCompleteToUpdateOrderOnFirebase(error, ref, method);
                    }
                });
    }

    /**
     * Resets the totals, puts shipping back to the flat price, and empties the lines and shipping
     * map in place. isPickupAtStore, isReqReceipt and orderNumber keep their values. Emptying in
     * place also empties any list or map that a caller holds from the getters or passed to the
     * setters.
     */
    public void clear() {
        this.totalPoint = 0;
        this.total = 0;
        this.shipping = SHIPPING_PRICE;
        this.subTotal = 0;
        this.lists.clear();
        this.shippingInfo.clear();
        this.isFreeShip = false;
    }

    public void confirmOrderToFireBase(final int method) {
        // An empty shipping map stops here and reports onShippingDataNotFound; a null map passes
        // this check.
        if (shippingInfo != null && shippingInfo.isEmpty()) {
            listener.onShippingDataNotFound();
            return;
        }

        ArrayList<CustomOrderFirebaseModel> temp = new ArrayList<>();
        // Converts each line into the model written to Firebase, carrying the line's subtotal, the
        // product's Firebase form and the amount.
        for (OrderProductList order : (ArrayList<OrderProductList>) (ArrayList) lists) {
            temp.add(
                    new CustomOrderFirebaseModel(
                            order.getSubTotal(),
                            order.getProduct().covertToFireBaseModel(),
                            order.getAmount()
                    )
            );
        }

        Log.d("order", temp.toString());

        // Only the credit-card method writes anything. For any other method the converted list is
        // built and logged, and no callback fires.
        if (method == CREDIT_CARD_METHOD) {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("orders");
            Map<String, Object> mOrderValues = new HashMap<>();
            mOrderValues.put("name", shippingInfo.get("name"));
            mOrderValues.put("address", shippingInfo.get("address"));
            mOrderValues.put("email", shippingInfo.get("email"));
            mOrderValues.put("mobile", shippingInfo.get("mobile"));
            mOrderValues.put("memberId", shippingInfo.get("memberId"));
            // The totals written are those from the last calculatePrice call, so that call must
            // follow any change to the lines.
            mOrderValues.put("points", totalPoint);
            mOrderValues.put("orderNumber", orderNumber);
            mOrderValues.put("shipping", shipping);
            mOrderValues.put("subtotal", subTotal);
            mOrderValues.put("total", total);
            mOrderValues.put("lists", temp);
            // Every new order is stored as pending, and changeStatusOfOrder can change it later.
            mOrderValues.put("status", "pending");
            mOrderValues.put("receipt", isReqReceipt);

            DatabaseReference dbRef;
            // This local variable hides the field of the same name, which is why the callbacks
            // reach the field through OrderManager.this.listener.
            DatabaseReference.CompletionListener listener;
            // Orders from a signed-in user go under their uid and all others go under "nonuser".
            // push creates a new unique child, so earlier orders are kept.
            if(FirebaseAuth.getInstance().getCurrentUser() != null)
            {
                dbRef = ref.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).push();
                listener = new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        OrderManager.this.listener.onCompleteOrderToFirebase(error, ref, method);
                    }
                };
            }
            else
            {
                dbRef = ref.child("nonuser").push();
                listener = new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                        OrderManager.this.listener.onCompleteOrderToFirebase(error, ref, method);
                    }
                };
            }

            dbRef.setValue(mOrderValues, listener);
        }
    }

    /**
     * Receives the outcome of each Firebase write, where Firebase passes a null error on success,
     * plus the case where shipping data is missing.
     */
    public interface OrderManagerListener {
        void onCompleteOrderToFirebase(
                DatabaseError error, DatabaseReference ref, int method);

        void onCompleteToUpdateOrderOnFirebase(
                DatabaseError error, DatabaseReference ref, int method);

        void onShippingDataNotFound();
    }

    public ArrayList<Object> getLists() {
        return lists;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getShipping() {
        return shipping;
    }

    public String getShippingAddress() {
        return shippingInfo.get("address");
    }

    public static int getLessSubtotal() {
        return LESS_SUBTOTAL;
    }

    public static int getShippingPrice() {
        return SHIPPING_PRICE;
    }

    public HashMap<String, String> getShippingInfo() {
        return shippingInfo;
    }

    public int getSubTotal() {
        return subTotal;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public boolean isFreeShip() {
        return isFreeShip;
    }

    public boolean isReqReceipt() {
        return isReqReceipt;
    }

    /**
     * A raw type, so the list is stored as given without checks and its elements are cast to
     * OrderProductList later.
     */
    public void setLists(ArrayList lists) {
        this.lists = lists;
    }

    public void setOnCompleteOrderToFirebase(OrderManagerListener listener) {
        this.listener = listener;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Takes effect at the next calculatePrice call.
     */
    public void setPickupAtStore(boolean pickupAtStore) {
        isPickupAtStore = pickupAtStore;
    }

    public void setReqReceipt(boolean reqReceipt) {
        isReqReceipt = reqReceipt;
    }

    /**
     * This setter and the subtotal and total setters below are overwritten by the next
     * calculatePrice call.
     */
    public void setShipping(int shipping) {
        this.shipping = shipping;
    }

    public void setShippingInfo(HashMap<String, String> shippingInfo) {
        this.shippingInfo = shippingInfo;
    }

    public void setSubTotal(int subTotal) {
        this.subTotal = subTotal;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }
}
