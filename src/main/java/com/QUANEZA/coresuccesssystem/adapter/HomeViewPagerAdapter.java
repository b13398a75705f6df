/*
 * Pages a ViewPager through the featured events held by FeatureEventManager, building a new
 * EventHighlightViewGroup for each page as it is instantiated. The page view itself serves as the
 * page key; isViewFromObject compares it by identity and destroyItem removes it from the
 * container. Taps on a page are passed on to the listener given at construction, if there is one.
 */
package com.QUANEZA.coresuccesssystem.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.QUANEZA.coresuccesssystem.manager.FeatureEventManager;
import com.QUANEZA.coresuccesssystem.model.Event;
import com.QUANEZA.coresuccesssystem.view.EventHighlightViewGroup;

public class HomeViewPagerAdapter extends PagerAdapter {
    public interface HomeViewPagerListener{
        void onClickEventHighlightListener(Event event);
    }

    HomeViewPagerListener viewPagerListener;

    public HomeViewPagerAdapter(HomeViewPagerListener listener) {
        this.viewPagerListener = listener;
    }

    @Override
    public int getCount() {
        // The count is read live from the manager, so it follows the feature list whenever the
        // pager asks.
        return FeatureEventManager.getInstance().getFeatureEvents().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EventHighlightViewGroup eventHighlightView = new EventHighlightViewGroup(container.getContext(), FeatureEventManager.getInstance().getFeatureEvents().get(position), new EventHighlightViewGroup.EventHighlightItemListener() {
            @Override
            public void onClickEventHighlightListener(Event event) {
                if (viewPagerListener != null) {
                    viewPagerListener.onClickEventHighlightListener(event);
                }
            }
        });
        container.addView(eventHighlightView);
        return eventHighlightView;
    }

    @Override
    public void destroyItem(ViewGroup container,int position,Object object) {
        container.removeView((View)object);
    }
}
