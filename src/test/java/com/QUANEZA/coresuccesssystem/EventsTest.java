/*
 * Robolectric tests for the Home tab's event list and its detail screen. Each test seeds the
 * database through TestData, launches MainActivity, and uses TabSupport to wait for posted work,
 * tap rows and read texts. The first test follows one activity through ordering, the featured
 * banner, a detail with related events, the back stack, a refresh after new data and a search. The
 * second checks that an empty database, a detail with no event, and a detail destroyed before its
 * data arrives do not throw.
 */
package com.QUANEZA.coresuccesssystem;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.fragment.HomeDetailFragment;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.QUANEZA.coresuccesssystem.TabSupport.settle;
import static com.QUANEZA.coresuccesssystem.TabSupport.text;
import static com.QUANEZA.coresuccesssystem.TabSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The tall h1600dp screen keeps every row laid out as a child view, so rows can read them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class EventsTest {

    /** Home's events, with the sort's rule: an unparsable lastUpdate keeps the others newest first. */
    @Test
    public void homeListsEventsNewestFirstOpensDetailRefreshesAndSearches() throws Exception {
        // ev1's lastUpdate cannot be parsed. featured_events points at ev2, and related_events
        // gives ev3 the single related event ev2.
        TestData.reset("{\"events\":{"
                + "\"ev1\":{\"title\":\"Undated Talk\",\"lastUpdate\":\"soon\"},"
                + "\"ev2\":{\"title\":\"Leadership Day\",\"lastUpdate\":\"2026-12-01T10:00:00.000Z\"},"
                + "\"ev3\":{\"title\":\"New Year Gala\",\"lastUpdate\":\"2026-12-10T10:00:00.000Z\"}},"
                + "\"featured_events\":{\"f1\":{\"key\":\"ev2\",\"imageURL\":\"\"}},"
                + "\"related_events\":{\"ev3\":[\"ev2\"]}}");
        MainActivity activity = TabSupport.launch(R.id.tab_home);
        // ev3 is newer than ev2, and the unparsable ev1 is last.
        assertEquals(Arrays.asList("New Year Gala", "Leadership Day", "Undated Talk"), rows(activity));

        // The highlight banner opens the featured event, ev2.
        activity.findViewById(R.id.iv_event_highlight).performClick();
        settle();
        assertEquals("Leadership Day", text(activity, R.id.tv_home_detail_title));
        activity.onBackPressed();
        settle();

        TabSupport.tap(activity.findViewById(R.id.homeListView), "New Year Gala");
        assertEquals("New Year Gala", text(activity, R.id.tv_home_detail_title));
        // The only entry under ev3 in related_events is ev2, so its title is the one related row.
        assertEquals(Arrays.asList("Leadership Day"), texts(activity.findViewById(R.id.related_event_layout)));
        activity.onBackPressed();
        settle();
        // After going back, the list keeps the same order.
        assertEquals(Arrays.asList("New Year Gala", "Leadership Day", "Undated Talk"), rows(activity));

        // The two separate writes together make ev4. It appears only after the refresh reads the
        // node again, and its later lastUpdate puts it first.
        FirebaseDatabase.getInstance().getReference("events/ev4/title").setValue("Spring Camp");
        FirebaseDatabase.getInstance().getReference("events/ev4/lastUpdate").setValue("2026-12-20T10:00:00.000Z");
        TabSupport.pullDown((SwipeRefreshLayout) activity.findViewById(R.id.swipe_event));
        assertEquals(Arrays.asList("Spring Camp", "New Year Gala", "Leadership Day", "Undated Talk"), rows(activity));

        SearchView search = activity.findViewById(R.id.search_event);
        // Clicking the search button expands the SearchView before the query is set. "GALA"
        // matching "New Year Gala" shows that the filter ignores case.
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("GALA", false);
        settle();
        assertEquals(Arrays.asList("New Year Gala"), rows(activity));
    }

    /** Home with no events, a detail without an event, and a detail closed before its related events come. */
    @Test
    public void noEventsAndDetailsWithoutTheirData() throws Exception {
        TestData.reset("{}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        settle();
        // getLatestDialog returns non-null here, so a dialog was shown during launch. The check is
        // that it is closed once the empty data has settled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The detail is pushed without an event and left at once, without settling, so its views
        // never get data.
        activity.pushFragment(HomeDetailFragment.newInstance(), null);
        activity.onBackPressed();

        FirebaseDatabase.getInstance().getReference("events/ev1/title").setValue("Leadership Day");
        // ev1 lists itself as a related event.
        FirebaseDatabase.getInstance().getReference("related_events/ev1/0").setValue("ev1");
        TabSupport.pullDown((SwipeRefreshLayout) activity.findViewById(R.id.swipe_event));
        RecyclerView list = activity.findViewById(R.id.homeListView);
        // After the refresh, ev1 is the only row, so the last child is ev1.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals("Leadership Day", text(activity, R.id.tv_home_detail_title));
        // The activity is destroyed before settling, so the related-events read finishes for a
        // screen that is gone. The test passes if nothing throws.
        controller.pause().stop().destroy();
        settle();
    }

    private static List<String> rows(MainActivity activity) {
        // The row texts in display order, as read by TabSupport.texts from the list's children.
        return texts(activity.findViewById(R.id.homeListView));
    }
}
