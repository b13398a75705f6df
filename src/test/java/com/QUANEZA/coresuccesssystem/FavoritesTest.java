/*
 * Drives MainActivity's Favorite tab under Robolectric against seeded database JSON. It covers
 * listing the signed-in account's favourites, a live addition, search filtering, opening a detail,
 * the signed-out and empty messages, and reloading on resume. Each test seeds data through
 * TabSupport.signIn or TestData.reset before launching, because the tab reads that data when it
 * opens. settle() is called after every write, tap or query and before each assertion. The last
 * test counts FirebaseDatabase's static live list through reflection, to show a resume does not
 * stack listeners.
 */
package com.QUANEZA.coresuccesssystem;

import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static com.QUANEZA.coresuccesssystem.TabSupport.settle;
import static com.QUANEZA.coresuccesssystem.TabSupport.texts;
import static com.QUANEZA.coresuccesssystem.VideosTest.VIDEOS;
import static com.QUANEZA.coresuccesssystem.VideosTest.titles;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FavoritesTest {

    /** The videos under favorites/uid (a deleted one left out), live as one is added; search; a tap opens the detail. */
    @Test
    public void favoriteTabListsFavouritesLiveSearchesAndOpens() throws Exception {
        // Only Welcome is expected at launch, so k0 is left out and k1 alone is shown. The test
        // relies on the favourites seeded under UID belonging to the account whose uid signIn
        // returns, since k2 is later written under that uid.
        String uid = TabSupport.signIn("fav@example.com", "Member", "{" + VIDEOS + ",\"favorites\":{\"UID\":{\"k0\":\"deleted\",\"k1\":\"v1\"}}}");
        MainActivity activity = TabSupport.launch(R.id.tab_favorite);
        assertEquals(Arrays.asList("Welcome"), titles(activity));

        // Written after the tab has loaded, so Team Talk appearing shows the list follows changes
        // instead of reading once. The new entry is expected after Welcome.
        FirebaseDatabase.getInstance().getReference("favorites/" + uid + "/k2").setValue("v2");
        settle();
        assertEquals(Arrays.asList("Welcome", "Team Talk"), titles(activity));

        SearchView search = activity.findViewById(R.id.search_fav_video);
        // The search button expands the SearchView first. setQuery with submit false checks that
        // filtering follows the typed text, and "TEAM" matching "Team Talk" shows the match
        // ignores case.
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("TEAM", false);
        settle();
        assertEquals(Arrays.asList("Team Talk"), titles(activity));

        ListView list = activity.findViewById(R.id.videoListView);
        // With the filter on, position 0 is Team Talk. The detail title therefore proves the tap
        // uses the filtered list and not the full one, where Welcome is first.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        assertEquals("Team Talk", TabSupport.text(activity, R.id.tv_video_detail_title));
    }

    /** Signed out, the not-signed-in message; signed in with no favourites, the no-favourites message. */
    @Test
    public void favoriteTabMessages() throws Exception {
        TestData.reset("{" + VIDEOS + "}");
        UserManager.getInstance().getCurrentUser().logout();
        MainActivity activity = TabSupport.launch(R.id.tab_favorite);
        // texts() is expected to find this single string in the favourite layout, so no list rows
        // or other labels may be present while signed out.
        assertEquals(Arrays.asList("คุณยังไม่ได้ล๊อกอิน"), texts(activity.findViewById(R.id.layout_favorite)));

        TabSupport.signIn("none@example.com", "Member", "{" + VIDEOS + "}");
        activity = TabSupport.launch(R.id.tab_favorite);
        assertEquals(Arrays.asList("คุณยังไม่มีรายการโปรด"), texts(activity.findViewById(R.id.layout_favorite)));
    }

    /** A resume reloads the favourites, after none, for the account now signed in, and listens to them once. */
    @Test
    public void resumeReloadsFavouritesListenedToOnce() throws Exception {
        TabSupport.signIn("none2@example.com", "Member", "{" + VIDEOS + "}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_favorite).performClick();
        settle();
        // Taken before the second sign-in, so the final assertion shows the resume replaced the
        // listener instead of adding another.
        int listeners = liveListeners();
        TabSupport.signIn("fav2@example.com", "Member", "{" + VIDEOS + ",\"favorites\":{\"UID\":{\"k1\":\"v1\"}}}");
        // No tab tap follows, so Welcome can only come from the resume reloading k1 for the newly
        // signed-in account.
        controller.pause().resume();
        settle();
        assertEquals(Arrays.asList("Welcome"), titles(controller.get()));
        assertEquals(listeners, liveListeners());
    }

    /** The Firebase stand-in's live registrations. */
    private static int liveListeners() throws Exception {
        // getDeclaredField reaches the private static field, and get(null) is used because the
        // field is static.
        Field live = FirebaseDatabase.class.getDeclaredField("live");
        live.setAccessible(true);
        return ((List<?>) live.get(null)).size();
    }
}
