/*
 * Robolectric tests of the video list tab, seeded from the shared VIDEOS data: the newest-first
 * order, the highlight, the case-insensitive search, and the tap-time checks for sign-in, level
 * and device session. The list shows every video whatever the user's level; the level and session
 * are checked only when a row is tapped.
 */
package com.QUANEZA.coresuccesssystem;

import android.support.v7.widget.SearchView;

import com.QUANEZA.coresuccesssystem.activity.LoginActivity;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.QUANEZA.coresuccesssystem.TabSupport.dialogTexts;
import static com.QUANEZA.coresuccesssystem.TabSupport.settle;
import static com.QUANEZA.coresuccesssystem.TabSupport.tap;
import static com.QUANEZA.coresuccesssystem.TabSupport.text;
import static com.QUANEZA.coresuccesssystem.TabSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 1600dp height leaves room for all five rows that ALL expects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideosTest {

    /**
     * A JSON fragment with no outer braces, so each test wraps it in "{...}". v0 has an unparsable
     * empty lastUpdate and v4 has none; featured f1 points at v1 for the highlight.
     */
    static final String VIDEOS = "\"videos\":{"
            + "\"v0\":{\"title\":\"Coming Soon\",\"level\":\"Free\",\"source\":\"main\",\"lastUpdate\":\"\"},"
            + "\"v1\":{\"title\":\"Welcome\",\"level\":\"Free\",\"source\":\"main\",\"lastUpdate\":\"2026-12-01T10:00:00.000Z\"},"
            + "\"v2\":{\"title\":\"Team Talk\",\"level\":\"Member\",\"source\":\"main\",\"lastUpdate\":\"2026-12-10T10:00:00.000Z\"},"
            + "\"v3\":{\"title\":\"Director Call\",\"level\":\"Manager 1\",\"source\":\"main\",\"lastUpdate\":\"2026-12-05T10:00:00.000Z\"},"
            + "\"v4\":{\"title\":\"Undated\",\"level\":\"Free\",\"source\":\"main\"}},"
            + "\"featured_videos\":{\"f1\":{\"key\":\"v1\",\"imageURL\":\"\"}}";
    /**
     * The dated videos come newest first (v2 on Dec 10, v3 on Dec 5, v1 on Dec 1), then Coming
     * Soon with its empty date, then Undated with no date.
     */
    static final List<String> ALL = Arrays.asList("Team Talk", "Director Call", "Welcome", "Coming Soon", "Undated");

    /** Videos signed out, with the sort's rule for an unparsable or missing lastUpdate and the search's widening again. */
    @Test
    public void videoTabListsNewestFirstOpensFreeAndAsksToSignIn() throws Exception {
        TestData.reset("{" + VIDEOS + "}");
        UserManager.getInstance().getCurrentUser().logout();
        MainActivity activity = TabSupport.launch(R.id.tab_video);
        // Signed out, the Member and Manager 1 videos are still listed.
        assertEquals(ALL, titles(activity));

        // The highlight opens the video named by featured f1's key, v1.
        activity.findViewById(R.id.iv_video_highlight).performClick();
        settle();
        assertEquals("Welcome", text(activity, R.id.tv_video_detail_title));
        // Going back returns to the list, so the later taps find their rows.
        activity.onBackPressed();
        settle();

        tap(activity.findViewById(R.id.videoListView), "Team Talk");
        assertTrue(dialogTexts().contains(activity.getString(R.string.dialog_login_title)));
        // Dismissing the dialog lets the later checks see a new dialog rather than this one.
        ShadowDialog.getLatestDialog().dismiss();

        SearchView search = activity.findViewById(R.id.search_video);
        // The search button opens the SearchView's query field before a query is set.
        search.findViewById(R.id.search_button).performClick();
        // "tALK" still matches "Team Talk", so the search matches titles ignoring case.
        search.setQuery("tALK", false);
        settle();
        assertEquals(Arrays.asList("Team Talk"), titles(activity));
        search.setQuery("", false);
        settle();
        // Clearing the query brings every video back, in the same order.
        assertEquals(ALL, titles(activity));
    }

    /** Videos signed in: a level the profile has opens, one it lacks is refused, another device's session logs out. */
    @Test
    public void signedInVideoNeedsItsLevelAndThisDevice() throws Exception {
        // The Member level opens Team Talk but not the Manager 1 video.
        String uid = TabSupport.signIn("member@example.com", "Member", "{" + VIDEOS + "}");
        MainActivity activity = TabSupport.launch(R.id.tab_video);
        tap(activity.findViewById(R.id.videoListView), "Team Talk");
        assertEquals("Team Talk", text(activity, R.id.tv_video_detail_title));
        activity.onBackPressed();
        settle();

        tap(activity.findViewById(R.id.videoListView), "Director Call");
        assertTrue(dialogTexts().contains("Problem!"));
        ShadowDialog.getLatestDialog().dismiss();

        // Storing a device id other than TestData.DEVICE_ID, the ANDROID_ID that reset gave, makes
        // the next tap fail the session check.
        FirebaseDatabase.getInstance().getReference("sessions/" + uid + "/deviceID").setValue("another-phone");
        tap(activity.findViewById(R.id.videoListView), "Team Talk");
        MaterialDialog expired = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Session expired.", expired.getTitleView().getText().toString());
        // The positive button signs out of Firebase and starts LoginActivity, as the next two
        // checks show.
        expired.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static List<String> titles(MainActivity activity) {
        // Reads the item titles in list order, which the order assertions rely on.
        return texts(activity.findViewById(R.id.videoListView), R.id.tv_video_item_title);
    }
}
