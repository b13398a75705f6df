/*
 * Checks three secondary screens on their own. The terms viewer must load its bundled PDF. The
 * product image and transfer details screens are reached from MainActivity: its started intent is
 * captured and then used to build the target screen, so each check sees the extras that
 * MainActivity passes.
 */
package com.QUANEZA.coresuccesssystem;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.activity.PDFTermActivity;
import com.QUANEZA.coresuccesssystem.activity.PaymentConfirmActivity;
import com.QUANEZA.coresuccesssystem.activity.ShopItemImageActivity;
import com.QUANEZA.coresuccesssystem.activity.TransferAccountInfoActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** The terms screen opens the bundled terms PDF asset (its pages are counted). */
    @Test
    public void termsScreenOpensTheBundledPdf() {
        PDFTermActivity terms = Robolectric.buildActivity(PDFTermActivity.class).setup().get();
        PDFView pdf = terms.findViewById(R.id.pdfViewer);
        // A positive page count shows that the PDF was opened and parsed, not merely that the view
        // exists.
        assertTrue(pdf.getPageCount() > 0);
    }

    /** The product image screen gets the URL, hands it to Glide, and close returns. */
    @Test
    public void productImageLoadsTheUrlAndCloses() throws Exception {
        // MainActivity is started on an empty database, so its own loading has nothing to show.
        TestData.reset("{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showShopItemImageActivity("https://example.com/vitamin-c.png");
        // Robolectric records the start instead of running it. The intent is replayed at the next
        // step to build the screen with the same extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopItemImageActivity.class.getName(), intent.getComponent().getClassName());

        ShopItemImageActivity screen = Robolectric.buildActivity(ShopItemImageActivity.class, intent).setup().get();
        ImageView image = screen.findViewById(R.id.iv_shop_item);
        // The image view's tag is taken as the load request, and its private model field is read
        // by reflection to compare the URL that was requested.
        Object request = image.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals("https://example.com/vitamin-c.png", model.get(request));
        // Close finishing the screen is what returns the user to MainActivity.
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }

    /** Transfer details show the order number; confirm opens payment confirmation; close returns. */
    @Test
    public void transferDetailsShowOrderAndLeadToConfirmation() throws Exception {
        TestData.reset("{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showAccountInfoFromActivity("ORD-2026-042");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TransferAccountInfoActivity.class.getName(), intent.getComponent().getClassName());

        TransferAccountInfoActivity screen = Robolectric.buildActivity(TransferAccountInfoActivity.class, intent).setup().get();
        // The order number passed to showAccountInfoFromActivity reaches the screen through the
        // intent and is shown unchanged.
        assertEquals("ORD-2026-042", ((TextView) screen.findViewById(R.id.tvOrderNumber)).getText().toString());
        screen.findViewById(R.id.btnConfirm).performClick();
        // Confirm is checked through the activity it starts, read from the recorded intent rather
        // than run.
        assertEquals(PaymentConfirmActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
