/*
 * Shows the home list of events: it loads featured entries and then all events from Firebase,
 * matches each featured entry to its event by key, sorts the events newest update first and hands
 * them to EventManager for the adapter to draw. Loading is chained. loadDataFromFIR reads
 * featured_events, and that listener then reads events; whichever listener ends the chain resets
 * the progress and the isInitDataLoading flag. Search swaps EventManager's list for title matches
 * taken from a saved copy of the full list, and restores the copy on close. The profile image
 * opens the main menu when signed in, or the login screen otherwise.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.adapter.EventRecycleAdapter;
import com.QUANEZA.coresuccesssystem.manager.EventManager;
import com.QUANEZA.coresuccesssystem.manager.FeatureEventManager;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.model.FeatureEvent;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.util.MainMenu;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TimeZone;

public class HomeFragment extends BaseFragment {

    // loading data flag
    private boolean isInitDataLoading = false;

    // database instances
    private DatabaseReference dbEventRef;
    /**
     * Both references are set in init, from the events and featured_events nodes; the featured
     * node is always read first so its keys are known when events arrive.
     */
    private DatabaseReference dbFeatureEventRef;

    RecyclerView recyclerView;
    private EventRecycleAdapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    RoundedImageView profileImage;
    ImageView logoImage;

    /**
     * Filled by featureEventListener and cleared at the start of each reload; eventListener then
     * attaches the matching event to each entry in place.
     */
    private ArrayList<FeatureEvent> featureEvents;
    SearchView searchView;
    /**
     * Holds the latest title filter of originalEvents and is cleared when search closes.
     */
    ArrayList<Event> searchResults;
    /**
     * The full list captured when search opens; every query filters from it, and closing search
     * puts it back into EventManager.
     */
    ArrayList<Event> originalEvents;

    // search query text string
    private String mQueryString;

    /**
     * Signed-in users get the main menu, whose sign-out callback resets the profile image to the
     * default drawable with a transparent border; signed-out users are sent to the login fragment
     * through MainActivity.
     */
    final View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // check if user is logged in
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                // go to main menu which is login status (to logout)
                new MainMenu(new MainMenu.MainMenuListener() {
                    @Override
                    public void userSignedOut() {
                        // change ui profile after logout
                        profileImage.setImageResource(R.drawable.profile);
                        profileImage.setBorderColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                    }
                    }, getContext(), "Home").showMainMenu();
            } else {
                // go to login screen
                ((MainActivity)getActivity()).addLoginFragment();
            }
        }
    };

    final ValueEventListener featureEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // An empty snapshot leaves featureEvents as loadDataFromFIR cleared it, so events
            // still load with no featured entries.
            if (dataSnapshot.getChildrenCount() > 0) {
                ArrayList<FeatureEvent> featureEventsFromFirebase = new ArrayList<>();
                for (DataSnapshot postSnapshot: dataSnapshot.getChildren()) {
                    // Each child is read as a raw map: its imageURL builds the entry, and its key
                    // field, not the child's own key, becomes the id later matched against event
                    // keys.
                    HashMap<String, String> featureEventMap = (HashMap)postSnapshot.getValue();
                    FeatureEvent featureEvent = new FeatureEvent(featureEventMap != null ? featureEventMap.get("imageURL") : null);
                    featureEvent.setId(featureEventMap != null ? featureEventMap.get("key") : null);
                    featureEventsFromFirebase.add(featureEvent);
                }
                // The list is replaced only after the full pass, and the events read that follows
                // uses it for matching.
                featureEvents = featureEventsFromFirebase;
            }

            // load events now
            dbEventRef.addListenerForSingleValueEvent(eventListener);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A failed featured read ends the chain here: events are not read, and only the
            // progress and the loading flag are reset.
            hideProgress();
            isInitDataLoading = false;
        }
    };

    final ValueEventListener eventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The manager's featured list is emptied first and is set again only when at least one
            // event exists.
            FeatureEventManager.getInstance().getFeatureEvents().clear();
            ArrayList<Event> eventsFromFIR = new ArrayList<>();

            // construct data table rows
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Event event = postSnapshot.getValue(Event.class);
                    if (event != null) {
                        // The database key becomes the event id, which is also the value featured
                        // entries are matched against.
                        event.setId(postSnapshot.getKey());
                    }
                    eventsFromFIR.add(event);

                    // check if this event is current feature event of app and initialze featured event with real event info.
                    for (FeatureEvent featureEvent : featureEvents) {
                        // Every featured entry whose id equals this key receives this event, so
                        // two entries sharing an id both get it.
                        if (featureEvent.getId().equals(postSnapshot.getKey())) {
                            featureEvent.setEventForFeature(event);
                        }
                    }

                    // Called once per event with the same list, so after the loop the manager
                    // holds featureEvents with all matches applied.
                    FeatureEventManager.getInstance().setFeatureEvents(featureEvents);
                }

                hideProgress();
                isInitDataLoading = false;

                // reverseOrder flips the ascending date comparison into newest first, so an event
                // with a later lastUpdate stamp sorts above one with an earlier stamp.
                Collections.sort(eventsFromFIR, Collections.<Event>reverseOrder(new Comparator<Event>(){

                    // Parses UTC stamps with milliseconds and a literal Z; one formatter instance
                    // is shared by every compare call of this sort.
                    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                    public int compare(Event left, Event right) {
                        int ret = -1;
                        try {
                            // The zone is set to GMT because the literal Z is not read as a zone
                            // by the pattern, so without this the stamps would be parsed in device
                            // local time.
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                            sdf.parse(left.getLastUpdate());
                            sdf.parse(right.getLastUpdate());

                            // Compares the parsed Dates in ascending order; a stamp that fails to
                            // parse, or is null, lands in the catch, where
                            // Helper.compareUnparsedStamps decides the order instead.
                            ret = sdf.parse(left.getLastUpdate()).compareTo(sdf.parse(right.getLastUpdate()));
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                            ret = Helper.compareUnparsedStamps(sdf, left.getLastUpdate(), right.getLastUpdate());
                        }
                        return ret;
                    }
                }));

                // EventManager is the adapter's data source, so the sorted list appears only after
                // notifyDataSetChanged.
                EventManager.getInstance().setEvents(eventsFromFIR);
                mAdapter.notifyDataSetChanged();
            } else {
                // With no events, the progress and the flag are reset, but EventManager and the
                // adapter keep their previous list.
                hideProgress();
                isInitDataLoading = false;
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            hideProgress();
            isInitDataLoading = false;
        }
    };

    View.OnClickListener searchOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opening search hides the profile and the logo so the search view can take the full
            // header width.
            profileImage.setVisibility(View.GONE);
            logoImage.setVisibility(View.GONE);

            // search view width full parent with search button
            searchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // set search mode
            mAdapter.setSearchMode(true);

            mAdapter.notifyDataSetChanged();
            // Saves the current full list for filtering and for restoring on close; the adapter
            // refresh just before still shows the unfiltered list.
            originalEvents = EventManager.getInstance().getEvents();
        }
    };

    SearchView.OnCloseListener searchCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            profileImage.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);

            // Closing restores the narrow search view, leaves search mode and puts the saved full
            // list back into EventManager before redrawing.
            searchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mAdapter.setSearchMode(false);
            EventManager.getInstance().setEvents(originalEvents);
            searchResults.clear();
            mAdapter.notifyDataSetChanged();
            // Returning false lets SearchView run its default close handling.
            return false;
        }
    };

    /**
     * hide progress
     */
    private void hideProgress() {

        // check whether swipe refresh is running
        if (swipeRefreshLayout.isRefreshing()) {
            // Only one indicator is active at a time: the pull-to-refresh spinner if it is
            // running, otherwise Helper's progress dialog.
            swipeRefreshLayout.setRefreshing(false);
        } else {
            Helper.hideProgress();
        }
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void init(Bundle savedInstanceState) {
        // Created in onCreate so the lists and references exist before onCreateView wires the
        // listeners that use them.
        featureEvents = new ArrayList<>();
        originalEvents = new ArrayList<>();
        searchResults = new ArrayList<>();
        dbEventRef = FirebaseDatabase.getInstance().getReference("events");
        dbFeatureEventRef = FirebaseDatabase.getInstance().getReference("featured_events");
    }

    private void initInstances(View v, Bundle savedInstanceState) {
        profileImage = v.findViewById(R.id.iv_home_profile);
        profileImage.setOnClickListener(profileClickListener);

        logoImage = v.findViewById(R.id.ivLogo);

        swipeRefreshLayout = v.findViewById(R.id.swipe_event);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets the adapter's pager index to the first page and reloads both
                // featured and regular events.
                mAdapter.setPreviousViewPagerIndex(0);
                loadDataFromFIR();
            }
        });

        // Set before initUser so onResume does not start a second user-data load while this first
        // one runs; the load listeners clear it.
        this.isInitDataLoading = true;
        initUser();

        searchView = v.findViewById(R.id.search_event);
        searchView.setOnSearchClickListener(searchOpenListener);
        searchView.setOnCloseListener(searchCloseListener);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                mQueryString = s;
                searchResults = searchEventOf(originalEvents, mQueryString);
                EventManager.getInstance().setEvents(searchResults);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });
        // setup listview
        recyclerView = v.findViewById(R.id.homeListView);

        // set layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // create adapter only 1 time
        if (mAdapter == null) {
            // Kept across view recreations, so the adapter and its click listener are built once
            // per fragment instance while the RecyclerView is new each time.
            mAdapter = new EventRecycleAdapter();
            mAdapter.setRefreshLayout(swipeRefreshLayout);
            mAdapter.setOnClickHighLightListener(new EventRecycleAdapter.HomeListAdapterListener() {
                @Override
                public void onClickEventHighlightListener(Event event) {
                    moveToEventDetail(event);
                }
            });
        }
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * initiate user profile
     */
    private void initUser() {
        // check logged in user then update ui of profile
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {

            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));

            // Without a profile, user data is loaded first and events load from the finish
            // callback; the early return keeps events from being loaded twice.
            if (UserManager.getInstance().getCurrentUser().getUserProfile() == null) {
                // init user data
                UserManager.getInstance().initUserData();
                UserManager.getInstance().setListener(new UserManager.UserManagerListener() {

                    @Override
                    public void finishInitUser() {
                        hideProgress();
                        Helper.setupProfileUI(profileImage);
                        loadDataFromFIR();
                    }
                });
                return;
            }
            // hide progress
            hideProgress();
            Helper.setupProfileUI(profileImage);
        }
        // Reached when signed out or when the profile already exists; events load without waiting
        // for user data.
        loadDataFromFIR();
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null)
            onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        initInstances(v, savedInstanceState);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // setQuery with false does not submit, but the text change still reaches
        // onQueryTextChange, which refilters with an empty query and so matches every event in
        // originalEvents.
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            Helper.hideSoftKeyboard(searchView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only the profile, and only when signed in with no initial load running; unlike
        // initUser, it never reloads events.
        if (FirebaseAuth.getInstance().getCurrentUser() != null && isInitDataLoading == false) {

            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));

            // init user data
            UserManager.getInstance().initUserData();
            UserManager.getInstance().setListener(new UserManager.UserManagerListener() {

                @Override
                public void finishInitUser() {
                    hideProgress();
                    Helper.setupProfileUI(profileImage);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void loadDataFromFIR() {

        // Helper's dialog is shown only for loads that were not started by a pull, which matches
        // hideProgress hiding whichever indicator is active.
        if (!swipeRefreshLayout.isRefreshing()) {
            Helper.showProgress(getContext(), null, "Loading...");
        }
        // Cleared before the read so that a featured node with no children yields no featured
        // entries.
        featureEvents.clear();
        // read data from feature event data then with captured key of feature event data, read original event data from firebase table.
        dbFeatureEventRef.orderByKey().addListenerForSingleValueEvent(featureEventListener);
    }

    private void moveToEventDetail(Event event) {
        HomeDetailFragment homeDetailFragment = new HomeDetailFragment();
        Bundle bundle = new Bundle();
        // The event goes in as a Parcelable and the back label as a string; if there is no
        // navigation object, nothing is pushed.
        bundle.putParcelable("event", event);
        bundle.putString("previous_event", getString(R.string.back_button_title_event));
        homeDetailFragment.setArguments(bundle);
        if (navigation != null) {
            navigation.pushFragment(homeDetailFragment, null);
        }
    }

    /**
     * search event of events by query string
     * @param events
     * @param query
     * @return
     */
    private ArrayList<Event> searchEventOf(ArrayList<Event> events, String query) {
        ArrayList<Event> resultEvents = new ArrayList<>();

        for (Event event : events) {
            // Case-insensitive substring match on the title; for example, the query "run" matches
            // "Morning Run", and an empty query matches every event.
            if (event.getTitle().toLowerCase().contains(query.toLowerCase())) {
                resultEvents.add(event);
            }
        }

        return resultEvents;
    }
}
