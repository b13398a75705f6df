/*
 * Walks the Shop tab from product list to payment. Rows are ticked and counted in the cart footer,
 * checkout collects a name and address, and confirmation writes an order and starts the 2C2P
 * screen. That screen's result is then fed back to decide whether the order becomes paid. Helpers
 * share the activity field that openShop sets, and confirm consumes the recorded start each time.
 * The payment confirmation form is covered too, including its prefill from the profile and its
 * required fields.
 */
package com.QUANEZA.coresuccesssystem;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.activity.PaymentConfirmActivity;
import com.QUANEZA.coresuccesssystem.activity.ShopItemImageActivity;
import com.QUANEZA.coresuccesssystem.manager.OrderManager;
import com.QUANEZA.coresuccesssystem.manager.ProductManager;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.garrovo.my2c2psdk.cores.My3DSActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop and cart, checkout and payment, payment confirmation: all start on the Shop tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ShopTest {

    /**
     * Set by openShop and read by every click, tap and text helper, so openShop, or checkout, must
     * run first in each test.
     */
    private MainActivity activity;

    @Before
    public void emptyCart() {
        // The managers are singletons that outlive a single test, so the user, cart and product
        // list are reset before each one.
        UserManager.getInstance().Logout();
        OrderManager.getInstance().clear();
        ProductManager.getInstance().setProducts(new ArrayList<>());
    }

    private static String product(String key, String name, int price, int pv, int day) {
        return String.format("\"%s\": {\"name\": \"%s\", \"price\": %d, \"pv\": %d, \"imageURL\": \"http://img/%1$s.png\","
                + " \"lastUpdate\": \"2026-12-0%dT10:00:00.000Z\"}", key, name, price, pv, day);
    }

    private static final String PRODUCTS = "\"products\": {" + product("p1", "Vitamin C", 1000, 20, 1) + "}";

    /** Signs in an account whose profile, with one saved address, the database holds. */
    private String signIn(String email) throws Exception {
        // The returned uid is the key for the profile seeded here and for the orders and
        // confirmed_orders paths that the tests read back.
        String uid = TestData.account(email, "secret1");
        TestData.reset("{" + PRODUCTS + ", \"profiles\": {\"" + uid + "\": {\"name\": \"Somchai\", \"email\": \"" + email
                + "\", \"level\": \"Member\", \"mobile\": \"0812345678\", \"address\": \"1 Silom Road\","
                + " \"saved_addresses\": {\"a1\": \"9 Sathorn Road\"}}}}");
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        return uid;
    }

    private void openShop() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        // Shop is not the starting tab, so it is tapped after the asynchronous loads have run.
        click(R.id.tab_shop);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestData.idle();
    }

    /** Taps a view of the index-th product row. */
    private void tap(int index, int id) {
        row(index).findViewById(id).performClick();
        TestData.idle();
    }

    private View row(int index) {
        // getChildAt counts only rows attached to the list, so index matches a product's position
        // only while the list is unscrolled and every row fits on the tall configured screen.
        return ((RecyclerView) activity.findViewById(R.id.productList)).getChildAt(index);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String dialogTitle() {
        // The latest dialog is cast to MaterialDialog, so this works only after the code under
        // test has shown one.
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString();
    }

    /** Shop tab: picks the product and submits, which shows the checkout step. */
    private void checkout() {
        openShop();
        tap(0, R.id.cb_shop_selected);
        // Checkout needs at least one ticked row. With none, submit shows a toast instead, as
        // productsNewestFirstAndCartUpdatesFooter checks.
        click(R.id.btn_submit_purchase);
    }

    /** Confirms the order; gives the request that started the 2C2P payment screen. */
    private Intent confirm() {
        click(R.id.btnNextProcess);
        // Taking the next started activity removes it from the record, so a second confirm sees
        // only the start it caused.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(My3DSActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    private Map<String, Object> only(String path) {
        // Fails unless exactly one child exists under the path, so each write under test must add
        // a single entry. The cast assumes that every child is a map.
        Map<String, Map<String, Object>> children = (Map<String, Map<String, Object>>) TestData.read(path);
        assertEquals(1, children.size());
        return children.values().iterator().next();
    }

    @Test
    public void productsNewestFirstAndCartUpdatesFooter() throws Exception {
        TestData.reset("{\"products\": {" + product("p1", "Vitamin C", 1000, 20, 1) + ", "
                + product("p2", "Protein", 3000, 50, 9) + ", " + product("p3", "Zinc", 500, 5, 5) + "}}");
        openShop();
        // Rows are ordered by lastUpdate, newest first: p2 (day 9), p3 (day 5), then p1 (day 1),
        // whatever the order in the JSON.
        assertEquals("Protein", text(row(0), R.id.tv_shop_title));
        assertEquals("Zinc", text(row(1), R.id.tv_shop_title));
        assertEquals("Vitamin C", text(row(2), R.id.tv_shop_title));

        tap(2, R.id.cb_shop_selected);
        tap(2, R.id.btn_shop_up);
        assertEquals("2", text(row(2), R.id.tv_shop_amount));
        assertEquals(1, OrderManager.getInstance().getLists().size());
        // Vitamin C at quantity 2 gives 20 × 2 = 40 points and 1,000 × 2 = 2,000 THB. The total of
        // 2,080 adds 80 THB shipping.
        assertEquals("40", text(R.id.tv_shop_point));
        assertEquals("2,000 THB", text(R.id.tv_shop_total_price_exclude_shipping));
        assertEquals("2,080 THB", text(R.id.tv_shop_total));

        tap(0, R.id.cb_shop_selected);
        assertEquals(2, OrderManager.getInstance().getLists().size());
        assertEquals("90", text(R.id.tv_shop_point));
        // Adding Protein at quantity 1 gives 40 + 50 = 90 points and 2,000 + 3,000 + 80 = 5,080
        // THB. The list holds one entry per ticked product, not per unit.
        assertEquals("5,080 THB", text(R.id.tv_shop_total));

        tap(0, R.id.cb_shop_selected);
        tap(2, R.id.cb_shop_selected);
        assertEquals(0, OrderManager.getInstance().getLists().size());
        assertEquals("0 THB", text(R.id.tv_shop_total_price_exclude_shipping));
        click(R.id.btn_submit_purchase);
        // The toast that submit gives when the cart has no ticked rows.
        assertEquals("คุณยังไม่ได้เลือกรายการสินค้า", ShadowToast.getTextOfLatestToast());

        tap(1, R.id.iv_shop_product);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopItemImageActivity.class.getName(), started.getComponent().getClassName());
        // Tapping a product's image opens the image screen with that row's imageURL, here row 1,
        // which is Zinc.
        assertEquals("http://img/p3.png", started.getStringExtra("imageURL"));
    }

    @Test
    public void confirmWritesPendingOrderAndPaymentAnswersUnpaid() throws Exception {
        String uid = signIn("somchai@example.com");
        checkout();
        // The checkout form is prefilled from the seeded profile.
        assertEquals("Somchai", text(R.id.edtCheckoutName));
        assertEquals("1 Silom Road", text(R.id.edtCheckoutAddress));
        click(R.id.btnSavedAddress);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(0).performClick();
        click(R.id.cbReqReceipt);
        click(R.id.btnCheckoutNext);

        assertEquals("Somchai", text(R.id.tvUserName));
        assertEquals("9 Sathorn Road", text(R.id.tvUserAddr));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.orderItemLayout)).getChildCount());
        // Shipping is 80 THB here, giving 1,000 + 80 = 1,080 THB.
        assertEquals("80 THB", text(R.id.tvShipping));
        assertEquals("1,080 THB", text(R.id.tvTotal));

        activity.findViewById(R.id.btnNextProcess).performClick();
        Intent request = confirm();
        // Confirming writes the order before payment, with pending status and the receipt flag
        // that was ticked.
        assertEquals("pending", only("orders/" + uid).get("status"));
        assertEquals(true, only("orders/" + uid).get("receipt"));

        My3DSActivity payment = Robolectric.buildActivity(My3DSActivity.class, request).setup().get();
        ((ViewGroup) payment.findViewById(com.garrovo.my2c2psdk.R.id.my2c2p_payment_options)).getChildAt(0).performClick();
        assertTrue(payment.isFinishing());
        // Results do not pass between separately built activities under Robolectric, so the
        // payment screen's code and intent are delivered to MainActivity by hand.
        shadowOf(activity).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        TestData.idle();
        assertEquals("Problem!", dialogTitle());
        // An unpaid answer shows the problem dialog and leaves the order pending. A second confirm
        // then writes a second order rather than reusing the first.
        assertEquals("pending", only("orders/" + uid).get("status"));
        confirm();
        assertEquals(2, ((Map) TestData.read("orders/" + uid)).size());
    }

    @Test
    public void paidSavesAddressClearsCartAndThanks() throws Exception {
        String uid = signIn("paid@example.com");
        checkout();
        ((TextView) activity.findViewById(R.id.edtCheckoutAddress)).setText("5 Rama IV Road");
        click(R.id.btnCheckoutNext);
        Intent request = confirm();

        // The one place that answers paid: test code gives the payment screen's result "00".
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("Response", new My2c2pResponse("00")));
        TestData.idle();
        assertEquals("paid", only("orders/" + uid).get("status"));
        assertEquals("5 Rama IV Road", TestData.read("profiles/" + uid + "/address"));
        assertEquals("Somchai", TestData.read("profiles/" + uid + "/name"));
        // Payment also saves the typed address as the profile address and adds it to the saved
        // addresses, keeping the name.
        assertTrue(((Map) TestData.read("profiles/" + uid + "/saved_addresses")).containsValue("5 Rama IV Road"));
        assertEquals(0, OrderManager.getInstance().getLists().size());
        // The cart list is emptied and the product's tick is cleared, so the Shop tab starts empty
        // after payment.
        assertFalse(ProductManager.getInstance().getProducts().get(0).isChecked());
        assertEquals("Thank you!", dialogTitle());
    }

    @Test
    public void pickupAtStoreNeedsNoAddressShipsFreeAndOrdersAsNonuser() throws Exception {
        // No one is signed in after the @Before logout, so the order goes under nonuser.
        TestData.reset("{" + PRODUCTS + "}");
        checkout();
        click(R.id.btnCheckoutNext);
        // Next with an empty name and mobile gives the empty-fill toast and stays on checkout.
        assertEquals(activity.getString(R.string.checkout_error_empty_fill), ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(R.id.edtCheckoutName)).setText("Guest");
        ((TextView) activity.findViewById(R.id.edtCheckoutMobile)).setText("0899999999");
        click(R.id.cbPickupAtStore);
        click(R.id.btnCheckoutNext);
        assertEquals("Pick up at DSC Palladium", text(R.id.tvUserAddr));
        assertEquals("0 THB", text(R.id.tvShipping));
        // Pickup replaces the address with a fixed text and drops shipping, so the total is the
        // 1,000 THB subtotal alone.
        assertEquals("1,000 THB", text(R.id.tvTotal));

        confirm();
        assertEquals("Pick up at DSC Palladium", only("orders/nonuser").get("address"));
    }

    /** Shop tab, receipt button, then the screen that it starts. */
    private PaymentConfirmActivity openPaymentConfirm() {
        openShop();
        click(R.id.ib_receipt_logo);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentConfirmActivity.class.getName(), started.getComponent().getClassName());
        // Builds the form from the intent that the receipt button started, so it sees any extras
        // MainActivity put there.
        return Robolectric.buildActivity(PaymentConfirmActivity.class, started).setup().get();
    }

    private static TextView input(Activity form, int id) {
        // Each input is an included layout whose edit field carries the id edtInput, so the field
        // is found inside the outer id.
        return form.findViewById(id).findViewById(R.id.edtInput);
    }

    @Test
    public void paymentConfirmationIsPrefilledAndSent() throws Exception {
        String uid = signIn("confirm@example.com");
        PaymentConfirmActivity form = openPaymentConfirm();
        // Name, phone and email are prefilled from the signed-in profile and account.
        assertEquals("Somchai", input(form, R.id.inputName).getText().toString());
        assertEquals("0812345678", input(form, R.id.inputPhone).getText().toString());
        assertEquals("confirm@example.com", input(form, R.id.inputEmail).getText().toString());

        input(form, R.id.inputAmount).setText("1080");
        form.findViewById(R.id.btnConfirm).performClick();
        TestData.idle();
        Map<String, Object> sent = only("confirmed_orders/" + uid);
        assertEquals("Somchai", sent.get("name"));
        // The amount is stored as the typed string, not as a number.
        assertEquals("1080", sent.get("amount"));
        assertEquals("0812345678", sent.get("mobile"));

        MaterialDialog success = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(form.getString(R.string.dialog_success_title), success.getTitleView().getText().toString());
        // Accepting the success dialog closes the form.
        success.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void paymentConfirmationNeedsNameAmountAndPhone() throws Exception {
        TestData.reset("{}");
        PaymentConfirmActivity form = openPaymentConfirm();
        // Helper.dialog is shared static state, and it must not be showing once the form has
        // opened signed out.
        assertFalse(Helper.dialog.isShowing());
        input(form, R.id.inputName).setText("1");
        input(form, R.id.inputAmount).setText("1");
        form.findViewById(R.id.btnConfirm).performClick();
        TestData.idle();
        assertEquals("คุณกรอกข้อมูลไม่ครบถ้วน", ShadowToast.getTextOfLatestToast());
        // A missing phone stops the send with a toast and writes nothing, so the path stays
        // absent.
        assertNull(TestData.read("confirmed_orders"));
        input(form, R.id.inputPhone).setText("0899999999");
        form.findViewById(R.id.btnConfirm).performClick();
        TestData.idle();
        // With the phone filled in, the same form is sent under nonuser, as no one is signed in.
        assertEquals("0899999999", only("confirmed_orders/nonuser").get("mobile"));
    }
}
