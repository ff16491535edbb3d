// Stand-in for the com.shizhefei.mvc library (MVCHelper), written from the app's callers.
package com.shizhefei.mvc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.shizhefei.recyclerview.HFAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 把数据源、适配器和加载视图连起来：refresh / loadMore 在后台线程取数据，结果在主线程交给适配器，
 * 并通过 ILoadView / ILoadMoreView 显示加载中、空、失败、没有更多。
 */
public class MVCHelper<DATA> {
    public static ILoadViewFactory loadViewFactory;

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "MVCHelper");
        t.setDaemon(true);
        return t;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final View contentView;
    private final ILoadViewFactory.ILoadView loadView;
    private final ILoadViewFactory.ILoadMoreView loadMoreView;
    private IDataSource<DATA> dataSource;
    private IDataAdapter<DATA> adapter;
    private OnRefreshStateChangeListener<DATA> onStateChangeListener;
    private boolean needCheckNetwork = true;
    private boolean destroyed;
    private boolean loadMoreFailed;
    private Load current;
    private View footView;

    public static void setLoadViewFractory(ILoadViewFactory factory) {
        loadViewFactory = factory;
    }

    protected MVCHelper(View contentView, View switchView, ILoadViewFactory.ILoadView loadView,
                        ILoadViewFactory.ILoadMoreView loadMoreView) {
        this.context = switchView.getContext();
        this.contentView = contentView;
        this.loadView = loadView;
        this.loadMoreView = loadMoreView;
        if (loadView != null) {
            loadView.init(switchView, v -> refresh());
        }
        if (loadMoreView != null) {
            loadMoreView.init(new Adder(), v -> {
                loadMoreFailed = false;
                loadMore();
            });
        }
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    RecyclerView.LayoutManager lm = rv.getLayoutManager();
                    boolean end = lm instanceof LinearLayoutManager
                            ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1
                            : !rv.canScrollVertically(1);
                    if (end && !loadMoreFailed) {
                        loadMore();
                    }
                }
            });
        } else if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && first + visible >= total && !loadMoreFailed) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void setDataSource(IDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    public IDataSource<DATA> getDataSource() {
        return dataSource;
    }

    public void setAdapter(IDataAdapter<DATA> adapter) {
        setAdapter(adapter, adapter);
    }

    /**
     * @param viewAdapter 装到内容视图上的适配器（RecyclerView.Adapter 或 ListAdapter），为 null 时不动内容视图
     */
    @SuppressWarnings("unchecked")
    public void setAdapter(IDataAdapter<DATA> adapter, Object viewAdapter) {
        this.adapter = adapter;
        if (contentView instanceof RecyclerView && viewAdapter instanceof RecyclerView.Adapter) {
            if (footView != null && viewAdapter instanceof HFAdapter) {
                ((HFAdapter) viewAdapter).addFooter(footView);
            }
            ((RecyclerView) contentView).setAdapter((RecyclerView.Adapter) viewAdapter);
        } else if (contentView instanceof AbsListView && viewAdapter instanceof ListAdapter) {
            ((AbsListView) contentView).setAdapter((ListAdapter) viewAdapter);
        }
    }

    public void setOnStateChangeListener(OnRefreshStateChangeListener<DATA> onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public ILoadViewFactory.ILoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public void setNeedCheckNetwork(boolean needCheckNetwork) {
        this.needCheckNetwork = needCheckNetwork;
    }

    public void refresh() {
        if (destroyed || dataSource == null || adapter == null) {
            onLoadEnd();
            return;
        }
        cancel();
        if (loadView != null && adapter.isEmpty()) {
            loadView.showLoading();
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onStartRefresh(adapter);
        }
        start(new Load(true));
    }

    private void loadMore() {
        if (destroyed || current != null || dataSource == null || adapter == null || adapter.isEmpty()
                || !dataSource.hasMore()) {
            return;
        }
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
        start(new Load(false));
    }

    public void destory() {
        destroyed = true;
        cancel();
    }

    /** 一次加载结束（成功或失败），下拉刷新布局在这里收起 */
    protected void onLoadEnd() {
    }

    private void cancel() {
        if (current != null) {
            current.cancelled = true;
            current = null;
        }
    }

    private void start(Load load) {
        current = load;
        load.dataSource = dataSource;
        load.checkNetwork = needCheckNetwork;
        EXECUTOR.execute(load);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void onRefreshEnd(DATA result, Exception e) {
        if (result == null) {
            if (loadView != null) {
                if (adapter.isEmpty()) {
                    loadView.showFail(e);
                } else {
                    loadView.tipFail(e);
                }
            }
        } else {
            loadMoreFailed = false;
            adapter.notifyDataChanged(result, true);
            if (loadView != null) {
                if (adapter.isEmpty()) {
                    loadView.showEmpty();
                } else {
                    loadView.restore();
                }
            }
            showMoreState();
        }
        onLoadEnd();
        if (onStateChangeListener != null) {
            onStateChangeListener.onEndRefresh(adapter, result);
        }
    }

    private void onLoadMoreEnd(DATA result, Exception e) {
        if (result == null) {
            loadMoreFailed = true;
            if (loadMoreView != null) {
                loadMoreView.showFail(e);
            }
        } else {
            adapter.notifyDataChanged(result, false);
            showMoreState();
        }
    }

    private void showMoreState() {
        if (loadMoreView != null) {
            if (dataSource.hasMore()) {
                loadMoreView.showNormal();
            } else {
                loadMoreView.showNomore();
            }
        }
    }

    /** 一次后台加载，被取消（新的刷新或 destory）后结果丢弃 */
    private class Load implements Runnable {
        final boolean refresh;
        volatile boolean cancelled;
        IDataSource<DATA> dataSource;
        boolean checkNetwork;

        Load(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void run() {
            DATA result = null;
            Exception exception = null;
            try {
                if (checkNetwork && !isNetworkAvailable()) {
                    throw new Exception("网络不可用");
                }
                result = refresh ? dataSource.refresh() : dataSource.loadMore();
            } catch (Exception e) {
                exception = e;
            }
            final DATA r = result;
            final Exception ex = exception;
            handler.post(() -> {
                if (cancelled || current != this) {
                    return;
                }
                current = null;
                if (refresh) {
                    onRefreshEnd(r, ex);
                } else {
                    onLoadMoreEnd(r, ex);
                }
            });
        }
    }

    /** 把加载更多的底部视图加到 ListView 上，或在 setAdapter 时加到 HFAdapter 上 */
    private class Adder implements ILoadViewFactory.FootViewAdder {
        @Override
        public View addFootView(View view) {
            if (contentView instanceof ListView) {
                ((ListView) contentView).addFooterView(view);
            } else {
                footView = view;
            }
            return view;
        }

        @Override
        public View addFootView(int layoutId) {
            ViewGroup parent = contentView instanceof ViewGroup ? (ViewGroup) contentView : null;
            return addFootView(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }

        @Override
        public View getContentView() {
            return contentView;
        }
    }
}
