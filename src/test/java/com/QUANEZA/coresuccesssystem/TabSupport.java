package com.QUANEZA.coresuccesssystem;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** What the event, video and favourite tests share: the start on a tab, a signed-in user, screen texts. */
final class TabSupport {

    private TabSupport() {
    }

    /** Starts the launcher activity and taps the tab whose menu item id is given. */
    static MainActivity launch(int tabId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        if (tabId != R.id.tab_home) {
            activity.findViewById(tabId).performClick();
            settle();
        }
        return activity;
    }

    /** Seeds the database (UID: the new account's uid) and signs in a profile of that level on this device. */
    static String signIn(String email, String level, String databaseJson) throws Exception {
        String uid = TestData.account(email, "secret1");
        TestData.reset(databaseJson.replace("UID", uid));
        FirebaseDatabase.getInstance().getReference("profiles/" + uid + "/level").setValue(level);
        FirebaseDatabase.getInstance().getReference("sessions/" + uid + "/deviceID").setValue(TestData.DEVICE_ID);
        UserManager.getInstance().getCurrentUser().logout();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1");
        TestData.idle();
        return uid;
    }

    /** Pulls the list down; the spinner's end comes from drawing, absent here, so its listener is called. */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue(layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        settle();
    }

    /** Runs the stand-in's callbacks and lays the screen out. */
    static void settle() {
        for (int i = 0; i < 5; i++) {
            TestData.idle();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> texts(View view) {
        return texts(view, View.NO_ID);
    }

    /** The texts of the shown TextViews under a view with that id (NO_ID: any), in screen order. */
    static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        collect(view, id, texts);
        return texts;
    }

    /** Taps the child of the list (or layout) whose texts hold the text. */
    static void tap(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                group.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError(text + " is not shown");
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void collect(View view, int id, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && (id == View.NO_ID || view.getId() == id)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
