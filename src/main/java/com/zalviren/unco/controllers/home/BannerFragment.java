/*
 * Shows a looping banner pager with a page indicator and a title view, and fills it with a list of
 * Banner items loaded through MvcHelper from BannerDataSource. The pager, indicator, title and
 * handler are public fields, and the helper objects are each built with this fragment. Views and
 * the loader are set up once in onCreateViewLazy. Auto-scrolling runs only between
 * onFragmentStartLazy, which queues the first handler message, and onFragmentStopLazy or
 * onDestroyViewLazy, which clear every queued message.
 */
package com.zalviren.unco.controllers.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.zalviren.unco.R;
import com.zalviren.unco.view.LoopViewPager;

import java.util.List;

import unnamed.BannerDataSource;
import unnamed.Banner;
import unnamed.BannerPagerAdapter;
import unnamed.BannerIndicatorAdapter;
import unnamed.MvcAdapter;
import unnamed.MvcHelper;
import unnamed.BaseLazyFragment;
import unnamed.BannerMvcAdapter;
import unnamed.BannerPageChangeListener;
import unnamed.BannerAutoScrollHandler;
import unnamed.BannerViewFactory;
import unnamed.BannerTouchListener;

@SuppressLint("ClickableViewAccessibility")
public class BannerFragment extends BaseLazyFragment {

    public FixedIndicatorView bannerIndicator;//广告下面的分页指示器
    public LoopViewPager bannerViewPager;
    public TextView bannerTitleTextView;
    public BannerPagerAdapter bannerAdapter;
    public BannerIndicatorAdapter bannerIndicatorAdapter;

    private MvcHelper<List<Banner>> mvcHelper;
    public MvcAdapter<List<Banner>> adapter = new BannerMvcAdapter(this);
    private ViewPager.OnPageChangeListener onBannerPageChangeListener = new BannerPageChangeListener(this);
    /**
     * Bound to the main looper, so its messages are handled on the UI thread that owns the pager.
     */
    public Handler handler = new BannerAutoScrollHandler(this, Looper.getMainLooper());


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_banner);
        //初始化控件
        bannerIndicator = (FixedIndicatorView) findViewById(R.id.banner_indicator);
        bannerViewPager = (LoopViewPager) findViewById(R.id.banner_viewPager);
        bannerTitleTextView = (TextView) findViewById(R.id.banner_title_textview);
        //初始化ViewPager
        bannerViewPager.setAdapter(bannerAdapter = new BannerPagerAdapter());
        bannerViewPager.addOnPageChangeListener(onBannerPageChangeListener);
        // Starts in the middle of the int position range, at 1073741823, far from either end.
        bannerViewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        //初始化分页器
        bannerIndicator.setAdapter(bannerIndicatorAdapter = new BannerIndicatorAdapter());
        // Called by hand after the indicator adapter exists, so the indicator and title match the
        // start position before any swipe.
        onBannerPageChangeListener.onPageSelected(Integer.MAX_VALUE / 2);
        //初始化MVC框架
        mvcHelper = new MvcHelper<List<Banner>>(bannerViewPager, new BannerViewFactory(null), null);
        mvcHelper.setDataSource(new BannerDataSource());
        mvcHelper.setAdapter(adapter);
        //处理触控事件
        bannerViewPager.setOnTouchListener(new BannerTouchListener(this));
        //刷新数据
        mvcHelper.refresh();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        //销毁网络框架
        mvcHelper.destory();
        //移除广告自动滑动
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        //开广告自动滑动
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        //移除广告自动滑动
        handler.removeCallbacksAndMessages(null);
    }

}
