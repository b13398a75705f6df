/*
 * Feeds a RecyclerView of events from the shared EventManager, with a featured-event pager as an
 * extra first row unless search mode is on. View type 0 is the pager and type 1 is an event row;
 * positions after the pager are shifted down by one to find the event. The pager's page index is
 * saved here on every page change and pushed back on each rebind, so scrolling the header away and
 * back keeps its page. Clicks on the pager or on a row both go to the single
 * HomeListAdapterListener.
 */
package com.QUANEZA.coresuccesssystem.adapter;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.QUANEZA.coresuccesssystem.manager.EventManager;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.QUANEZA.coresuccesssystem.view.CustomEventListItem;
import com.QUANEZA.coresuccesssystem.view.ViewPagerHilight;

public class EventRecycleAdapter extends RecyclerView.Adapter<EventRecycleAdapter.ViewHolder>{

    private HomeListAdapterListener listener;
    private ViewPagerHilight viewPager;
    private boolean isSearchMode = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the last page reported by the pager, or a value set from outside through
     * setPreviousViewPagerIndex; it is restored on each bind of the header.
     */
    private int previousViewPagerIndex;
    private ViewPagerHilight.ViewPagerHighLightListener viewPagerHighLightListener = new ViewPagerHilight.ViewPagerHighLightListener() {
        @Override
        public void onPageChanged(int position) {
            previousViewPagerIndex = position;
        }

        @Override
        public void onClickEventHighlightListener(Event event) {
            if(listener != null){
                listener.onClickEventHighlightListener(event);
            }
        }

        @Override
        public void onClickVideoHighlightListener(Video video) {

        }
    };

    @Override
    public int getItemCount() {
        // Outside search mode the count is one more than the event list, for the pager row, so 3
        // events give 4 rows.
        if (this.isSearchMode) {
            return EventManager.getInstance().getEvents().size();
        } else {
            return EventManager.getInstance().getEvents().size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with getItemCount and onBindViewHolder: only position 0 outside search
        // mode is the pager.
        if (this.isSearchMode) {
            return 1;
        } else {
            return (position == 0) ? 0 : 1;
        }
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ViewHolder viewHolder;

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each new pager replaces the one held in the field, so getViewPager and onBindViewHolder
        // use the most recently created pager.
        if (viewType == 0) {
            viewPager = new ViewPagerHilight(parent.getContext(), ViewPagerHilight.ViewPagerDataType.FeatureHome);
            viewPager.setLayoutParams(layoutParams);
            viewPager.setOnClickPagerViewHighLight(viewPagerHighLightListener);
            viewHolder = new ViewHolder(viewPager);
        } else {
            CustomEventListItem customEventListItem = new CustomEventListItem(parent.getContext());
            customEventListItem.setLayoutParams(layoutParams);
            viewHolder = new ViewHolder(customEventListItem);
        }

        return viewHolder;
    }

    public ViewPagerHilight getViewPager() {
        if (viewPager != null) {
            return viewPager;
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (position == 0 && !this.isSearchMode) {
            // Rebinding uses the field, not holder.pagerView, and the pager's data is refreshed
            // before the saved page index is applied.
            viewPager.refreshAdapter();
            viewPager.setItemIndex(previousViewPagerIndex);
        } else {
            // With 3 events and search off, position 2 gives eventIndex 1; in search mode,
            // positions map straight onto events.
            int eventIndex = (this.isSearchMode) ? position : position - 1;

            final Event event = EventManager.getInstance().getEvents().get(eventIndex);
            if(viewHolder.eventItemView != null){
                viewHolder.eventItemView.setTvTitleText(event.getTitle());
                viewHolder.eventItemView.setTvDescriptionText(event.getDescription());
                viewHolder.eventItemView.setTvDateText(event.getDate());
                viewHolder.eventItemView.setTvTimeText(event.getTime());
                viewHolder.eventItemView.setTvLocationText(event.getLocation());
                viewHolder.eventItemView.setImageURL(event.getImageURL());
            }
            // The listener is set on every bind, so a recycled row always reports the event it now
            // shows.
            viewHolder.eventItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickEventHighlightListener(event);
                }
            });

        }
    }

    /**
     * Exactly one of the two fields is set, chosen by which constructor built the holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        CustomEventListItem eventItemView;
        ViewPagerHilight pagerView;
        ViewHolder(CustomEventListItem eventItemView){
            super(eventItemView);
            this.eventItemView = eventItemView;
        }
        ViewHolder(ViewPagerHilight pagerView){
            super(pagerView);
            this.pagerView = pagerView;
        }

    }

    public void setPreviousViewPagerIndex(int previousViewPagerIndex) {
        this.previousViewPagerIndex = previousViewPagerIndex;
    }

    public void setSearchMode(boolean searchMode) {
        isSearchMode = searchMode;
    }

    public void setOnClickHighLightListener(HomeListAdapterListener listener){
        this.listener = listener;
    }
    public interface HomeListAdapterListener{
        void onClickEventHighlightListener(Event event);
    }
    public void setRefreshLayout(SwipeRefreshLayout layout){
        refreshLayout = layout;
    }
}
