/*
 * Shows one week's pee and poo analysis as two chart pages in web views, switched by two checkable
 * tabs. onCreateViewLazy reads the year and week number from the arguments, hands them to a
 * WeekAnalysisDataSource through an MVCHelper and starts a refresh. The result arrives in
 * dataAdapter.notifyDataChanged, which fills HTML templates from the assets with the two JSON
 * strings and installs them as the pager's pages. Page 0 is poo (value1) and page 1 is pee
 * (value2); the tab listener, page listener and adapter all rely on that order.
 */
package com.zalviren.unco.controllers.report;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.data.Data2;
import com.shizhefei.view.viewpager.RecyclingPagerAdapter;
import com.shizhefei.view.viewpager.SViewPager;
import com.zalviren.unco.R;
import com.zalviren.unco.controllers.MVCHelperFactory;
import com.zalviren.unco.controllers.base.BaseFragment;
import com.zalviren.unco.modle.datasource.WeekAnalysisDataSource;
import com.zalviren.unco.utils.StreamUtils;
import com.zalviren.unco.utils.UIHelper;

import java.io.IOException;

public class WeekFragment extends BaseFragment {
	public static final String INTENT_INT_YEAR = "intent_int_year";
	public static final String INTENT_INT_WEEKOFYEAR = "INTENT_INT_weekOfYear";
	// pee的选择view
	private CheckedTextView peeCheckedTextView;
	// poo的选择view
	private CheckedTextView pooCheckedTextView;
	// viewPage
	private SViewPager viewPager;
	// web view,第一个是poo，第二个是pee
	private WebView[] webViews;
	private MVCHelper<Data2<String, String>> mvcHelper;
	/**
	 * Last data delivered; it stays null until the first notifyDataChanged, and isEmpty reports
	 * exactly that.
	 */
	private Data2<String, String> mData;

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab checks matching the page, page 0 being poo.
			if (position == 0) {
				peeCheckedTextView.setChecked(false);
				pooCheckedTextView.setChecked(true);
			} else {
				peeCheckedTextView.setChecked(true);
				pooCheckedTextView.setChecked(false);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tab sets its own checked state and jumps without animation; the page index must
			// match the order in which notifyDataChanged fills webViews.
			if (v == peeCheckedTextView) {
				peeCheckedTextView.setChecked(true);
				pooCheckedTextView.setChecked(false);
				viewPager.setCurrentItem(1, false);
			} else if (v == pooCheckedTextView) {
				peeCheckedTextView.setChecked(false);
				pooCheckedTextView.setChecked(true);
				viewPager.setCurrentItem(0, false);
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		setContentView(R.layout.fragment_week);
		Bundle bundle = getArguments();
		// Bundle.getInt gives 0 for a missing key, so the creator of this fragment must supply
		// both values.
		int year = bundle.getInt(INTENT_INT_YEAR);
		int weekOfYear = bundle.getInt(INTENT_INT_WEEKOFYEAR);

		peeCheckedTextView = (CheckedTextView) findViewById(R.id.weekanalysis_pee_checkedTextView);
		pooCheckedTextView = (CheckedTextView) findViewById(R.id.weekanalysis_poo_checkedTextView);
		viewPager = (SViewPager) findViewById(R.id.weekanalysis_poo_viewPager);
		peeCheckedTextView.setOnClickListener(onClickListener);
		pooCheckedTextView.setOnClickListener(onClickListener);
		viewPager.addOnPageChangeListener(onPageChangeListener);

		mvcHelper = MVCHelperFactory.madeNormal(findViewById(R.id.week_layout));
		mvcHelper.setDataSource(new WeekAnalysisDataSource(year, weekOfYear));
		mvcHelper.setAdapter(dataAdapter);
		// The refresh starts the load, and the pager has no pages until dataAdapter receives the
		// result.
		mvcHelper.refresh();
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		mvcHelper.destory();
		// The null check covers a view destroyed before any data arrived.
		if (webViews != null) {
			for (WebView webView : webViews) {
				UIHelper.destroyWebView(webView);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private IDataAdapter<Data2<String, String>> dataAdapter = new IDataAdapter<Data2<String, String>>() {

		@Override
		public void notifyDataChanged(Data2<String, String> data,
				boolean isRefreshSuccess) {
			mData = data;
			// A fresh pair of web views is built every time data is delivered.
			webViews = new WebView[2];
			webViews[0] = new WebView(getContext());
			webViews[1] = new WebView(getContext());

			webViews[0].getSettings().setJavaScriptEnabled(true);
			webViews[1].getSettings().setJavaScriptEnabled(true);
			try {
				// 添加pee
				String peeHtml = StreamUtils.getText(getContext().getAssets()
						.open("report/pee.html"), "utf-8");
				// When there is no pee JSON, the #json# placeholder stays in the page unchanged.
				if (mData.getValue2() != null) {
					peeHtml = peeHtml
							.replace("#json#", TodayDetailFragment.escapeJsonForScript(mData.getValue2()));
				}
				// Using the asset folder as base URL lets relative scripts and styles in the
				// template load from assets/report/.
				webViews[1].loadDataWithBaseURL("file:///android_asset/report/",
						peeHtml, "text/html", "utf-8", null);
			} catch (IOException e) {
				// If the template cannot be read, this page's web view stays blank but is still
				// added to the pager.
				e.printStackTrace();
			}
			try {
				// 添加poo
				String pooHtml = StreamUtils.getText(getContext().getAssets()
						.open("report/fat.html"), "utf-8");
				if (mData.getValue1() != null) {
					pooHtml = pooHtml.replace("#json#", TodayDetailFragment.escapeJsonForScript(mData.getValue1()));
				}
				webViews[0].loadDataWithBaseURL("file:///android_asset/report/",
						pooHtml, "text/html", "utf-8", null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 更新adapter
			viewPager.setAdapter(new ViewAdapter(webViews));
			// After every reload the pager returns to the poo page without animation.
			viewPager.setCurrentItem(0, false);
		}

		@Override
		public boolean isEmpty() {
			return mData == null;
		}

		@Override
		public Data2<String, String> getData() {
			return mData;
		}
	};

	/**
	 * Pager adapter that returns the given web views by index and ignores convertView.
	 */
	private class ViewAdapter extends RecyclingPagerAdapter {
		private WebView[] webViews;

		public ViewAdapter(WebView[] webViews) {
			this.webViews = webViews;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			return webViews[position];
		}

		@Override
		public int getCount() {
			return webViews.length;
		}
	}
}
