/*
 * Shows the signed-in user's favourite videos in a searchable list and opens a video's detail
 * screen when a row is tapped. Loading runs as a chain. initUser (or onResume) gets the user
 * profile. loadVidKeyFromFav then listens on favorites/<uid>, favKeysListener collects the unique
 * video keys, and loadVideoFromKey fetches each video from videos/<key> and publishes the result
 * to FavoriteVideoManager. The row click handler and the search both work on the list held by
 * FavoriteVideoManager. Search swaps a filtered list into it and puts the full list back on close.
 * With no user or no favourites, an inflated empty view replaces the list.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.adapter.FavVideoListAdapter;
import com.QUANEZA.coresuccesssystem.manager.FavoriteVideoManager;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.util.MainMenu;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteFragment extends BaseFragment {

    /**
     * allFavVideos is the full list captured when search opens and handed back when it closes;
     * filteredVideos is the latest search result.
     */
    ArrayList<Video> allFavVideos, filteredVideos;
    AlertDialog.Builder dialogBuilder;
    ListView videoListView;
    RoundedImageView profileImage;
    ImageView logoImage;
    SearchView searchView;

    LinearLayout favoriteLayout;
    /**
     * This view is not part of fragment_favorite; it is inflated once and added to or removed from
     * favoriteLayout as the list empties or fills.
     */
    private View emptyView;

    //variable for search action
    private Handler mHandler;
    /**
     * Holds the last text typed in the search box; each change refilters allFavVideos.
     */
    private String mQueryString;

    FavVideoListAdapter favVideoAdapter;

    private DatabaseReference dbFavoriteRef, dbVideoRef;
    /** favorites/<uid> where favKeysListener was last registered. */
    private DatabaseReference dbUserFavoriteRef;
    /**
     * Holds the unique keys from the latest favourites snapshot. Its size is the number of video
     * responses loadVideoFromKey waits for before publishing.
     */
    private ArrayList<String> videoKeys;
    /**
     * Set in initInstances. Cleared when the video load finishes or is cancelled, when there are
     * no favourites, or when no user is signed in. While it is set, onResume does not start a second profile and favourites load.
     */
    private boolean isInitDataLoading = false;

    /**
     * Runs once per fragment instance from onCreate, so the references and lists exist before
     * onCreateView wires the listeners that read them.
     */
    private void init(Bundle savedInstanceState) {
        videoKeys = new ArrayList<>();
        dbFavoriteRef = FirebaseDatabase.getInstance().getReference("favorites");
        dbVideoRef = FirebaseDatabase.getInstance().getReference("videos");
        filteredVideos = new ArrayList<>();
        allFavVideos = new ArrayList<>();
    }

    /**
     * A signed-in user gets the main menu with a sign-out callback; anyone else is sent to the
     * login fragment through MainActivity.
     */
    final View.OnClickListener onProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null){
                new MainMenu(new MainMenu.MainMenuListener() {
                    @Override
                    public void userSignedOut() {
                        profileImage.setImageResource(R.drawable.profile);
                        profileImage.setBorderColor(ContextCompat.getColor(getContext(),android.R.color.transparent));
                        searchView.setVisibility(View.GONE);
                        FavoriteVideoManager.getInstance().clearFavVideos();
                        favVideoAdapter.notifyDataSetChanged();
                        setOnEmptyScreen();
                    }
                }, getContext(), "Home").showMainMenu();
            } else {
                ((MainActivity)getActivity()).addLoginFragment();
            }
        }
    };

    /**
     * Must run after init, because the query listener reads allFavVideos. isInitDataLoading is set
     * before initUser so that the onResume following onCreateView does not start the same load a
     * second time.
     */
    private void initInstances(View rootView, Bundle savedInstanceState) {
        profileImage = rootView.findViewById(R.id.iv_fav_profile);
        logoImage = rootView.findViewById(R.id.iv_fav_logo);
        searchView = rootView.findViewById(R.id.search_fav_video);
        videoListView = rootView.findViewById(R.id.videoListView);
        profileImage.setOnClickListener(onProfileClickListener);

        favoriteLayout = rootView.findViewById(R.id.layout_favorite);
        // It is inflated without a parent, so it gets no layout params from its XML root; the
        // params below make it fill its container.
        emptyView  = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_fav_vid, null);
        emptyView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialogBuilder = new AlertDialog.Builder(getContext());

        isInitDataLoading = true;
        initUser();

        //set search view
        searchView.setOnSearchClickListener(onSearchOpenListener);
        searchView.setOnCloseListener(onSearchCloseListener);
        // Each change in the text refilters the snapshot taken when search opened and swaps the
        // result into FavoriteVideoManager. Submit returns false, so the SearchView keeps its
        // default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {return false;}
            @Override
            public boolean onQueryTextChange(String s) {
                mQueryString = s;
                filteredVideos = searchVideoOf(allFavVideos, mQueryString);
                FavoriteVideoManager.getInstance().setFavVideos(filteredVideos);
                favVideoAdapter.notifyDataSetChanged();
                return true;
            }
        });

        favVideoAdapter = new FavVideoListAdapter();
        videoListView.setAdapter(favVideoAdapter);

        videoListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * When signed in and the profile is not cached yet, it waits for UserManager's finishInitUser
     * before loading favourites; with a cached profile it loads them at once. When signed out, it
     * clears the shared favourites, shows the not-logged-in message and ends the initial-load
     * state.
     */
    private void initUser() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null){
            searchView.setVisibility(View.VISIBLE);
            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));
            if (UserManager.getInstance().getCurrentUser().getUserProfile() == null){
                UserManager.getInstance().initUserData();
                UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
                    @Override
                    public void finishInitUser() {
                        Helper.hideProgress();
                        Helper.setupProfileUI(profileImage);
                        loadVidKeyFromFav();
                    }
                });
            } else {
                Helper.hideProgress();
                Helper.setupProfileUI(profileImage);
                loadVidKeyFromFav();
            }
        } else {
            searchView.setVisibility(View.GONE);
            FavoriteVideoManager.getInstance().clearFavVideos();
            setOnEmptyScreen();
            isInitDataLoading = false;
        }
    }

    /**
     * Restores the header images, shrinks the search view back to wrap its content and hands the
     * full list back to FavoriteVideoManager. Returning false lets the SearchView run its own
     * close handling.
     */
    SearchView.OnCloseListener onSearchCloseListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            profileImage.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.VISIBLE);
            searchView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            FavoriteVideoManager.getInstance().setFavVideos(allFavVideos);
            filteredVideos.clear();
            favVideoAdapter.notifyDataSetChanged();
            return false;
        }
    };

    /**
     * Hides the header images so the search box fills the row. It also snapshots the current
     * favourites; every later filter runs against this snapshot.
     */
    View.OnClickListener onSearchOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            profileImage.setVisibility(View.GONE);
            logoImage.setVisibility(View.GONE);
            searchView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            allFavVideos = FavoriteVideoManager.getInstance().getFavVideos();
        }
    };

    /**
     * Matches case-insensitively on a substring of the title: the query "yo" keeps "Yoga Basics"
     * and drops "Stretching". An empty query keeps every video, because contains("") is true.
     */
    private ArrayList<Video> searchVideoOf(ArrayList<Video> allVideos, String queryString) {
        ArrayList<Video> filteredVideos = new ArrayList<>();
        for (Video video : allVideos)
            if (video.getTitle().toLowerCase().contains(queryString.toLowerCase())) filteredVideos.add(video);
        return filteredVideos;
    }

    /**
     * Position i indexes FavoriteVideoManager's current list, which is the filtered one while a
     * search is active.
     */
    final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            UserManager currentUser = UserManager.getInstance();
            Video selectedVideo = FavoriteVideoManager.getInstance().getFavVideos().get(i);
            moveToVideoDetail(selectedVideo);
        }
    };

    /**
     * Callers have already checked that getCurrentUser is non-null. addValueEventListener keeps
     * listening, so favKeysListener runs again whenever favorites/<uid> changes. An earlier
     * registration is removed first, so each reload listens once; onDestroyView removes it.
     */
    private void loadVidKeyFromFav() {
        Helper.showProgress(getContext(), null, "Loading...");
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        String uid = currentUser.getUid();
        videoKeys.clear();
        if (dbUserFavoriteRef != null) dbUserFavoriteRef.removeEventListener(favKeysListener);
        dbUserFavoriteRef = dbFavoriteRef.child(uid);
        dbUserFavoriteRef.addValueEventListener(favKeysListener);
    }

    /**
     * Each child of favorites/<uid> holds a video key as its string value. Duplicate keys are
     * dropped before the videos are fetched. With no children, the empty screen is shown.
     */
    final ValueEventListener favKeysListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getChildrenCount() > 0){
                videoKeys.clear();
                for (DataSnapshot vidKey : dataSnapshot.getChildren()){
                    String extractedKey = (String) vidKey.getValue();
                    if (videoKeys.contains(extractedKey)) continue;
                    videoKeys.add(extractedKey);
                }
                loadVideoFromKey();
            } else {
                // The progress is hidden here because the empty branch of loadVideoFromKey does
                // not hide it. That branch then shows the empty screen.
                Helper.hideProgress();
                videoKeys.clear();
                loadVideoFromKey();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Only the progress is hidden; the list already on screen is left as it was.
            Helper.hideProgress();
        }
    };

    /**
     * Starts one single-value read per key and collects the results in loadedVideo, which all the
     * callbacks share; nothing is published until the number of responses equals videoKeys.size().
     * Example: keys a, b and c, where b was deleted. After three responses loadedVideo holds
     * videoA, null and videoC in arrival order, the null is removed and two videos are published.
     */
    private void loadVideoFromKey() {
        final ArrayList<Video> loadedVideo = new ArrayList<>();
        if (videoKeys.size() != 0){
            // The list is shown before any video arrives, so the empty view is gone while the
            // reads are pending.
            setOnListScreen();
            for (final String videoKey : videoKeys) {
                dbVideoRef.child(videoKey).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Video video = dataSnapshot.getValue(Video.class);
                        // The id is taken from the node key under videos. A key whose video was
                        // deleted gives null, which counts as a response and is dropped below.
                        if (video != null) video.setId(dataSnapshot.getKey());
                        loadedVideo.add(video);
                        if (videoKeys.size() == loadedVideo.size()) {
                            // Removes every null entry, not just the first, so any number of
                            // deleted videos are dropped.
                            loadedVideo.removeAll(Collections.singleton(null));
                            Helper.hideProgress();
                            isInitDataLoading = false;
                            FavoriteVideoManager.getInstance().setFavVideos(loadedVideo);
                            favVideoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Helper.hideProgress();
                        isInitDataLoading = false;
                    }
                });
            }
        } else {
            setOnEmptyScreen();
            FavoriteVideoManager.getInstance().clearFavVideos();
            favVideoAdapter.notifyDataSetChanged();
            isInitDataLoading = false;
        }
    }

    /**
     * Passes the video and the label "Favorite" as arguments and pushes the detail fragment
     * through the inherited navigation.
     */
    private void moveToVideoDetail(Video selectedVideo) {
        VideoDetailFragment fragmentVideoDetail = new VideoDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("video", selectedVideo);
        bundle.putString("previous_video", "Favorite");
        fragmentVideoDetail.setArguments(bundle);

        navigation.pushFragment(fragmentVideoDetail, null);
    }

    /**
     * The message depends on whether a user is signed in. The view is removed before it is added,
     * so there is never a second copy, and adding a view that already has a parent would throw.
     */
    private void setOnEmptyScreen() {
        TextView warningMessage = emptyView.findViewById(R.id.tv_warning_message);
        warningMessage.setText(FirebaseAuth.getInstance().getCurrentUser() != null ? "คุณยังไม่มีรายการโปรด" : "คุณยังไม่ได้ล๊อกอิน");
        videoListView.setVisibility(View.GONE);
        favoriteLayout.removeView(emptyView);
        favoriteLayout.addView(emptyView);
    }

    private void setOnListScreen() {
        favoriteLayout.removeView(emptyView);
        videoListView.setVisibility(View.VISIBLE);
    }

    /**
     * init runs here rather than in onCreateView, so the lists and database references outlive a
     * recreated view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops the persistent favourites listener so that no callback updates the views of a
     * destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dbUserFavoriteRef != null) dbUserFavoriteRef.removeEventListener(favKeysListener);
    }

    /**
     * If search is expanded, it clears the query, collapses the box and hides the keyboard, so the
     * screen comes back with search closed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchView.getVisibility() == View.VISIBLE && !searchView.isIconified()) {
            searchView.setQuery("", false);
            searchView.setIconified(true);
            Helper.hideSoftKeyboard(searchView);
        }
    }

    /**
     * Each resume after the initial load finishes reloads the profile and the favourites, and
     * loadVidKeyFromFav replaces the earlier listener. During the first load, isInitDataLoading
     * blocks this second start.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (FirebaseAuth.getInstance().getCurrentUser() != null && !isInitDataLoading){
            searchView.setVisibility(View.VISIBLE);
            Helper.showProgress(getContext(), null, getString(R.string.load_user_profile));
            UserManager.getInstance().initUserData();
            UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
                @Override
                public void finishInitUser() {
                    Helper.hideProgress();
                    Helper.setupProfileUI(profileImage);
                    loadVidKeyFromFav();
                }
            });
        }
    }
}
