/*
 * Drives one RecyclerView through a load cycle: load cancels any unfinished background task, gets
 * data from the data source either on the calling thread or in a RefreshTask, and passes the
 * result to onRefreshEnd. That method switches LoadViewHelper between loading, failure, empty and
 * content states and pushes the data into the adapter given to setAdapter. The state listener
 * hears each start and end. An adapter and a data source must be set before load, and destory
 * cancels any pending task.
 */
package com.shizhefei.filemanager.ui.views.fileview.fileview;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shizhefei.filemanager.enties.FileInfo;
import com.shizhefei.filemanager.ui.views.fileview.base.IAsynDataSource;
import com.shizhefei.filemanager.ui.views.fileview.base.IDataSource;
import com.shizhefei.filemanager.ui.views.fileview.base.OnStateChangeListener;
import com.shizhefei.filemanager.ui.views.utils.LoadViewHelper;

class RecyclerViewHelper<DATA> {
	/**
	 * Adapter contract that onRefreshEnd relies on: setData receives each load result, and isEmpty
	 * then decides between the empty hint and the list.
	 */
	public static abstract class DataAdapter<DATA, VH extends RecyclerView.ViewHolder>
			extends RecyclerView.Adapter<VH> {
		public abstract void setData(DATA data, boolean downorUp);

		public abstract DATA getData();

		public boolean isEmpty() {
			return getItemCount() == 0;
		}
	}

	private RecyclerView recyclerView;
	public IDataSource<DATA> dataSource;
	private LoadViewHelper loadViewHelper;
	private String emptyHintText;
	private String emptyButtonText;
	private View.OnClickListener emptyListener;
	private AsyncTask<?, ?, ?> asyncTask;
	private OnStateChangeListener<DATA> onStateChangeListener;

	public RecyclerViewHelper(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		loadViewHelper = new LoadViewHelper(recyclerView);
	}

	public void setAdapter(DataAdapter<DATA, ? extends RecyclerView.ViewHolder> dataAdapter) {
		recyclerView.setAdapter(dataAdapter);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public IDataSource<DATA> getDataSource() {
		return dataSource;
	}

	public void setDataSource(IDataSource<DATA> dataSource) {
		this.dataSource = dataSource;
	}

	public void setEmpty(String emptyHintText, String emptyButtonText,
			View.OnClickListener emptyListener) {
		this.emptyHintText = emptyHintText;
		this.emptyButtonText = emptyButtonText;
		this.emptyListener = emptyListener;
	}

	public void load(FileInfo currentFileInfo) {
		// Cancelling the older task keeps its result from landing after this newer one, since a
		// cancelled AsyncTask skips onPostExecute.
		if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
		}
		if (dataSource != null) {
			// A data source of this type is loaded right here on the calling thread, so the start
			// and end callbacks both run before load returns; any other source is loaded in
			// RefreshTask.
			if (dataSource instanceof IAsynDataSource<?>) {
				DATA data = null;
				onRefreshStart();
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

	private void onRefreshStart() {
		loadViewHelper.showLoading();
		if (onStateChangeListener != null) {
			onStateChangeListener.onStartRefresh();
		}
	}

	private void onRefreshEnd(final FileInfo currentFileInfo, DATA result) {
		@SuppressWarnings("unchecked")
		DataAdapter<DATA, ?> dataAdapter = (DataAdapter<DATA, ?>) recyclerView
				.getAdapter();
		// A null result means the load threw or returned nothing; the retry action reruns load
		// with the same FileInfo.
		if (result == null) {
			loadViewHelper.showFail("加载失败", "重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					load(currentFileInfo);
				}
			});
		} else {
			// Passing true tells the adapter the result replaces what it holds; an empty result
			// then shows the hint set through setEmpty instead of the list.
			dataAdapter.setData(result, true);
			if (dataAdapter.isEmpty()) {
				loadViewHelper.showFail(emptyHintText, emptyButtonText,
						emptyListener);
			} else {
				loadViewHelper.restore();
				dataAdapter.notifyDataSetChanged();
			}
		}
		if (onStateChangeListener != null) {
			onStateChangeListener.onEndRefresh(result);
		}
	}

	public void destory() {
		if (asyncTask != null && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
		}
	}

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
			DATA data;
			try {
				data = dataSource
						.load(currentFileInfo);
			} catch (Exception e) {
				data = null;
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(DATA result) {
			onRefreshEnd(currentFileInfo, result);
		}
	}

	public OnStateChangeListener<DATA> getOnStateChangeListener() {
		return onStateChangeListener;
	}

	public void setOnStateChangeListener(
			OnStateChangeListener<DATA> onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}
}
