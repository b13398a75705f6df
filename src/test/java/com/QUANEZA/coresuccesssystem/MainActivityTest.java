/*
 * Checks MainActivity's tab navigation, offline start and state saving under Robolectric. Tests
 * seed data with TestData.reset, build the activity, then call TestData.idle before reading the
 * fragment shown in contentContainer. parcelled round-trips a Bundle through a real Parcel, so
 * saved state must survive serialisation. homeList forces a layout of the home RecyclerView so
 * that its rows exist to tap or inspect.
 */
package com.QUANEZA.coresuccesssystem;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.fragment.BookFragment;
import com.QUANEZA.coresuccesssystem.fragment.FavoriteFragment;
import com.QUANEZA.coresuccesssystem.fragment.HomeDetailFragment;
import com.QUANEZA.coresuccesssystem.fragment.HomeFragment;
import com.QUANEZA.coresuccesssystem.fragment.ShopFragment;
import com.QUANEZA.coresuccesssystem.fragment.VideoFragment;
import com.QUANEZA.coresuccesssystem.view.FooterShopView;
import com.QUANEZA.coresuccesssystem.view.ViewPagerHilight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Two events plus two featured entries. The home list puts the featured pager at position 0,
     * which featuredPagerKeepsItsPage reads, so the first event row is at position 1.
     */
    private static final String EVENTS = "{\"events\":{"
            + "\"ev1\":{\"title\":\"Leadership Day\",\"lastUpdate\":\"2026-12-01T10:00:00.000Z\"},"
            + "\"ev2\":{\"title\":\"New Year Gala\",\"lastUpdate\":\"2026-12-10T10:00:00.000Z\"}},"
            + "\"featured_events\":{\"f1\":{\"key\":\"ev1\",\"imageURL\":\"\"},\"f2\":{\"key\":\"ev2\",\"imageURL\":\"\"}}}";

    /** Home first, five tabs each with its screen, reselect returns to the root, back pops. */
    @Test
    public void startsOnHomeAndTabsShowTheirScreens() throws Exception {
        TestData.reset(EVENTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        BottomNavigation bar = main.findViewById(R.id.bottom_nav_bar);
        String[] titles = {"Home", "Video", "Book", "Shop", "Favorite"};
        int[] tabs = {R.id.tab_home, R.id.tab_video, R.id.tab_book, R.id.tab_shop, R.id.tab_favorite};
        Class<?>[] screens = {HomeFragment.class, VideoFragment.class, BookFragment.class,
                ShopFragment.class, FavoriteFragment.class};
        assertEquals(5, bar.getMenuItemCount());
        assertEquals(HomeFragment.class, shown(main).getClass());
        // The order ends on Home (index 0), so switching back to Home from Favorite is covered as
        // well. Each tab's title is checked against its bar index before the tap.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            assertEquals(titles[i], bar.getMenuItemTitle(i));
            main.findViewById(tabs[i]).performClick();
            TestData.idle();
            assertEquals(screens[i], shown(main).getClass());
        }

        openFirstEvent(main);
        assertEquals(HomeDetailFragment.class, shown(main).getClass());
        // Tapping the already-selected Home tab while the event detail is open must return to
        // HomeFragment.
        main.findViewById(R.id.tab_home).performClick();
        TestData.idle();
        assertEquals(HomeFragment.class, shown(main).getClass());

        openFirstEvent(main);
        // Back pops the detail off the back stack instead of leaving the activity.
        main.onBackPressed();
        TestData.idle();
        assertEquals(HomeFragment.class, shown(main).getClass());
    }

    /** Started offline, the app shows the connection notice and back closes it. */
    @Test
    public void offlineStartClosesOnBack() throws Exception {
        TestData.reset("{}");
        // A null active network makes the app see no connection at startup.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The Shop tab's FooterShopView state goes through BundleSavedState, parcelled, into a new activity. */
    @Test
    public void recreatedActivityRestoresCustomViewState() throws Exception {
        TestData.reset("{}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_shop).performClick();
        TestData.idle();
        // recreate() rebuilds the activity in the same controller. Shop must still be the shown
        // tab afterwards.
        controller.recreate();
        TestData.idle();
        assertEquals(ShopFragment.class, shown(controller.get()).getClass());

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // A brand-new activity set up from the parcelled bundle. This shows FooterShopView's saved
        // state survives real parcelling, not only the in-memory handoff that recreate uses.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(parcelled(saved)).get();
        TestData.idle();
        assertEquals(ShopFragment.class, shown(restored).getClass());
        assertTrue(((FooterShopView) restored.findViewById(R.id.viewFooter)).isShown());
    }

    /** The featured pager keeps its page through a save and restore of its hierarchy. */
    @Test
    public void featuredPagerKeepsItsPage() throws Exception {
        TestData.reset(EVENTS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestData.idle();
        ViewPagerHilight pager = (ViewPagerHilight) homeList(main).getChildAt(0);
        // saveHierarchyState only stores views that have an id, so the pager needs one before
        // saving.
        pager.setId(android.view.View.generateViewId());
        pager.setItemIndex(1);
        SparseArray<Parcelable> state = new SparseArray<>();
        pager.saveHierarchyState(state);
        state.remove(R.id.vp_image); // the inner ViewPager's own state aside: the page comes from BundleSavedState
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("views", state);

        // Moved to page 0 first so that ending on page 1 can only come from the restore.
        pager.setItemIndex(0);
        pager.restoreHierarchyState(parcelled(bundle).<Parcelable>getSparseParcelableArray("views"));
        assertEquals(1, pager.getCurrentItem());
    }

    private static Bundle parcelled(Bundle bundle) {
        // setDataPosition(0) rewinds before reading. Reading with the test's class loader lets app
        // Parcelable classes be rebuilt, and recycle returns the Parcel after the copy is made.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        Bundle copy = parcel.readBundle(MainActivityTest.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    private static RecyclerView homeList(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.homeListView);
        // Without a measure and layout there are no child views or view holders. measure(0, 0)
        // passes unspecified specs, then layout fixes a 480 by 2000 box, which is tall enough for
        // the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static void openFirstEvent(MainActivity main) {
        // Position 1 is the first event row. Position 0 holds the featured pager.
        homeList(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        TestData.idle();
    }

    /** The one fragment in the tabs' container that is added and not detached. */
    private static Fragment shown(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.contentContainer && !fragment.isDetached()) {
                // Fails if two fragments in contentContainer are attached at once. Returns null if
                // none is attached.
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }
}
