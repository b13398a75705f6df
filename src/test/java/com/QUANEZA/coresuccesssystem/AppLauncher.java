/*
 * Runs the app as a single Robolectric test. It sets the device id, resolves the package's launch
 * intent to an Activity class, and drives that activity through setup and visibility. It then
 * drains the main looper, renders the decor view into a bitmap saved as a PNG, and walks the view
 * tree depth-first to print the visible texts and the bottom-navigation tabs.
 */
package com.QUANEZA.coresuccesssystem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: does the host's part and no more. The Firebase stand-in seeds itself from
 * the JSON file named by -Dfirebase.data; this gives the device an ANDROID_ID as a phone has,
 * launches the manifest's launcher activity, writes target/screen.png and prints the screen's texts.
 * Run: mvn test -Dtest=AppLauncher -Dfirebase.data=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written before the activity is built, so any read of ANDROID_ID during launch already
        // sees it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher class comes from the manifest's intent. asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the lifecycle to resumed, and visible attaches the window so the decor view
        // is laid out and has a nonzero size for the bitmap.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        // Each idle runs only the work queued at that moment, so tasks that post further tasks
        // need another round. Five rounds cover a chain that deep.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if either dimension is 0, so this relies on the layout done
        // by visible().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + launcher.getSimpleName() + " (target/screen.png):");
        printTexts(root);
    }

    /**
     * Walks the tree depth-first, parent before children.
     */
    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so a hidden container
        // skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof BottomNavigation) {
            BottomNavigation bar = (BottomNavigation) view;
            for (int i = 0; i < bar.getMenuItemCount(); i++) {
                // One line per tab, with * on the selected one. With three tabs and index 1
                // selected, the lines read "[tab  ]", "[tab *]", "[tab  ]", each followed by its
                // title.
                System.out.println("  [tab " + (i == bar.getSelectedIndex() ? "*" : " ") + "] " + bar.getMenuItemTitle(i));
            }
        }
        // The recursion runs after either branch, so the children of a BottomNavigation are walked
        // too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
