/*
 * Shows a pull-to-refresh list of videos under a pager of featured videos, both read from the
 * Firebase Realtime Database, and lets the user search titles and open a video. Loading is a
 * chain: initUser, or a pull-to-refresh, calls loadFeatureVideoFromFIR, whose featured read always
 * starts the video read, and videoListener sorts the videos and stores them in the VideoManager
 * and FeatureVideoManager singletons before both adapters are refreshed. Search swaps the
 * VideoManager list for filtered copies of allVideos and restores the full list on close. Taps
 * from the list and from the pager both go through getCurrentSessionUser, which checks login,
 * access level and the stored session device before opening the detail screen.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import com.QUANEZA.coresuccesssystem.adapter.VideoRecycleAdapter;
import com.QUANEZA.coresuccesssystem.manager.FeatureVideoManager;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.manager.VideoManager;
import com.QUANEZA.coresuccesssystem.model.FeatureVideo;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.util.MainMenu;
import com.QUANEZA.coresuccesssystem.view.VideoHighlightViewGroup;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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

public class VideoFragment extends BaseFragment {

    /**
     * Rebuilt each time one of the login or problem dialogs is shown; it keeps no state between
     * dialogs.
     */
    AlertDialog.Builder dialogBuilder;
    RoundedImageView profileImageView;
    ImageView logoImageView;
    SearchView searchView;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Written only by onQueryTextChange and passed straight to searchVideoOf.
     */
    private String mQueryString;

    private DatabaseReference dbVideoRef;
    private DatabaseReference dbFeatureVideoRef;
    private VideoRecycleAdapter mAdapter;
    /**
     * Featured entries from the last featured read that had children; videoListener fills in their
     * Video objects. It starts empty from init and keeps its previous contents when a later
     * featured snapshot is empty.
     */
    private ArrayList<FeatureVideo> featureVideos;
    RecyclerView videoRecyclerView;
    /**
     * Replaced on every query change; allVideos is the full list captured when search opens and is
     * put back into VideoManager on close.
     */
    ArrayList<Video> searchResults;
    ArrayList<Video> allVideos;
    /**
     * True from initInstances until a video read finishes or either read is cancelled; onResume
     * skips its profile reload while it is set.
     */
    private boolean isInitDataLoading = false;

    /**
     * Device ID read from sessions/<uid>/deviceID; checkPermissionBeforeMove compares it with this
     * device's ANDROID_ID. It becomes null after a cancelled read.
     */
    private String currentSessionDeviceID;

    /**
     * First step of the two-step load. It always chains the video read, even when there are no
     * featured children, so the video list still loads without featured entries.
     */
    final ValueEventListener featureVideoListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getChildrenCount() > 0) {
                ArrayList<FeatureVideo> featureVideos = new ArrayList<>();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Each child is read as a map of strings, and a null map gives a FeatureVideo
                    // with a null image URL and a null id.
                    HashMap<String, String> map = (HashMap<String, String>) postSnapshot.getValue();

                    FeatureVideo fv = new FeatureVideo(map != null ? map.get("imageURL") : null);
                    fv.setId(map != null ? map.get("key") : null);
                    featureVideos.add(fv);
                }
                // The field is replaced only when children exist.
                VideoFragment.this.featureVideos = featureVideos;
            }

            // Started only after featureVideos is assigned, because videoListener matches video
            // keys against these entries.
            VideoFragment.this.dbVideoRef.addListenerForSingleValueEvent(videoListener);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // No video read is started on this path, so the loading state is cleared here.
            hideProgress();
            isInitDataLoading = false;
        }
    };

    /**
     * Rebuilds the shared video list and the featured list. Lists and adapters are updated only
     * when at least one video child exists; the progress indicator closes either way.
     */
    final ValueEventListener videoListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Cleared first, so when the videos snapshot is empty the pager ends with no featured
            // pages.
            FeatureVideoManager.getInstance().getFeatureVideos().clear();
            ArrayList<Video> videos = new ArrayList<Video>();
            if (dataSnapshot.getChildrenCount() > 0) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Video video = postSnapshot.getValue(Video.class);
                    // The database key becomes the video id. A null value is still added to the
                    // list.
                    if (video != null) video.setId(postSnapshot.getKey());
                    videos.add(video);

                    // A featured entry gets the video whose child key equals its "key" field; for
                    // example, an entry with key "abc" receives the video stored under videos/abc.
                    for (FeatureVideo f : featureVideos) {
                        if (f.getId().equals(postSnapshot.getKey())) {
                            f.setVideoForFeature(video);
                        }
                    }
                    // Called once per video child with the same list, so the manager ends up
                    // holding featureVideos with every match made.
                    FeatureVideoManager.getInstance().setFeatureVideos(featureVideos);
                }
                VideoFragment.this.isInitDataLoading = false;

                // reverseOrder turns the ascending date comparison into newest first, so a video
                // with a later lastUpdate sorts ahead of one updated earlier.
                Collections.sort(videos, Collections.reverseOrder(new Comparator<Video>() {
                    // Matches UTC timestamps with milliseconds and a literal Z. One formatter is
                    // shared by all compare calls of this sort.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                    @Override
                    public int compare(Video v1, Video v2) {
                        int res = -1;
                        try {
                            // The quoted 'Z' is matched as plain text rather than read as a zone,
                            // so the zone is set to GMT explicitly to read these stamps as UTC.
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            sdf.parse(v1.getLastUpdate());
                            sdf.parse(v2.getLastUpdate());
                            res = sdf.parse(v1.getLastUpdate()).compareTo(sdf.parse(v2.getLastUpdate()));
                        } catch (ParseException | NullPointerException e) {
                            e.printStackTrace();
                            res = Helper.compareUnparsedStamps(sdf, v1.getLastUpdate(), v2.getLastUpdate());
                        }
                        return res;
                    }
                }));
                // The sorted list is published before both adapters are told to redraw.
                VideoManager.getInstance().setVideos(videos);
                mAdapter.notifyDataSetChanged();
                featureVideoPagerAdapter.notifyDataSetChanged();
                // Closes whichever indicator loadFeatureVideoFromFIR opened: the swipe spinner or
                // the progress dialog.
                hideProgress();
            } else {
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

    /**
     * The page count is read live from FeatureVideoManager, so notifyDataSetChanged after a video
     * read picks up the new size.
     */
    PagerAdapter featureVideoPagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the added view itself, so a page matches its object by
            // identity.
            return view == object;
        }

        @Override
        public int getCount() {
            return FeatureVideoManager.getInstance().getFeatureVideos().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page gets the same listener, so a tap on a featured video follows the same
            // access checks as a tap in the list.
            VideoHighlightViewGroup highlightViewGroup = new VideoHighlightViewGroup(getContext(),FeatureVideoManager.getInstance().getFeatureVideos().get(position),videoHighlightListener);
            // Container padding is cleared each time a page is created.
            container.setPadding(0,0,0,0);
            container.addView(highlightViewGroup);
            return highlightViewGroup;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * A signed-in user gets the main menu, whose sign-out callback redraws the avatar. Otherwise
     * MainActivity adds the login fragment. The login dialogs reach this same path through
     * performClick.
     */
    final View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                MainMenu menu = new MainMenu(new MainMenu.MainMenuListener() {
                    @Override
                    public void userSignedOut() {
                        Helper.setupProfileUI(profileImageView);
                    }
                }, getContext(),"Video");
                menu.showMainMenu();
            } else {
                ((MainActivity) getActivity()).addLoginFragment();
            }
        }
    };

    /**
     * Hides the profile image and the logo so the search field fills the row.
     */
    View.OnClickListener searchOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            profileImageView.setVisibility(View.GONE);
            logoImageView.setVisibility(View.GONE);
            searchView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdapter.setSearchMode(true);
            mAdapter.notifyDataSetChanged();
            // Captures the full list before any query change, because onQueryTextChange always
            // filters allVideos.
            allVideos = VideoManager.getInstance().getVideos();
        }
    };

    /**
     * Undoes search mode and puts the full list back into VideoManager. Returning false lets
     * SearchView carry out its own close handling.
     */
    SearchView.OnCloseListener searchCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            profileImageView.setVisibility(View.VISIBLE);
            logoImageView.setVisibility(View.VISIBLE);
            searchView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAdapter.setSearchMode(false);
            VideoManager.getInstance().setVideos(allVideos);
            searchResults.clear();
            mAdapter.notifyDataSetChanged();
            return false;
        }
    };

    VideoHighlightViewGroup.VideoHighlightItemListener videoHighlightListener = new VideoHighlightViewGroup.VideoHighlightItemListener() {
        @Override
        public void onClickVideoHighlightListener(Video video) {
            getCurrentSessionUser(video);
        }
    };

    /**
     * Arguments are set to an empty bundle.
     */
    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * init runs before onCreateView, so the lists and database references exist when the view
     * wiring starts the load.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * An open search is emptied, collapsed and its keyboard hidden when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            Helper.hideSoftKeyboard(searchView);
        }
    }

    /**
     * Reloads the profile to refresh the avatar for a signed-in user. It is skipped during the
     * initial load, because initUser already handles the profile then.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (FirebaseAuth.getInstance().getCurrentUser() != null && !isInitDataLoading) {
            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));
            UserManager.getInstance().initUserData();
            UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
                @Override
                public void finishInitUser() {
                    hideProgress();
                    Helper.setupProfileUI(profileImageView);
                }
            });
        }
    }

    /**
     * Creates the empty working lists and points the two references at the "videos" and
     * "featured_videos" nodes.
     */
    private void init(Bundle savedInstanceState) {
        featureVideos = new ArrayList<>();
        searchResults = new ArrayList<>();
        allVideos = new ArrayList<>();
        dbVideoRef = FirebaseDatabase.getInstance().getReference("videos");
        dbFeatureVideoRef = FirebaseDatabase.getInstance().getReference("featured_videos");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The flag is set before initUser so that the load started there counts as the initial load.
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {
        profileImageView = rootView.findViewById(R.id.iv_video_profile);
        profileImageView.setOnClickListener(profileClickListener);
        logoImageView = rootView.findViewById(R.id.iv_video_logo);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_video);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the adapter's pager position to the first page before reloading.
                mAdapter.setPreviousViewPagerIndex(0);
                loadFeatureVideoFromFIR();
            }
        });
        isInitDataLoading = true;
        initUser();

        searchView = rootView.findViewById(R.id.search_video);
        searchView.setOnSearchClickListener(searchOpenListener);
        searchView.setOnCloseListener(searchCloseListener);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mQueryString = newText;
                // Filtering runs over the full list captured on open, so deleting characters
                // widens the results again.
                searchResults = searchVideoOf(allVideos, mQueryString);
                VideoManager.getInstance().setVideos(searchResults);
                mAdapter.notifyDataSetChanged();
                return true;
            }
        });

        videoRecyclerView = rootView.findViewById(R.id.videoListView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        videoRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is created once per fragment instance and reused when the view is recreated.
        if (mAdapter == null) {
            mAdapter = new VideoRecycleAdapter();
            mAdapter.setRefreshLayout(swipeRefreshLayout);
            mAdapter.setOnClickHighLightListener(new VideoRecycleAdapter.VideoListAdapterListener() {
                @Override
                public void onClickVideoHighlightListener(Video video) {
                    getCurrentSessionUser(video);
                }
            });
        }
        videoRecyclerView.setAdapter(mAdapter);
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Passes the video as a Parcelable under "video" and the back-button title under
     * "previous_video", then pushes the detail fragment onto the navigation stack.
     */
    private void moveToVideoDetail(Video selectedVideo) {
        VideoDetailFragment videoDetailFragment = new VideoDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", selectedVideo);
        bundle.putString("previous_video", getString(R.string.back_button_title_video));
        videoDetailFragment.setArguments(bundle);
        navigation.pushFragment(videoDetailFragment, null);
    }

    /**
     * If the user is signed in without a loaded profile, the load waits for finishInitUser, and
     * the return keeps it from starting twice. Signed-out users, and users whose profile is
     * already loaded, start the load at once.
     */
    private void initUser() {
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));
            if (UserManager.getInstance().getCurrentUser().getUserProfile() == null) {
                UserManager.getInstance().initUserData();
                UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
                    @Override
                    public void finishInitUser() {
                        hideProgress();
                        Helper.setupProfileUI(profileImageView);
                        loadFeatureVideoFromFIR();
                    }
                });
                return;
            } else {
                hideProgress();
                Helper.setupProfileUI(profileImageView);
            }
        }
        loadFeatureVideoFromFIR();
    }

    private void loadFeatureVideoFromFIR() {
        // During a pull-to-refresh the swipe spinner already shows progress, so no dialog is
        // opened; hideProgress makes the same choice when closing.
        if (!swipeRefreshLayout.isRefreshing()) {
            Helper.showProgress(getContext(), null, "Loading...");
        }

        // A single read of the featured node, ordered by key.
        dbFeatureVideoRef
                .orderByKey()
                .addListenerForSingleValueEvent(featureVideoListener);
    }

    /**
     * Matches titles by case-insensitive substring and keeps the input order. For example, the
     * query "talk" matches "Morning Talk", since both sides are lowercased first. An empty query
     * matches every title.
     */
    private ArrayList<Video> searchVideoOf(ArrayList<Video> videos, String searchTxt) {
        ArrayList<Video> videoSearchResult = new ArrayList<>();
        for (Video v : videos) {
            if (v.getTitle().toLowerCase().contains(searchTxt.toLowerCase())) {
                videoSearchResult.add(v);
            }
        }
        return videoSearchResult;
    }

    /**
     * Opens the video only when a profile is loaded, the level is permitted and the stored session
     * device matches this device; each failed check shows its own dialog.
     */
    private void checkPermissionBeforeMove(UserManager userManager, Video video) {
        if (userManager.getCurrentUser().getUserProfile() == null) {
            dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setTitle(R.string.dialog_login_title)
                    .setPositiveButton(R.string.dialog_login_button_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The login button reuses the profile click path, which opens the
                            // login fragment or the menu.
                            profileImageView.performClick();
                        }
                    })

                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
            return;
        }
        // The level check comes before the device check, so a user without access never reaches
        // the session-expired dialog.
        if (userManager.checkPermissionIsAllow(video.getLevel())) {
            String androidID = Settings.Secure.getString(getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // Opens only when ANDROID_ID is non-empty and equal to the session's stored device ID.
            // Otherwise the dialog logs the user out, redraws the avatar and shows the login
            // screen.
            if (androidID != null && !androidID.equals("") && androidID.equals(currentSessionDeviceID)) {
                moveToVideoDetail(video);
            } else {
                new MaterialDialog.Builder(getContext())
                        .title("Session expired.")
                        .content("Please login again.")
                        .positiveText("OK")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                UserManager.getInstance().Logout();
                                Helper.setupProfileUI(profileImageView);
                                ((MainActivity) getActivity()).addLoginFragment();
                            }
                        })
                        .show();
            }
        } else {
            // The level is not permitted: a message dialog whose only button cancels it.
            dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setTitle("Problem!")
                    .setMessage("\u0e04\u0e38\u0e13\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e23\u0e31\u0e1a\u0e0a\u0e21\u0e27\u0e35\u0e14\u0e34\u0e42\u0e2d\u0e19\u0e35\u0e49\u0e44\u0e14\u0e49 \n\u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e01\u0e32\u0e23\u0e40\u0e02\u0e49\u0e32\u0e16\u0e36\u0e07")
                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }

    /**
     * "Free" videos open without any login or session check. Any other level needs a Firebase uid
     * and a single read of that user's session device before checkPermissionBeforeMove runs.
     */
    private void getCurrentSessionUser(final Video video) {

        if (video.getLevel().equals("Free")) {
            moveToVideoDetail(video);
        } else {
            String loggedInUserId = FirebaseAuth.getInstance().getUid();

            if (loggedInUserId != null && !loggedInUserId.equals("")) {
                FirebaseDatabase.getInstance().getReference("sessions")
                        .child(loggedInUserId).child("deviceID").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Stored in the field because checkPermissionBeforeMove reads it from
                        // there.
                        currentSessionDeviceID = (String) dataSnapshot.getValue();
                        UserManager userManager = UserManager.getInstance();
                        checkPermissionBeforeMove(userManager, video);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // After a cancelled read no dialog or navigation follows, and the stored
                        // device ID is cleared.
                        currentSessionDeviceID = null;
                    }
                });
            } else {
                // With no uid, the user is prompted to log in instead of reading the session.
                dialogBuilder = new AlertDialog.Builder(getContext());
                dialogBuilder.setTitle(R.string.dialog_login_title)
                        .setPositiveButton(R.string.dialog_login_button_title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                profileImageView.performClick();
                            }
                        })

                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        }
    }

    /**
     * Stops the swipe spinner if it is refreshing; otherwise hides the progress dialog.
     */
    private void hideProgress() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            Helper.hideProgress();
        }
    }

}
