// Stands in for the library of package com.shizhefei.view.viewpager (RecyclingPagerAdapter), written from the app's callers.
package com.shizhefei.view.viewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter built from views: getView gets a page view removed earlier (or null) to reuse, and
 * getActiveViews() holds the pages now instantiated, keyed by adapter position.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final SparseArray<View> pagerActiveViews = new SparseArray<View>();
    private final List<View> pagerScrapViews = new ArrayList<View>();

    public RecyclingPagerAdapter() {
    }

    public abstract View getView(int position, View convertView, ViewGroup container);

    public SparseArray<View> getActiveViews() {
        return pagerActiveViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = pagerScrapViews.isEmpty() ? null : pagerScrapViews.remove(pagerScrapViews.size() - 1);
        View view = getView(position, convertView, container);
        pagerScrapViews.remove(view);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        pagerActiveViews.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (pagerActiveViews.get(position) == view) {
            pagerActiveViews.remove(position);
        }
        if (pagerActiveViews.indexOfValue(view) < 0 && !pagerScrapViews.contains(view)) {
            pagerScrapViews.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
