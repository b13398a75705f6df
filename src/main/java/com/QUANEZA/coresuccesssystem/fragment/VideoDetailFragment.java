/*
 * Shows one video's detail screen: its player, text fields, a row of tag chips, two lists of
 * linked videos read from the realtime database, and a favorite toggle. onCreate calls init, which
 * reads the "video" and "previous_video" arguments and sets up the database references.
 * onCreateView then calls initInstances, which binds the views, fills the detail through
 * initVideoDetail, starts the favorite-state query and places either a JZ player or a YouTube
 * child fragment. initVideoDetail shows a progress dialog and starts two id-list queries; each id
 * is fetched from "videos", and updateAdditionalUI and updateRelatedUI redraw their section on
 * every result, hiding the progress once both have run. Tapping a chip or list item goes through
 * checkPermissionBeforeMove, which may push a new instance of this fragment for the tapped video.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.activity.MainActivity;
import com.QUANEZA.coresuccesssystem.manager.UserManager;
import com.QUANEZA.coresuccesssystem.manager.VideoManager;
import com.QUANEZA.coresuccesssystem.model.Profile;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.view.CustomVideoAdditionalItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoDetailFragment extends BaseFragment {
    /**
     * Created in initInstances only when the video's source is "main"; otherwise it stays null.
     */
    JZVideoPlayerStandard playerStandard;

    /**
     * Created in initInstances only when the video's source is "youtube", and hosted as a child
     * fragment in the player frame.
     */
    public PlayerYouTubeFrag youTubeFrag;

    ImageButton backButton;
    ToggleButton favoriteToggle;

    LinearLayout dynamicTagLayout;
    LinearLayout additionalVideoLayout;
    LinearLayout relatedVideoLayout;

    TextView previousTitleView;
    TextView categoryView;
    TextView titleView;
    TextView detailView;
    TextView publishedDateView;
    TextView additionalLabel;
    TextView relatedLabel;

    ImageView additionalVideoLine;
    ImageView relatedVideoLine;

    /**
     * Four references to root nodes, all set in init: video records, related-id lists,
     * additional-id lists ("children") and per-user favorites.
     */
    private DatabaseReference dbVideoRef;
    private DatabaseReference dbRelatedVideoRef;
    private DatabaseReference dbAdditionalVideoRef;
    private DatabaseReference dbFavoriteVideoRef;

    /**
     * Replaced with a new builder each time checkPermissionBeforeMove needs to show a dialog.
     */
    AlertDialog.Builder alertDialogBuilder;

    /**
     * Filled by relatedVideosListener's per-id fetches in the order they return, and cleared only
     * when a non-empty id list arrives.
     */
    private ArrayList<Video> realtionalVideos;
    private ArrayList<Video> additionalVideos;

    /**
     * Each flag is set by its update method, and whichever method runs second hides the progress.
     * Example: if the additional list finishes first, isRelatedLoaded is still false, so nothing
     * is hidden; when updateRelatedUI then runs, it sees isAdditionalLoaded true and calls
     * hideProgress. Once both are true, every later update calls hideProgress again.
     */
    private boolean isAdditionalLoaded;
    private boolean isRelatedLoaded;
    /**
     * Guards the tag chip click so only one tap is handled at a time; set and cleared inside the
     * chip listener and in moveToVideoDetail.
     */
    private boolean isTagTapped;

    /**
     * Shown as the toolbar's back label; replaced by the "previous_video" argument when arguments
     * exist.
     */
    String previousVideoTitle = "";
    /**
     * Stays null when the fragment has no arguments, in which case initInstances fills no detail
     * and creates no player.
     */
    Video video = null;

    /**
     * All JZ players are released before the pop, so playback stops when the user leaves this
     * screen.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JZVideoPlayer.releaseAllVideos();
            navigation.popFragment();
        }
    };

    /**
     * Reads related_videos/<videoId> as a list of video id strings, then fetches each id once from
     * "videos". Every fetch result calls updateRelatedUI, so ids [a, b, c] start three fetches and
     * the section is drawn three times, with 1, 2 and then 3 items when all succeed. An empty node
     * skips the fetches and redraws at once, which hides the section.
     */
    final ValueEventListener relatedVideosListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getChildrenCount() > 0) {
                // The list is emptied before the new fetches start, so items from an earlier read
                // are not kept alongside the new ones.
                realtionalVideos.clear();

                // The node's value is cast to a list of strings; each element is used as a child
                // key under "videos".
                final ArrayList<String> videoIds = (ArrayList<String>) dataSnapshot.getValue();
                if (videoIds == null) {
                    updateRelatedUI();
                    return;
                }

                for (final String videoId : videoIds) {
                    //get video data by id
                    dbVideoRef.child(videoId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null) {
                                Video data = dataSnapshot.getValue(Video.class);

                                // A missing video record adds no item; the list is rendered again
                                // with what has arrived.
                                if (data == null) {
                                    updateRelatedUI();
                                    return;
                                }

                                // The record's id is not stored in its body, so it is taken from
                                // the node key.
                                data.setId(dataSnapshot.getKey());
                                realtionalVideos.add(data);
                                // The list is rendered again on every arrival, in arrival order,
                                // so no fetch that returns late or out of order is left out.
                                updateRelatedUI();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A failed fetch still redraws, which sets isRelatedLoaded and lets
                            // the progress dialog close.
                            updateRelatedUI();
                        }
                    });
                }
            } else {
                updateRelatedUI();
            }

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled id-list read redraws with whatever the list holds, so the section is
            // hidden if it is empty and the loaded flag is still set.
            updateRelatedUI();
        }
    };

    /**
     * Same flow as relatedVideosListener, but it reads children/<videoId> and fills
     * additionalVideos through updateAdditionalUI.
     */
    final ValueEventListener additionalVideosListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getChildrenCount() > 0) {
                additionalVideos.clear();

                final ArrayList<String> videoIds = (ArrayList<String>) dataSnapshot.getValue();
                if (videoIds == null) {
                    updateAdditionalUI();
                    return;
                }

                for (final String videoId : videoIds) {
                    //get video data by id
                    dbVideoRef.child(videoId).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot != null) {
                                Video data = dataSnapshot.getValue(Video.class);

                                // A missing record adds nothing, but the section is still redrawn
                                // so the loaded flag gets set.
                                if (data == null) {
                                    updateAdditionalUI();
                                    return;
                                }

                                data.setId(dataSnapshot.getKey());
                                additionalVideos.add(data);
                                updateAdditionalUI();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            updateAdditionalUI();
                        }
                    });
                }
            } else {
                updateAdditionalUI();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            updateAdditionalUI();
        }
    };

    /**
     * Answers the query in initInstances, which filters favorites/<uid> to entries whose value
     * equals this video's id; any match means the video is already a favorite. The toggle is shown
     * only here, after its state is known, and on cancel it is shown unchecked.
     */
    final ValueEventListener favoriteStateListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if(dataSnapshot.getChildrenCount() > 0) {
               //already liked video
                favoriteToggle.setChecked(true);
            } else {
                favoriteToggle.setChecked(false);
            }
            favoriteToggle.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            favoriteToggle.setChecked(false);
            favoriteToggle.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Videos with level "Free" open at once. For any other level, a user with no profile gets a
     * dialog whose positive button opens the login fragment through MainActivity. A signed-in user
     * opens the video only if UserManager.checkPermissionIsAllow accepts the level, and is
     * otherwise shown a dialog with a single OK button that just closes it.
     */
    private void checkPermissionBeforeMove(UserManager userManager, Video clickVideo ) {
        //check permission
        if(clickVideo.getLevel().equals("Free")) {
            moveToVideoDetail(clickVideo);
        } else {
            if (userManager.getCurrentUser().getUserProfile() == null) {
                // The dialog is built on this fragment's context, so it appears over the current
                // screen.
                alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("คุณยังไม่ได้ลงชื่อเข้าใช้ ?").
                        setPositiveButton("ลงชื่อเข้าใช้", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((MainActivity) getActivity()).addLoginFragment();
                            }
                        }).
                        setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            } else {
                // The permission decision is left entirely to UserManager, which is given the
                // video's level string.
                if (userManager.checkPermissionIsAllow(clickVideo.getLevel())) {
                    moveToVideoDetail(clickVideo);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle("Problem!").
                            setMessage("คุณไม่สามารถรับชมวีดิโอนี้ได้ \nเนื่องจากสิทธิการเข้าถึง").setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * Runs from onCreate, before any view exists. It resets the lists and flags, so a recreated
     * fragment starts empty and rebuilds everything from its arguments.
     */
    private void init(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Both values come from the arguments bundle that moveToVideoDetail fills for a pushed
            // detail screen.
            video = getArguments().getParcelable("video");
            previousVideoTitle = getArguments().getString("previous_video");
        }

        additionalVideos = new ArrayList<>();
        realtionalVideos = new ArrayList<>();

        isAdditionalLoaded = false;
        isRelatedLoaded = false;
        isTagTapped = false;

        dbVideoRef = FirebaseDatabase.getInstance().getReference("videos");

        dbRelatedVideoRef = FirebaseDatabase.getInstance().getReference("related_videos");
        // Additional videos for a video are read from the "children" node, keyed by the video's
        // id.
        dbAdditionalVideoRef = FirebaseDatabase.getInstance().getReference("children");
        // Under favorites/<uid> each entry has a push key, and its value is a favorite video's id.
        dbFavoriteVideoRef = FirebaseDatabase.getInstance().getReference("favorites");

    }

    // Initiate Views
    private void initInstances(View rootView, Bundle savedInstanceState) {

        backButton = rootView.findViewById(R.id.btn_video_detail_back);
        favoriteToggle = rootView.findViewById(R.id.tbtn_video_detail_favorite);
        //Video
        previousTitleView = rootView.findViewById(R.id.tv_video_detail_toolbar_previous_title);
        categoryView = rootView.findViewById(R.id.tv_video_detail_category);
        titleView = rootView.findViewById(R.id.tv_video_detail_title);
        detailView = rootView.findViewById(R.id.tv_video_detail_detail);
        publishedDateView = rootView.findViewById(R.id.tv_video_detail_published_date);

        dynamicTagLayout = rootView.findViewById(R.id.dynamic_tag_layout);
        additionalVideoLine = rootView.findViewById(R.id.iv_addition_video_line);
        relatedVideoLine = rootView.findViewById(R.id.iv_related_video_line);
        additionalVideoLayout = rootView.findViewById(R.id.addition_video_layout);
        relatedVideoLayout = rootView.findViewById(R.id.related_video_layout);
        additionalLabel = rootView.findViewById(R.id.tv_video_detail_additional);
        relatedLabel = rootView.findViewById(R.id.tv_video_detail_related);

        // The whole detail is filled only when a video was passed in, since every step below reads
        // from it.
        if (video != null) {
            initToolbar();
            initVideoDetail();
            Profile profile = UserManager.getInstance().getCurrentUser().getUserProfile();
            // Hidden until favoriteStateListener answers; with no profile no query is made, so the
            // toggle stays hidden.
            favoriteToggle.setVisibility(View.GONE);
            if(profile != null) {
                // check already favorite current liked video before
                dbFavoriteVideoRef.child(profile.getUid()).orderByValue().equalTo(video.getId()).
                        addListenerForSingleValueEvent(favoriteStateListener);
            }
        }

        // The video's source string picks the player: "main" builds a JZ player for the URL inside
        // the player frame, "youtube" puts a child YouTube fragment there, and any other value
        // leaves the frame empty.
        if(video != null && video.getSource().equals("main")) {
            FrameLayout frameLayout = rootView.findViewById(R.id.videoPlayer);
            FrameLayout.LayoutParams lpVideo = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            playerStandard = new JZVideoPlayerStandard(getContext());
            // Sets the player's width-to-height ratio to 16:9, while the layout params give it
            // full width and a wrap-content height.
            playerStandard.widthRatio = 16;
            playerStandard.heightRatio = 9;
            playerStandard.setLayoutParams(lpVideo);
            playerStandard.setUp(video.getVideoURL(), JZVideoPlayer.SCREEN_WINDOW_NORMAL);

            frameLayout.addView(playerStandard);
        } else if (video != null && video.getSource().equals("youtube")) {
            youTubeFrag = PlayerYouTubeFrag.newInstance(video.getVideoURL());
            // The child fragment manager ties the YouTube fragment to this fragment's lifecycle,
            // and replace clears anything already in the container.
            getChildFragmentManager().beginTransaction().replace(R.id.videoPlayer, youTubeFrag).commit();
        }

        /*setClickListener*/
        favoriteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager userManager = UserManager.getInstance();
                // With no signed-in profile, the same login prompt as in checkPermissionBeforeMove
                // is shown, and no database write is made.
                if(userManager.getCurrentUser().getUserProfile() == null) {
                    new AlertDialog.Builder(getContext()).setTitle("คุณยังไม่ได้ลงชื่อเข้าใช้ ?").
                            setPositiveButton("ลงชื่อเข้าใช้", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((MainActivity) getActivity()).addLoginFragment();
                                }
                            }).
                            setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                } else {
                    final Profile profile = UserManager.getInstance().getCurrentUser().getUserProfile();
                    // Checking the toggle pushes a new entry under favorites/<uid>, giving it a
                    // generated key and this video's id as its value.
                    if (favoriteToggle.isChecked() && profile != null) {
                        //add to favorites table
                        dbFavoriteVideoRef.child(profile.getUid()).push().
                                setValue(video.getId());
                    } else {
                        //remove video from favorites table
                        if (profile != null) {
                            // Every entry whose value equals this video id is removed, because
                            // repeated pushes can leave more than one entry. If nothing is found the
                            // toggle stays unchecked; if the query is cancelled it goes back to checked.
                            dbFavoriteVideoRef.child(profile.getUid()).orderByValue().
                                    equalTo(video.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.getChildrenCount() > 0) {
                                        // The query result is a map from push key to video id, so
                                        // each key names one entry to delete under
                                        // favorites/<uid>.
                                        for (String key : ((HashMap<String, String>) dataSnapshot.getValue()).keySet()) {
                                           dbFavoriteVideoRef.child(profile.getUid()).child(key).removeValue();
                                        }
                                    } else {
                                        //unfound like before
                                        favoriteToggle.setChecked(false);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    favoriteToggle.setChecked(true);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * The back button and the previous-title label share one listener, so tapping either pops this
     * screen.
     */
    private void initToolbar() {
        backButton.setOnClickListener(backClickListener);
        previousTitleView.setOnClickListener(backClickListener);
        previousTitleView.setText(previousVideoTitle);
    }

    /**
     * Fills the text fields, opens the progress dialog that the two update methods later close,
     * builds the tag chips, and then starts the additional and related queries. The loaded flags
     * are reset before the dialog opens, so it cannot close until both new results arrive.
     */
    private void initVideoDetail() {
        titleView.setText(video.getTitle());
        detailView.setText(video.getDetail());
        publishedDateView.setText(video.getPublisedDate());

        isAdditionalLoaded = false;
        isRelatedLoaded = false;
        Helper.showProgress(getContext(), null, "Loading...");

        ArrayList<TextView> views = new ArrayList<>();
        // The first three chips are fixed: publisher, view count and the level chip.
        for(int i=0;i<3;i++) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(10);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setPadding(3, 3, 3, 3);
            switch (i) {
                case 0:
                    textView.setText(video.getPublisher());
                    break;
                case 1:
                    textView.setText(video.getViewNumber());
                    break;
                case 2:
                    // The level chip comes from Helper instead of the plain TextView built above,
                    // so its size and padding are set again to match the other chips.
                    textView = Helper.permissionTextView(getContext(), video.getLevel());
                    textView.setTextSize(10);
                    textView.setPadding(3, 3, 3, 3);
                    break;
            }

            views.add(textView);
        }

        // Each category map pairs a display name with an id. Every name becomes a clickable chip
        // tagged with its id, and the names are joined with "/" for the category label. Example:
        // [{A: id1}, {B: id2}] gives "A/" from the first map (index 0 is not the last) and then
        // "B", so the label reads "A/B".
        if(video.getCategories() != null) {
            String categoryText = "";
            for(HashMap<String, String> category : video.getCategories()) {
                for(final String name : category.keySet()) {
                    categoryText = (video.getCategories().indexOf(category) == video.getCategories().size() - 1) ? categoryText + name : categoryText + name + "/";

                    TextView textView = new TextView(getContext());
                    textView.setGravity(Gravity.CENTER);
                    textView.setMaxLines(1);
                    textView.setTextSize(10);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setBackgroundResource(R.drawable.rounded_shape_video_tag);
                    textView.setText(name);
                    textView.setPadding(3, 3, 3, 3);
                    // The stored id is what the click handler looks up in VideoManager.
                    textView.setTag(category.get(name));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag stops a quick second tap from pushing a second detail
                            // screen. It is cleared in moveToVideoDetail, or here when the check
                            // has shown a dialog instead or the tag's id matches no video.
                            if(!isTagTapped) {
                                isTagTapped = true;

                                TextView clickTag = (TextView) v;
                                VideoManager.getInstance().getVideos();
                                // The chip's id is looked up in VideoManager; if no video matches,
                                // the tap does nothing except clear the flag.
                                Video clickVideo = VideoManager.getInstance().getVideo((String) clickTag.getTag());
                                if(clickVideo != null) {
                                    UserManager userManager = UserManager.getInstance();
                                    checkPermissionBeforeMove(userManager, clickVideo);
                                    isTagTapped = false;
                                } else {
                                    isTagTapped = false;
                                }
                            }
                        }
                    });

                    views.add(textView);
                }
            }
            // The label is set once, after all category names have been joined.
            categoryView.setText(categoryText);
        } else {
            // When a video has no categories, the category label shows its title instead.
            categoryView.setText(video.getTitle());
        }

        // The fixed chips and the category chips are passed together, in that order, so
        // populateText can wrap them into rows.
        View[] mViews = views.toArray(new View[views.size()]);
        populateText(dynamicTagLayout, mViews);

        //load videos related & additional
        dbAdditionalVideoRef.child(video.getId()).addListenerForSingleValueEvent(additionalVideosListener);
        dbRelatedVideoRef.child(video.getId()).addListenerForSingleValueEvent(relatedVideosListener);
    }

    private void moveToVideoDetail(Video clickVideo) {
        // The pushed screen gets the video, and this video's title for its toolbar's previous title.
        VideoDetailFragment detailFragment = new VideoDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("video", clickVideo);
        args.putString("previous_video", video.getTitle());
        detailFragment.setArguments(args);
        isTagTapped = false;
        // Releasing all JZ players before the push stops this screen's playback while the new
        // detail screen is shown.
        JZVideoPlayer.releaseAllVideos();
        navigation.pushFragment(detailFragment, null);
    }

    /**
     * The bundle it gives is empty, so init finds no "video" and the fragment shows no detail or
     * player.
     */
    public static VideoDetailFragment newInstance() {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * init runs before any restore step, so fields are always rebuilt from the arguments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);

        if(savedInstanceState != null){
            onRestoreInstanceState(savedInstanceState);
        }

    }

    /**
     * The layout is inflated without attaching it to the container, because the fragment system
     * attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_detail, container, false);

        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    private void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Players are released both here and in onDestroyView, so they are freed when the view goes
     * away even if the fragment instance itself is kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JZVideoPlayer.releaseAllVideos();
    }

    // Lays the views out in rows, starting a new row once the screen width is reached
    private void populateText(LinearLayout rootLayout, View[] views) {
        // The screen's pixel width, minus 40 px, is the limit for each row.
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        rootLayout.removeAllViews();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels - 40;

        int currentWidth = 0;
        LinearLayout currentRow = new LinearLayout(getContext());
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rowParams.setMargins(0, 5, 0, 5);
        currentRow.setLayoutParams(rowParams);
        currentRow.setGravity(Gravity.START);
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < views.length; i++) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.BOTTOM);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // With UNSPECIFIED specs, each view reports its natural size.
            views[i].measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // The first two chips, publisher and view count, count at their natural width; every
            // later chip gets 20 px more.
            int itemWidth = i < 2 ? views[i].getMeasuredWidth() : views[i].getMeasuredWidth() + 20;

            //set margin left view
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (layout.getChildCount() == 0) {
                viewParams.setMargins(0, 0, 5, 0);
            } else {
                viewParams.setMargins(5, 0, 5, 0);
            }

            layout.addView(views[i], viewParams);
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The running width counts the item as laid out: its width with the extra 20 px and its
            // margin.
            currentWidth += layout.getMeasuredWidth();

            // When the running width reaches the limit, the row built so far is added and this
            // item starts a new row. Example: with a limit of 1040 (1080 minus 40), a running
            // width of 1000 and an 80 px item makes 1080, so the row is closed and the running
            // width restarts at 80.
            if (currentWidth >= width) {
                rootLayout.addView(currentRow);
                currentRow = new LinearLayout(getContext());
                currentRow.setLayoutParams(rowParams);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setGravity(Gravity.LEFT);

                // The wrapper is given its measured size as fixed layout params when it begins the
                // new row.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(layout.getMeasuredWidth(), layout.getMeasuredHeight());
                currentRow.addView(layout, itemParams);
                currentWidth = layout.getMeasuredWidth();
            } else {
                currentRow.addView(layout);
            }
        }
        // The last row is always added, even when it holds no views.
        rootLayout.addView(currentRow);
    }

    /**
     * Rebuilds the whole additional section from additionalVideos on every call. getContext() is
     * null once the fragment is detached, so then the section is hidden and no items are built,
     * while the loaded flag is still set.
     */
    private void updateAdditionalUI() {

        if(additionalVideos.size() > 0 && getContext() != null) {
            additionalLabel.setVisibility(View.VISIBLE);
            additionalVideoLine.setVisibility(View.VISIBLE);
            additionalVideoLayout.setVisibility(View.VISIBLE);

            additionalVideoLayout.removeAllViews();
            for(Video childrenVideo : additionalVideos) {

                // Each item's tag is a list holding the level first and then every category name,
                // for example ["Free", "A", "B"].
                ArrayList<String> categories = new ArrayList<>();
                categories.add(childrenVideo.getLevel());

                if(childrenVideo.getCategories() != null && childrenVideo.getCategories().size() > 0) {
                    for (HashMap<String, String> category : childrenVideo.getCategories()) {
                        for (String name : category.keySet()) {
                            categories.add(name);
                        }
                    }
                }

                CustomVideoAdditionalItem videoView = new CustomVideoAdditionalItem(getContext());
                videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                videoView.setVideoData(childrenVideo);
                videoView.setAdditionalUI();
                videoView.setTag(categories);
                // Tapping an item passes its video through the same permission check as the tag
                // chips.
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomVideoAdditionalItem videoView = (CustomVideoAdditionalItem) v;
                        UserManager userManager = UserManager.getInstance();
                        checkPermissionBeforeMove(userManager, videoView.getVideoData());
                    }
                });

                additionalVideoLayout.addView(videoView);
            }
        }
        else
        {
            additionalLabel.setVisibility(View.GONE);
            additionalVideoLine.setVisibility(View.GONE);
            additionalVideoLayout.setVisibility(View.GONE);
        }
        // This flag is set on every call, including the hidden case, so an empty or failed load
        // still lets the progress dialog close.
        isAdditionalLoaded = true;
        if(isRelatedLoaded) {
            Helper.hideProgress();
        }
    }

    /**
     * Mirrors updateAdditionalUI for realtionalVideos, drawing into the related section and using
     * the same rule for closing the progress dialog.
     */
    private void updateRelatedUI() {

        if(realtionalVideos.size() > 0 && getContext() != null) {
            relatedLabel.setVisibility(View.VISIBLE);
            relatedVideoLine.setVisibility(View.VISIBLE);
            relatedVideoLayout.setVisibility(View.VISIBLE);

            relatedVideoLayout.removeAllViews();
            for(Video relatedVideo : realtionalVideos) {

                // As in the additional section, the tag list holds the level first, then the
                // category names.
                ArrayList<String> categories = new ArrayList<>();
                categories.add(relatedVideo.getLevel());

                if(relatedVideo.getCategories() != null && relatedVideo.getCategories().size() > 0) {
                    for (HashMap<String, String> category : relatedVideo.getCategories()) {
                        for (String name : category.keySet()) {
                            categories.add(name);
                        }
                    }
                }

                CustomVideoAdditionalItem videoView = new CustomVideoAdditionalItem(getContext());
                videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                videoView.setVideoData(relatedVideo);
                videoView.setAdditionalUI();
                videoView.setTag(categories);
                videoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomVideoAdditionalItem clickVideoView = (CustomVideoAdditionalItem) v;
                        UserManager userManager = UserManager.getInstance();
                        // The tapped item's video goes through the same permission check before
                        // any new detail screen is pushed.
                        checkPermissionBeforeMove(userManager, clickVideoView.getVideoData());
                    }
                });

                relatedVideoLayout.addView(videoView);
            }
        } else {
            relatedLabel.setVisibility(View.GONE);
            relatedVideoLine.setVisibility(View.GONE);
            relatedVideoLayout.setVisibility(View.GONE);
        }

        // Set even when the section is hidden, so the dialog can close once the additional section
        // has also run.
        isRelatedLoaded = true;
        if(isAdditionalLoaded){
            Helper.hideProgress();
        }
    }
}
