/*
 * Builds list controllers (MVCHelper) for plain lists, pull-to-refresh lists and a chat screen, so
 * that screens do not wire the pull-to-refresh library themselves. The plain builders only wrap
 * the content view in an MVCNormalHelper. The refresh builders first style the pull-to-refresh
 * layout through setRefreshStyle and then wrap it in an MVCUltraHelper. The chat builder registers
 * a ChatHeader as a UI handler instead of the material header.
 */
package com.zalviren.unco.controllers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.mvc.ILoadViewFactory;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCNormalHelper;
import com.shizhefei.mvc.MVCUltraHelper;
import com.zalviren.unco.utils.DisplayUtils;
import com.zalviren.unco.view.load.ChatHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * Each builder returns a new helper on every call, so two calls on the same view give two
 * independent helpers.
 */
public class MVCHelperFactory {
    /**
     * 构造一个用于普通列表的helper
     *
     * @param contentView 如ListView，GridView
     */
    public static <DATA> MVCHelper<DATA> madeNormal(View contentView) {
        return new MVCNormalHelper<DATA>(contentView);
    }

    /**
     * 构造一个用于普通列表的helper
     *
     * @param contentView         如ListView，GridView
     * @param loadView     自定义加载loadview
     * @param loadMoreView 自定义加载加载更多的loadview
     */
    public static <DATA> MVCHelper<DATA> madeNormal(View contentView,
                                                    ILoadViewFactory.ILoadView loadView,
                                                    ILoadViewFactory.ILoadMoreView loadMoreView) {
        return new MVCNormalHelper<DATA>(contentView, loadView, loadMoreView);
    }

    /**
     * 构造一个可以下来刷新的列表helper
     *
     * @param contentView 下拉刷新布局
     */
    public static <DATA> MVCHelper<DATA> madeRefresh(PtrClassicFrameLayout contentView) {
        // Styling happens before the helper is built, so the header and timings are set on the
        // layout before MVCUltraHelper receives it.
        setRefreshStyle(contentView);
        return new MVCUltraHelper<DATA>(contentView);
    }

    /**
     * 构造一个可以下来刷新的列表helper
     *
     * @param contentView         下拉刷新布局
     * @param loadView     自定义加载loadview
     * @param loadMoreView 自定义加载加载更多的loadview
     */
    public static <DATA> MVCHelper<DATA> madeRefresh(PtrClassicFrameLayout contentView, ILoadViewFactory.ILoadView loadView,
                                                     ILoadViewFactory.ILoadMoreView loadMoreView) {
        setRefreshStyle(contentView);
        return new MVCUltraHelper<DATA>(contentView, loadView, loadMoreView);
    }

    /**
     * Replaces the layout's header with a full-width MaterialHeader and tunes its timings; it is
     * applied on both refresh builders.
     */
    private static void setRefreshStyle(PtrClassicFrameLayout contentView) {
        Context context = contentView.getContext();
        final MaterialHeader header = new MaterialHeader(context);
        PtrFrameLayout.LayoutParams params = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(params);
        // Padding is converted from dp, 15 above and 10 below, so the spinner sits the same
        // distance from the edges on any screen density.
        header.setPadding(0, DisplayUtils.dipToPix(context, 15), 0, DisplayUtils.dipToPix(context, 10));
        header.setPtrFrameLayout(contentView);
        // The loading state lasts at least 800 ms and the header takes 800 ms to close, so a very
        // fast refresh still shows a visible spin.
        contentView.setLoadingMinTime(800);
        contentView.setDurationToCloseHeader(800);
        contentView.setHeaderView(header);
        // Setting the header only places it; adding it as a UI handler is what lets it follow pull
        // and refresh events.
        contentView.addPtrUIHandler(header);
    }

    /**
     * 构造一个聊天界面专用的helper
     */
    public static <DATA> MVCHelper<DATA> madeChat(PtrClassicFrameLayout contentView){
        // The ChatHeader is only registered as a UI handler and is not set as the header view,
        // unlike setRefreshStyle.
        ChatHeader header = new ChatHeader(contentView.getContext());
        contentView.addPtrUIHandler(header);
        // The load view comes from the helper's shared static factory, and null is passed for the
        // load-more view.
        return new MVCUltraHelper<DATA>(contentView,MVCUltraHelper.loadViewFactory.madeLoadView(),null);
    }
}
