/*
 * Robolectric tests that open MainActivity's video tab, tap into a video's detail screen and check
 * its texts, tags, player, sign-in dialogs and favourite writes. Each test first replaces the
 * Firebase data, with TestData.reset or TabSupport.signIn, so nothing carries over from another
 * test. It then sets who is signed in, and only after that launches the activity and taps rows,
 * because the list and the detail screen read that state when they are built.
 */
package com.QUANEZA.coresuccesssystem;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import cn.jzvd.JZVideoPlayerStandard;

import static com.QUANEZA.coresuccesssystem.TabSupport.dialogTexts;
import static com.QUANEZA.coresuccesssystem.TabSupport.settle;
import static com.QUANEZA.coresuccesssystem.TabSupport.tap;
import static com.QUANEZA.coresuccesssystem.TabSupport.text;
import static com.QUANEZA.coresuccesssystem.TabSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Every test gets a 360dp wide, 1600dp tall screen; the rows the lookups below can find depend on
 * this size, since a smaller screen may build fewer list rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoDetailTest {

    /** Video detail: texts and tags, the JZ player for source main, additional and related videos opening through the checks. */
    @Test
    public void mainVideoShowsItsDetailPlaysAndListsOthers() throws Exception {
        // v1 is a Free main video with two categories, children v2 and related v3; v2 is Member
        // level, so opening it signed out must stop at the sign-in check.
        TestData.reset("{\"videos\":{"
                + "\"v1\":{\"title\":\"Welcome\",\"detail\":\"An introduction\",\"publisher\":\"Core\",\"views\":1500,"
                + "\"publishedAt\":\"01 December 2026\",\"level\":\"Free\",\"source\":\"main\",\"videoURL\":\"http://videos/v1.mp4\","
                + "\"categories\":[{\"Basics\":\"v2\"},{\"Leaders\":\"v3\"}],\"lastUpdate\":\"2026-12-01T10:00:00.000Z\"},"
                + "\"v2\":{\"title\":\"Team Talk\",\"level\":\"Member\",\"source\":\"main\",\"lastUpdate\":\"2026-12-02T10:00:00.000Z\"},"
                + "\"v3\":{\"title\":\"Open Day\",\"level\":\"Free\",\"source\":\"main\",\"lastUpdate\":\"2026-12-03T10:00:00.000Z\"}},"
                + "\"children\":{\"v1\":[\"v2\"]},\"related_videos\":{\"v1\":[\"v3\"]}}");
        UserManager.getInstance().getCurrentUser().logout();
        MainActivity activity = TabSupport.launch(R.id.tab_video);
        tap(activity.findViewById(R.id.videoListView), "Welcome");

        assertEquals("Welcome", text(activity, R.id.tv_video_detail_title));
        // The category keys, Basics and Leaders, come out in array order joined by "/".
        assertEquals("Basics/Leaders", text(activity, R.id.tv_video_detail_category));
        assertEquals("An introduction", text(activity, R.id.tv_video_detail_detail));
        // publishedAt is shown as stored, after "Published ".
        assertEquals("Published 01 December 2026", text(activity, R.id.tv_video_detail_published_date));
        // Tag order is publisher, view count, level, then each category key; 1500 views gives 1500
        // / 1000 = 1, hence "1k views" (see VideoRulesTest).
        assertEquals(Arrays.asList("Core", "1k views", "Free", "Basics", "Leaders"),
                texts(activity.findViewById(R.id.dynamic_tag_layout)));
        // For source main, the first child of the player container is a JZ player holding videoURL
        // as is.
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) ((ViewGroup) activity.findViewById(R.id.videoPlayer)).getChildAt(0);
        assertEquals("http://videos/v1.mp4", player.getCurrentUrl());
        // The favourite toggle is hidden here, signed out; the youtube test uses it signed in.
        assertEquals(View.GONE, activity.findViewById(R.id.tbtn_video_detail_favorite).getVisibility());

        // The additional list comes from children/v1, which holds only v2.
        assertEquals(Arrays.asList("Team Talk"), texts(activity.findViewById(R.id.addition_video_layout), R.id.tv_additional_video_item_title));
        tap(activity.findViewById(R.id.addition_video_layout), "Team Talk");
        // This is the same sign-in prompt that VideosTest finds through
        // R.string.dialog_login_title; here it is matched by its literal text.
        assertTrue(dialogTexts().contains("คุณยังไม่ได้ลงชื่อเข้าใช้ ?"));

        tap(activity.findViewById(R.id.related_video_layout), "Open Day");
        // Opening a related video reloads the detail screen in place, so the title changes from
        // Welcome to Open Day.
        assertEquals("Open Day", text(activity, R.id.tv_video_detail_title));
    }

    /** Video detail: source youtube cues the id; the favourite toggle adds and removes the id under favorites/uid. */
    @Test
    public void youtubeVideoIsCuedAndFavouriteToggles() throws Exception {
        // The profile level is Member; the returned uid is the key under favorites that the toggle
        // writes to.
        String uid = TabSupport.signIn("fan@example.com", "Member", "{\"videos\":{"
                + "\"v4\":{\"title\":\"Keynote\",\"level\":\"Free\",\"source\":\"youtube\",\"videoURL\":\"dQw4w9WgXcQ\","
                + "\"lastUpdate\":\"2026-12-01T10:00:00.000Z\"}}}");
        MainActivity activity = TabSupport.launch(R.id.tab_video);
        tap(activity.findViewById(R.id.videoListView), "Keynote");
        // For source youtube, the id in videoURL is the only text under the player container, so
        // no JZ player is built from it.
        assertEquals(Arrays.asList("dQw4w9WgXcQ"), texts(activity.findViewById(R.id.videoPlayer)));

        ToggleButton favourite = activity.findViewById(R.id.tbtn_video_detail_favorite);
        favourite.performClick();
        settle();
        // The id is stored as a value under a key the test does not fix, so only the map's values
        // are compared.
        assertEquals(Collections.singletonList("v4"), new ArrayList<>(((Map<?, ?>) TestData.read("favorites/" + uid)).values()));
        favourite.performClick();
        settle();
        // The second click removes the entry; a Firebase node with no children is dropped, so the
        // whole favorites/uid path reads null.
        assertNull(TestData.read("favorites/" + uid));
    }

    /** Video detail: the additional and related videos that exist though the last id's is missing; a tag again after its dialog. */
    @Test
    public void listsWithAMissingVideoAndTagsAfterADialog() throws Exception {
        // "deleted" is listed in both children and related_videos but has no entry under videos.
        TestData.reset("{\"videos\":{"
                + "\"v1\":{\"title\":\"Welcome\",\"level\":\"Free\",\"source\":\"main\",\"categories\":[{\"Basics\":\"v2\"}]},"
                + "\"v2\":{\"title\":\"Team Talk\",\"level\":\"Member\",\"source\":\"main\"}},"
                + "\"children\":{\"v1\":[\"v2\",\"deleted\"]},\"related_videos\":{\"v1\":[\"v2\",\"deleted\"]}}");
        UserManager.getInstance().getCurrentUser().logout();
        MainActivity activity = TabSupport.launch(R.id.tab_video);
        tap(activity.findViewById(R.id.videoListView), "Welcome");
        // The id with no video is skipped rather than shown as an empty row, and v2 is still
        // listed.
        assertEquals(Arrays.asList("Team Talk"), texts(activity.findViewById(R.id.addition_video_layout), R.id.tv_additional_video_item_title));
        assertEquals(Arrays.asList("Team Talk"), texts(activity.findViewById(R.id.related_video_layout), R.id.tv_additional_video_item_title));

        ArrayList<View> tag = new ArrayList<>();
        activity.findViewById(R.id.dynamic_tag_layout).findViewsWithText(tag, "Basics", View.FIND_VIEWS_WITH_TEXT);
        // Clicking the same tag twice, dismissing the dialog between clicks, checks that the tag
        // opens a new dialog every time, not only the first.
        for (int i = 0; i < 2; i++) {
            tag.get(0).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
