/*
 * Drives a ViewPager through a load cycle. load fetches DATA for a FileInfo from the data source,
 * either inline or on a background RefreshTask, and both paths meet in onRefreshStart and
 * onRefreshEnd. Those two switch LoadViewHelper between the loading, failure, empty and content
 * views, and pass the start and end on to the optional OnStateChangeListener. Only one RefreshTask
 * is kept, and a new load or destory cancels it if it is still running.
 */
package com.shizhefei.filemanager.ui.views.fileview.imagescan;

import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.IAsynDataSource;
import com.shizhefei.filemanager.ui.views.fileview.base.IDataSource;
import com.shizhefei.filemanager.ui.views.fileview.base.OnStateChangeListener;
import com.shizhefei.filemanager.ui.views.utils.LoadViewHelper;

class ViewPagerHelper<DATA> {
    /**
     * Wraps the pager so the loading, failure and empty states can be shown over it; it is built
     * once in the constructor.
     */
    private LoadViewHelper loadViewHelper;
    private ViewPager viewPager;
    public IDataSource<DATA> dataSource;
    /**
     * Hint, button text and click handler shown when a load returns data that leaves the adapter
     * empty; all three stay null until setEmpty is called.
     */
    private String emptyHintText;
    private String emptyButtonText;
    private View.OnClickListener emptyListener;
    /**
     * The last RefreshTask started, kept so that a later load or destory can cancel it.
     */
    private AsyncTask<?, ?, ?> asyncTask;
    private OnStateChangeListener<DATA> onStateChangeListener;

    public ViewPagerHelper(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.loadViewHelper = new LoadViewHelper(viewPager);
    }

    public void setAdapter(PagerDataAdapter<DATA> dataAdapter) {
        viewPager.setAdapter(dataAdapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public IDataSource<DATA> getDataSource() {
        return dataSource;
    }

    public PagerDataAdapter<DATA> getAdapter() {
        // Unchecked cast: returns null if no adapter was set, and throws at the cast if the pager
        // holds an adapter of another type.
        return (PagerDataAdapter<DATA>) viewPager.getAdapter();
    }

    public void setDataSource(IDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    public void setEmpty(String emptyHintText, String emptyButtonText, View.OnClickListener emptyListener) {
        this.emptyHintText = emptyHintText;
        this.emptyButtonText = emptyButtonText;
        this.emptyListener = emptyListener;
    }

    public void load(final FileInfo currentFileInfo) {
        // A cancelled AsyncTask never gets onPostExecute, so cancelling here stops an older
        // request from overwriting the pager with stale data.
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
        // With no data source set, load does nothing and the current views stay as they are.
        if (dataSource != null) {
            if (dataSource instanceof IAsynDataSource<?>) {
                // This branch loads on the calling thread, so the result is shown before load
                // returns.
                onRefreshStart();
                DATA data = null;
                // An exception is logged and becomes null data, which onRefreshEnd shows as a
                // failure.
                try {
                    data = dataSource.load(currentFileInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onRefreshEnd(currentFileInfo, data);
            } else {
                asyncTask = new RefreshTask(currentFileInfo).execute();
            }
        }
    }

    /**
     * Runs dataSource.load off the main thread, while onPreExecute and onPostExecute run on the
     * main thread, so all view changes in onRefreshStart and onRefreshEnd stay there.
     */
    private class RefreshTask extends AsyncTask<Void, Void, DATA> {
        private FileInfo currentFileInfo;

        public RefreshTask(FileInfo currentFileInfo) {
            this.currentFileInfo = currentFileInfo;
        }

        @Override
        protected void onPreExecute() {
            onRefreshStart();
        }

        @Override
        protected DATA doInBackground(Void... params) {
            DATA data = null;
            try {
                data = dataSource.load(currentFileInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(DATA data) {
            onRefreshEnd(currentFileInfo, data);
        };
    }

    private void onRefreshStart() {
        loadViewHelper.showLoading();
        if (onStateChangeListener != null) {
            onStateChangeListener.onStartRefresh();
        }
    }

    private void onRefreshEnd(final FileInfo currentFileInfo, DATA data) {
        // setAdapter must be called before a load ends with non-null data, because setData and
        // isEmpty are called on this adapter.
        PagerDataAdapter<DATA> dataAdapter = (PagerDataAdapter<DATA>) viewPager.getAdapter();
        // Null means the load threw or returned nothing, and the retry button calls load again
        // with the same FileInfo.
        if (data == null) {
            loadViewHelper.showFail("加载失败", "重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load(currentFileInfo);
                }
            });
        } else {
            dataAdapter.setData(data, true);
            // Emptiness is checked after setData, so a non-null but empty result shows the
            // setEmpty texts instead of the pager.
            if (dataAdapter.isEmpty()) {
                loadViewHelper.showFail(emptyHintText, emptyButtonText, emptyListener);
            } else {
                // The pager is shown again before notifyDataSetChanged rebuilds its pages.
                loadViewHelper.restore();
                dataAdapter.notifyDataSetChanged();
            }
        }
        // The listener gets the data on every path, including null after a failure.
        if (onStateChangeListener != null) {
            onStateChangeListener.onEndRefresh(data);
        }
    }

    /**
     * Call this when the owner goes away; it cancels only a running task and clears no other
     * state.
     */
    public void destory() {
        if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            asyncTask.cancel(true);
        }
    }

    public OnStateChangeListener<DATA> getOnStateChangeListener() {
        return onStateChangeListener;
    }

    public void setOnStateChangeListener(OnStateChangeListener<DATA> onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }
}
