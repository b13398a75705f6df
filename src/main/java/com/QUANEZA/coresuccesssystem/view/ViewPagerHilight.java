/*
 * Hosts a ViewPager of highlight pages with a dot indicator, filled by one of two adapters chosen
 * by the ViewPagerDataType given to the constructor: event highlights or video highlights. Each
 * constructor sets the type before initInstances, which branches on it to create the adapter, link
 * the indicator and forward page selections and item taps to an optional
 * ViewPagerHighLightListener. The page count used for the offscreen limit is read from the
 * matching manager singleton once, at construction. The current page index survives state save and
 * restore through a bundle.
 */
package com.QUANEZA.coresuccesssystem.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.QUANEZA.coresuccesssystem.R;
import com.QUANEZA.coresuccesssystem.adapter.HomeViewPagerAdapter;
import com.QUANEZA.coresuccesssystem.adapter.VideoViewPagerAdapter;
import com.QUANEZA.coresuccesssystem.manager.FeatureEventManager;
import com.QUANEZA.coresuccesssystem.manager.FeatureVideoManager;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.model.Video;
import com.lannovan.thecheeselibrary.view.BaseCustomViewGroup;
import com.lannovan.thecheeselibrary.view.state.BundleSavedState;

import me.relex.circleindicator.CircleIndicator;

public class ViewPagerHilight extends BaseCustomViewGroup {

    CircleIndicator indicator;
    /**
     * Picks the adapter in initInstances; it must be fixed at construction, as the adapter is
     * never rebuilt afterwards.
     */
    public enum ViewPagerDataType {
        FeatureHome, FeatureVideo
    }
    private PagerAdapter adapter;
    private ViewPagerDataType type;
    SwipeRefreshLayout homeLayout;

    public interface ViewPagerHighLightListener {
        void onClickEventHighlightListener(Event event);
        void onClickVideoHighlightListener(Video video);
        void onPageChanged(int position);
    }
    /**
     * Optional; every forwarding callback checks it for null, so it can be set after construction
     * and earlier events are dropped.
     */
    ViewPagerHighLightListener pagerListener;

    public ViewPagerHilight(Context context, ViewPagerDataType aType) {
        super(context);

        type = aType;

        initInflate();
        initInstances();
    }

    public ViewPagerHilight(Context context, AttributeSet attrs, ViewPagerDataType aType) {
        super(context, attrs);

        type = aType;

        initInflate();
        initInstances();
        initWithAttrs(attrs, 0, 0);
    }

    public ViewPagerHilight(Context context, AttributeSet attrs, int defStyleAttr, ViewPagerDataType aType) {
        super(context, attrs, defStyleAttr);

        type = aType;

        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPagerHilight(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewPagerDataType aType) {
        super(context, attrs, defStyleAttr, defStyleRes);

        type = aType;

        initInflate();
        initInstances();
        initWithAttrs(attrs, defStyleAttr, defStyleRes);
    }

    ViewPager viewPager;

    private void initInflate() {
        inflate(getContext(), R.layout.view_pager_highlight, this);
    }

    private void initInstances() {
        viewPager = findViewById(R.id.vp_image);
        indicator = findViewById(R.id.indicator);

        if (type == ViewPagerDataType.FeatureHome) {
            adapter = new HomeViewPagerAdapter(new HomeViewPagerAdapter.HomeViewPagerListener() {
                @Override
                public void onClickEventHighlightListener(Event event) {
                    if (pagerListener != null) {
                        pagerListener.onClickEventHighlightListener(event);
                    }
                }
            });
            // Count minus one keeps every page alive: with 5 events the limit is 4. With 0 or 1
            // events the value is below 1 and ViewPager falls back to its default of 1. The count
            // is read only here, so later list changes do not update the limit.
            viewPager.setOffscreenPageLimit(FeatureEventManager.getInstance().getFeatureEvents().size() - 1);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (pagerListener != null) {
                        pagerListener.onPageChanged(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The adapter is set before linking the indicator so the dots can be built from its
            // page count; the registered observer then redraws the dots whenever the adapter
            // reports a data change.
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            adapter.registerDataSetObserver(indicator.getDataSetObserver());
        } else {
            adapter = new VideoViewPagerAdapter(new VideoViewPagerAdapter.VideoViewPagerListener() {
                @Override
                public void onClickVideoHighlightListener(Video video) {
                    if (pagerListener != null) {
                        pagerListener.onClickVideoHighlightListener(video);
                    }
                }
            });
            viewPager.setOffscreenPageLimit(FeatureVideoManager.getInstance().getFeatureVideos().size() - 1);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (pagerListener != null) {
                        pagerListener.onPageChanged(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            adapter.registerDataSetObserver(indicator.getDataSetObserver());
        }
    }

    private void initWithAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState savedState = new BundleSavedState(superState);

        // Stores the shown page under the key currentItem so onRestoreInstanceState can return to
        // it.
        savedState.getBundle().putInt("currentItem", viewPager.getCurrentItem());

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        BundleSavedState savedState = (BundleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        Bundle bundle = savedState.getBundle();
        if (bundle != null) {
            // A missing key reads as 0, which returns the pager to the first page.
            viewPager.setCurrentItem(bundle.getInt("currentItem"));
        }
    }

    @Override
    public boolean performClick() {
        return true;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * ViewPager clamps the index into the adapter's range, so a value past the last page selects
     * the last page.
     */
    public void setItemIndex(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setOnClickPagerViewHighLight(ViewPagerHighLightListener listener) {
        pagerListener = listener;
    }

    public void setHomeLayout(SwipeRefreshLayout layout) {
        homeLayout = layout;
    }

    /**
     * Notifies the adapter, and through the observer registered in initInstances the indicator as
     * well; the offscreen page limit is not recomputed.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}
