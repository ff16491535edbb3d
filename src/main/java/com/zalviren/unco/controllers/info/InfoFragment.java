/*
 * Builds the information screen: a tab strip over a swipeable pager, with one tab per article
 * category read from the app config. Each page is an InfoListFragment that gets its category's id
 * through its arguments bundle. The category list is stored in a field before the adapter is
 * attached, because the adapter's count, tab titles and page ids all read that field. The search
 * view opens SearchArticleActivity when clicked.
 */
package com.zalviren.unco.controllers.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.AppContext;
import com.zalviren.unco.modle.etries.IdName;
import com.zalviren.unco.utils.DisplayUtils;

import java.util.List;

public class InfoFragment extends BaseFragment {

    /**
     * Shared with PageAdapter. It is filled in onCreateViewLazy before the adapter is set; while
     * null, getCount reports zero pages.
     */
    private List<IdName> categorys;

    private View searchView;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // This listener is set only on the search view, and the identity check keeps other
            // views from starting the search screen.
            if (v == searchView) {
                startActivity(new Intent(getApplicationContext(), SearchArticleActivity.class));
            }
        }
    };

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_info);

        searchView = findViewById(R.id.info_search_view);

        Indicator indicator = (Indicator) findViewById(R.id.info_indicator);
        SViewPager viewPager = (SViewPager) findViewById(R.id.info_viewPager);

        // One pair of colours drives both the tab text transition (selected/unselected) and the
        // colour of the bar under the selected tab.
        int selectColor = ContextCompat.getColor(getContext(), R.color.primary);
        int unSelcetColor = ContextCompat.getColor(getContext(), R.color.text_normal);

        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelcetColor));
        // The bar's size comes from DisplayUtils.dipToPix applied to 2, so it is computed from the
        // application context rather than given as raw pixels.
        indicator.setScrollBar(new ColorBar(getContext(), selectColor, DisplayUtils.dipToPix(getApplicationContext(), 2)));

        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        viewPager.setCanScroll(true);
        // Keeps up to four pages on each side of the current one alive, so moving back to a nearby
        // category does not rebuild its list fragment and reload it.
        viewPager.setOffscreenPageLimit(4);

        // This must run before setAdapter, because the adapter reads categorys as soon as it is
        // attached.
        categorys = AppContext.getAppConfig().ArticleCategoryConfig;

        indicatorViewPager.setAdapter(new PageAdapter(getChildFragmentManager()));

        searchView.setOnClickListener(onClickListener);
    }

    private class PageAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public PageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager instead of a NullPointerException in the tab and
            // page methods below.
            return categorys == null ? 0 : categorys.size();
        }

        @Override
        public View getViewForTab(int position, View convertView,
                                  ViewGroup container) {
            if (convertView == null) {
                // A recycled tab view is reused and only its text is reset. The tab_top layout's
                // root must be a TextView, because it is cast below.
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(categorys.get(position).name);

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each page is a new fragment whose category id travels in its arguments. For example,
            // position 2 passes categorys.get(2).id under INTENT_STRING_CATEGORYID, and
            // InfoListFragment reads it back when it creates its view.
            String id = categorys.get(position).id;
            InfoListFragment infoListFragment = new InfoListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(InfoListFragment.INTENT_STRING_CATEGORYID, id);
            infoListFragment.setArguments(bundle);
            return infoListFragment;
        }
    }
}
