// Stands in for the library of package com.shizhefei.view.indicator (IndicatorViewPager), written from the app's callers.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Joins an Indicator and a ViewPager: one tab and one page per adapter item; tapping a tab shows
 * its page, changing the page selects its tab, and the page-change listener hears every change.
 */
public class IndicatorViewPager {
    private final Indicator indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private int currentPage;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicatorView = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, false);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int preItem = currentPage;
                currentPage = position;
                indicatorView.setCurrentItem(position);
                if (onIndicatorPageChangeListener != null && preItem != position) {
                    onIndicatorPageChangeListener.onIndicatorPageChange(preItem, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        indicatorView.setAdapter(adapter.getIndicatorAdapter());
        viewPager.setAdapter(adapter.getPagerAdapter());
        currentPage = viewPager.getCurrentItem();
        indicatorView.setCurrentItem(currentPage);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        onIndicatorPageChangeListener = listener;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    /** What setAdapter takes: the tab side and the page side of one adapter. */
    public static abstract class IndicatorPagerAdapter {
        private final Indicator.IndicatorAdapter tabAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }

            @Override
            public int getCount() {
                return IndicatorPagerAdapter.this.getCount();
            }
        };

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract int getCount();

        Indicator.IndicatorAdapter getIndicatorAdapter() {
            return tabAdapter;
        }

        abstract PagerAdapter getPagerAdapter();
    }

    /** Pages are fragments, kept by the FragmentManager like a FragmentPagerAdapter does. */
    public static abstract class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {
        private final FragmentPagerAdapter pageAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pageAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract Fragment getFragmentForPage(int position);

        @Override
        PagerAdapter getPagerAdapter() {
            return pageAdapter;
        }
    }

    /** Pages are views from getViewForPage. */
    public static abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {
        private final PagerAdapter pageAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = getViewForPage(position, null, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return IndicatorViewPagerAdapter.this.getCount();
            }
        };

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        @Override
        PagerAdapter getPagerAdapter() {
            return pageAdapter;
        }
    }
}
