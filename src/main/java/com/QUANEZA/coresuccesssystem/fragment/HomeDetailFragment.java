/*
 * Shows one event passed in the fragment's arguments, with a toolbar back link and a section of
 * related events below it. initInstances fills the toolbar and the details from the event. It then
 * either redraws a cached related list or calls getRelatedEventData, which reads the id list under
 * related_events/<eventId>, fetches each event from events/<id> and draws the section once all
 * have arrived. Tapping a related item pushes a new instance of this fragment for that event, and
 * back pops through the inherited navigation.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.util.Helper;
import com.QUANEZA.coresuccesssystem.view.CustomEventListItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class HomeDetailFragment extends BaseFragment {

    ImageButton backButton;
    TextView previousTitleText, toolbarTitleText,
            titleText, descriptionText, hostText, detailText,
            dateText, timeText, locationText, additionalEventText;
    ImageView coverImage, bottomLine;

    /**
     * Stays null unless the arguments carry "event"; with null, no details are drawn and no
     * related events are fetched.
     */
    Event event = null;
    ArrayList<Event> relatedEvents;
    /**
     * Used as the label of the back link; it keeps "" only when there is no arguments bundle.
     */
    String previousEvent = "";

    DatabaseReference relatedEventsRef = FirebaseDatabase.getInstance().getReference("related_events");
    LinearLayout relatedEventLayout;

    /**
     * Reads the arguments in onCreate, so the event is ready before onCreateView draws it.
     */
    private void init(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            event = bundle.getParcelable("event");
            previousEvent = bundle.getString("previous_event");
        }
    }

    private void initInstances(View view) {
        relatedEventLayout = view.findViewById(R.id.related_event_layout);
        backButton = view.findViewById(R.id.btn_home_detail_back);
        previousTitleText = view.findViewById(R.id.tv_home_detail_toolbar_previous_title);
        toolbarTitleText = view.findViewById(R.id.tv_home_detail_toolbar_title);
        titleText = view.findViewById(R.id.tv_home_detail_title);
        descriptionText = view.findViewById(R.id.tv_home_detail_description);
        hostText = view.findViewById(R.id.tv_home_detail_host);
        detailText = view.findViewById(R.id.tv_home_detail_detail);
        dateText = view.findViewById(R.id.tv_home_detail_date);
        timeText = view.findViewById(R.id.tv_home_detail_time);
        locationText = view.findViewById(R.id.tv_home_detail_location);
        coverImage = view.findViewById(R.id.iv_home_detail_cover);
        bottomLine = view.findViewById(R.id.iv_bottom_line);
        additionalEventText = view.findViewById(R.id.tv_home_detail_additional_event);

        if (event != null) {
            initToolbar();
            initEventDetail();
        }

        // relatedEvents is kept on this instance across onCreateView calls, so a recreated view
        // redraws the cached list. Only the first call fetches it, and only for an event.
        if (relatedEvents != null && relatedEvents.size() > 0) initRelatedEvent();
        else if (event != null) getRelatedEventData();
    }

    /**
     * relatedEvents is replaced with a new empty list before the read, so the cache check in
     * initInstances sees it as empty until responses come in. Each branch that finds nothing or
     * fails hides the progress and the whole related section.
     */
    private void getRelatedEventData() {
        Helper.showProgress(getContext(), null, "Loading...");
        relatedEvents = new ArrayList<>();
        relatedEventsRef.child(event.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Is null when no related_events node exists for this event id.
                if (dataSnapshot.getValue() != null){
                    final DatabaseReference eventRef = FirebaseDatabase.getInstance().getReference("events");
                    // A GenericTypeIndicator is needed because type erasure leaves Firebase no way
                    // to read List<String> from a plain class argument.
                    final List<String> relatedIds = dataSnapshot.getValue(new GenericTypeIndicator<List<String>>(){});
                    if (relatedIds != null && relatedIds.size() > 0) {
                        for (final String eventId : relatedIds) {
                            eventRef.child(eventId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Runs on every response, so the progress is already gone
                                    // after the first event arrives.
                                    Helper.hideProgress();
                                    // This local event is the related one just fetched, not the
                                    // field shown at the top of the screen.
                                    Event event = dataSnapshot.getValue(Event.class);
                                    if (event != null){
                                        event.setId(dataSnapshot.getKey());
                                        relatedEvents.add(event);
                                        // With 4 ids, the section is drawn on the fourth non-null
                                        // event, in arrival order, unless the screen has been left.
                                        if (relatedIds.size() == relatedEvents.size() && getContext() != null){
                                            showRelatedEvent();
                                            initRelatedEvent();
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Helper.hideProgress();
                                    // A failed read of any one related event hides the whole
                                    // section.
                                    hideRelatedEvent();
                                }
                            });
                        }
                    } else {
                        Helper.hideProgress();
                        hideRelatedEvent();
                    }
                } else {
                    Helper.hideProgress();
                    hideRelatedEvent();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Helper.hideProgress();
                hideRelatedEvent();
            }
        });
    }

    private void hideRelatedEvent() {
        relatedEventLayout.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
    }

    private void showRelatedEvent(){
        relatedEventLayout.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the text fields as they are and loads the cover image with Glide, center-cropped with
     * a cross-fade.
     */
    private void initEventDetail() {
        titleText.setText(event.getTitle());
        descriptionText.setText(event.getDescription());
        hostText.setText(event.getHost());
        detailText.setText(event.getDetail());
        dateText.setText(event.getDate());
        timeText.setText(event.getTime());
        locationText.setText(event.getLocation());

        Glide.with(getContext()).load(event.getCoverImageURL())
                .apply(new RequestOptions().centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(coverImage);
    }

    /**
     * Both the back button and the previous-title label pop the screen. The title is cut at its
     * first comma: "Workshop, Bangkok" becomes "Workshop", and a title with no comma is shown
     * whole.
     */
    private void initToolbar() {
        backButton.setOnClickListener(onBackClickListener);
        previousTitleText.setOnClickListener(onBackClickListener);
        previousTitleText.setText(previousEvent);
        toolbarTitleText.setText(event.getTitle().split(",")[0]);
    }

    /**
     * Appends one CustomEventListItem per cached event to relatedEventLayout, in list order, each
     * with a 10-pixel left margin (setMargins takes pixels). Each item stores its event as tag for
     * onRelatedItemClickListener.
     */
    private void initRelatedEvent(){
        for (Event relatedEvent : relatedEvents){
            CustomEventListItem mEventListItem = new CustomEventListItem(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10,0,0,0);
            mEventListItem.setLayoutParams(params);
            mEventListItem.setTvTitleText(relatedEvent.getTitle());
            mEventListItem.setTvDescriptionText(relatedEvent.getDescription());
            mEventListItem.setTvDateText(relatedEvent.getDate());
            mEventListItem.setTvTimeText(relatedEvent.getTime());
            mEventListItem.setTvLocationText(relatedEvent.getLocation());
            mEventListItem.setImageURL(relatedEvent.getImageURL());
            relatedEventLayout.addView(mEventListItem);

            mEventListItem.setTag(relatedEvent);
            mEventListItem.setOnClickListener(onRelatedItemClickListener);
        }
        Helper.hideProgress();
    }


    /**
     * Returns to the previous screen through the inherited navigation.
     */
    View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {navigation.popFragment();}
    };

    /**
     * Finds the clicked event by the event its item holds as tag, so only that one is opened.
     */
    View.OnClickListener onRelatedItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomEventListItem mEvent = (CustomEventListItem) v;
            for (Event relatedEvent : relatedEvents){
                if (relatedEvent == mEvent.getTag())
                    moveToEventDetail(relatedEvent);
            }
        }
    };

    /**
     * Only the event is passed, so the pushed screen gets no "previous_event" value for its back
     * label.
     */
    private void moveToEventDetail(Event selectedEvent) {
        HomeDetailFragment fragmentHomeDetail = new HomeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("event", selectedEvent);
        fragmentHomeDetail.setArguments(bundle);
        navigation.pushFragment(fragmentHomeDetail, null);
    }


    /**
     * Only the arguments are read here; views are bound in onCreateView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_detail, container, false);
        initInstances(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The arguments are empty, so no "event" key is set and a fragment made here shows no details
     * and fetches nothing.
     */
    public static HomeDetailFragment newInstance() {
        HomeDetailFragment fragment = new HomeDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
