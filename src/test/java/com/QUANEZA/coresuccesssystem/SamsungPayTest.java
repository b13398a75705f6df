/*
 * Drives the 2C2P payment screen under Robolectric with the Samsung Pay package in chosen states,
 * and checks the options it lists, the message it shows and where it sends the user.
 * openPaymentScreen installs or removes the package, builds the SDK request and starts the screen,
 * storing it in the shared screen field. chooseSamsungPay and message then read that field, so
 * openPaymentScreen must run first in each case, and every new call replaces the screen.
 */
package com.QUANEZA.coresuccesssystem;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garrovo.my2c2psdk.cores.My2c2pResponse;
import com.garrovo.my2c2psdk.cores.My2c2pSDK;
import com.garrovo.my2c2psdk.cores.My3DSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Samsung Pay through the 2C2P SDK and the payment options, on the 2C2P payment screen. */
@RunWith(RobolectricTestRunner.class)
public class SamsungPayTest {

    /**
     * Package name that is installed and removed here, and expected as the target of both the
     * market link and the activation intent.
     */
    private static final String SPAY = "com.samsung.android.spay";

    private My3DSActivity screen;

    /** Installs the Samsung Pay app (or not, for a negative version) and opens the payment screen. */
    private List<String> openPaymentScreen(int versionCode, boolean enabled) {
        // Removing first makes each call start from the state it names, since one test opens the
        // screen several times. A negative versionCode leaves the package absent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(SPAY);
        if (versionCode >= 0) {
            PackageInfo app = new PackageInfo();
            app.packageName = SPAY;
            app.versionCode = versionCode;
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = SPAY;
            app.applicationInfo.enabled = enabled;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        My2c2pSDK sdk = new My2c2pSDK("key");
        sdk.paymentUI = true;
        sdk.merchantID = "JT01";
        sdk.uniqueTransactionCode = "ORDER1";
        sdk.amount = 1080;
        sdk.currencyCode = "764";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), My3DSActivity.class).putExtra("My2c2pSDK", sdk);
        // setup runs the screen through create, start and resume, so its option buttons exist
        // before they are read.
        screen = Robolectric.buildActivity(My3DSActivity.class, intent).setup().get();
        List<String> titles = new ArrayList<>();
        ViewGroup options = screen.findViewById(com.garrovo.my2c2psdk.R.id.my2c2p_payment_options);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Titles keep the layout's child order, which is why index 1 is treated as the Samsung
            // Pay option below.
            titles.add(((Button) options.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private void chooseSamsungPay() {
        ViewGroup options = screen.findViewById(com.garrovo.my2c2psdk.R.id.my2c2p_payment_options);
        // Assumes a Samsung Pay button is the second option. With the package absent only the card
        // option exists, and getChildAt gives null here.
        options.getChildAt(1).performClick();
        TestData.idle();
    }

    private String message() {
        return ((TextView) screen.findViewById(com.garrovo.my2c2psdk.R.id.my2c2p_payment_message)).getText().toString();
    }

    @Test
    public void paymentOptionsTitleSamsungPayByStatus() {
        // Status table as asserted: absent gives only the card option, version 1 enabled gives
        // Pay, version 0 enabled gives Update, and version 1 disabled gives Activate.
        assertEquals(Arrays.asList("Credit card"), openPaymentScreen(-1, true));
        assertEquals(Arrays.asList("Credit card", "Pay with Samsung Pay"), openPaymentScreen(1, true));
        assertEquals(Arrays.asList("Credit card", "Update Samsung Pay"), openPaymentScreen(0, true));
        assertEquals(Arrays.asList("Credit card", "Activate Samsung Pay"), openPaymentScreen(1, false));
    }

    @Test
    public void samsungPayReadyOrUnsupported() {
        openPaymentScreen(1, true);
        // Makes binding to the Samsung Pay in-app service fail, so an app in the ready state still
        // ends in the retry message.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.samsung.android.spay.sdk.v2.service.InAppService");
        chooseSamsungPay();
        assertEquals("Samsung Pay payment failed. Please try again.", message());

        // The Samsung Pay app is removed while the screen is open.
        openPaymentScreen(1, true);
        // The package is removed after the options were built, so the tap finds no app and shows
        // the unsupported message rather than taking the update or activation path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(SPAY);
        chooseSamsungPay();
        assertEquals("Samsung Pay is not supported on this device.", message());
    }

    @Test
    public void samsungPayNotReadyInterruptsAndOpensUpdateOrActivation() {
        openPaymentScreen(0, true);
        chooseSamsungPay();
        // An app that needs updating ends the payment: the screen finishes with a cancelled
        // response and sends the user to the package's market page.
        assertTrue(screen.isFinishing());
        My2c2pResponse response = shadowOf(screen).getResultIntent().getParcelableExtra("Response");
        assertEquals(My3DSActivity.RESP_CANCELLED, response.getRespCode());
        assertEquals("market://details?id=" + SPAY, shadowOf(screen).getNextStartedActivity().getDataString());

        openPaymentScreen(1, false);
        chooseSamsungPay();
        assertTrue(screen.isFinishing());
        // A disabled app gets a main-action intent aimed at the package instead, and the screen
        // still finishes.
        Intent activation = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, activation.getAction());
        assertEquals(SPAY, activation.getPackage());
    }
}
