/*
 * Shows one featured event's cover image as a tappable button and reports taps to a listener.
 * Every constructor stores the FeatureEvent and the listener before calling initInflate. This
 * order is needed because initInstance reads the event for the image URL, and the click handler
 * uses both the event and the listener. The listener interface takes an Event, and the stored
 * FeatureEvent is passed to it directly.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.model.FeatureEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class EventHighlightViewGroup extends FrameLayout {
    ImageButton ibHighlight;
    private FeatureEvent event;
    EventHighlightItemListener eventListener;

    public EventHighlightViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, FeatureEvent event, EventHighlightItemListener eventListener) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // These assignments come before initInflate because initInstance calls
        // event.getfCoverImageURL at once; a null event there throws NullPointerException.
        this.event = event;
        this.eventListener = eventListener;
        initInflate();
    }

    public EventHighlightViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, FeatureEvent event, EventHighlightItemListener eventListener) {
        super(context, attrs, defStyleAttr);
        this.event = event;
        this.eventListener = eventListener;
        initInflate();
    }

    public EventHighlightViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, FeatureEvent event, EventHighlightItemListener eventListener) {
        super(context, attrs);
        this.event = event;
        this.eventListener = eventListener;
        initInflate();
    }

    public EventHighlightViewGroup(@NonNull Context context, FeatureEvent event, EventHighlightItemListener eventListener) {
        super(context);
        this.event = event;
        this.eventListener = eventListener;
        initInflate();
    }

    private void initInflate() {
        inflate(getContext(), R.layout.view_event_highlight, this);
        initInstance();
    }

    private void initInstance() {
        // The lookup uses the id iv_event_highlight, and the view found there is treated as an
        // ImageButton.
        ibHighlight = findViewById(R.id.iv_event_highlight);
        ibHighlight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // eventListener is read when the tap happens, so a null listener throws at that
                // point, not at construction.
                eventListener.onClickEventHighlightListener(event);
            }
        });
        // The cover image is center-cropped and cross-faded into the button.
        Glide.with(getContext())
                .load(event.getfCoverImageURL())
                .apply(new RequestOptions()
                        .centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ibHighlight);
    }

    /**
     * Callers receive the tapped event as an Event.
     */
    public interface EventHighlightItemListener {
        void onClickEventHighlightListener(Event event);
    }
}
