package com.zalviren.unco.utils;

import com.shizhefei.task.Code;
import com.zalviren.unco.controllers.TaskHelper2;
import com.zalviren.unco.modle.task.BaseTask;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;
import com.zalviren.unco.view.callback.BaseCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 用于管理多次，多数据的Task请求
 * 
 * @param <Key>
 *            用以标记是哪个数据的刷新
 * @param <DATA>
 *            数据
 */
public class MoreTaskHelper<Key, DATA> {

	public static final int STATE_DONE = 2;
	public static final int STATE_RUNNING = 3;
	public static final int STATE_NONE = 1;

	private Map<Key, TaskHelper2<DATA>> task;
	/**
	 * Because this is a set, a callback registered twice is notified once, and the notification
	 * order is not fixed.
	 */
	private Set<OnMoreDataCallBack<Key, DATA>> callBacks;
	private Map<Key, DATA> data;

	public MoreTaskHelper() {
		this.task = new HashMap<Key, TaskHelper2<DATA>>();
		this.callBacks = new HashSet<OnMoreDataCallBack<Key, DATA>>();
		this.data = new HashMap<Key, DATA>();
	}

	/**
	 * 获取任务的状态
	 */
	public int getState(Key key) {
		// DONE needs a non-null stored value. A null result keeps the key in data but reports
		// STATE_NONE, and addRequst starts that key again.
		if (data.get(key) != null) {
			return STATE_DONE;
		} else if (task.containsKey(key)) {
			return STATE_RUNNING;
		} else {
			return STATE_NONE;
		}
	}

	public DATA getData(Key key) {
		return data.get(key);
	}

	/**
	 * 销毁所有任务并清除回调
	 */
	public void destroy() {
		// Tasks and stored data are kept and only callbacks are dropped, so results arriving later
		// reach no one.
		for (Map.Entry<Key, TaskHelper2<DATA>> entry : task.entrySet()) {
			entry.getValue().destory();
		}
		callBacks.clear();
	}

	/**
	 * 添加任务，回调等
	 */
	public void addTaskRegistCallBack(Key key, BaseTask<DATA> baseTask, OnMoreDataCallBack<Key, DATA> callBack) {
		// A cached value is delivered at once and the callback is not registered. Otherwise the
		// callback is registered before the request starts.
		DATA d = data.get(key);
		if (d != null) {
			callBack.onDone(Code.SUCESS, key, d);
		} else {
			callBack.onPreExecute(key);
			registCallBack(callBack);
			addRequst(key, baseTask);
		}
	}

	/**
	 * 添加一个请求
	 */
	public void addRequst(Key key, BaseTask<DATA> baseTask) {
		// Only one task runs per key: a key that is already running or already has data is ignored.
		if (!task.containsKey(key) && data.get(key) == null) {
			TaskHelper2<DATA> taskHelper = new TaskHelper2<DATA>();
			taskHelper.setTask(baseTask);
			taskHelper.setCallback(new MyBaseCallBack(key));
			task.put(key, taskHelper);
			taskHelper.execute();
		}
	}

	public void registCallBack(OnMoreDataCallBack<Key, DATA> callBack) {
		callBacks.add(callBack);
	}

	public void unrigestCallBack(OnMoreDataCallBack<Key, DATA> callBack) {
		callBacks.remove(callBack);
	}

	private class MyBaseCallBack extends BaseCallBack<DATA> {

		private Key key;

		public MyBaseCallBack(Key key) {
			this.key = key;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			for (OnMoreDataCallBack<Key, DATA> callBack : new ArrayList<OnMoreDataCallBack<Key, DATA>>(callBacks)) {
				callBack.onPreExecute(key);
			}
		}

		@Override
		public void onPostExecuteImp(com.shizhefei.task.Code code, Exception exception, ResultData<DATA> resultData,
				Result result) {
			// The key is removed first so that getState stops reporting RUNNING for it.
			task.remove(key);
			// The result is kept even when no callback is registered. A null resultData leaves
			// earlier data untouched. A copy is walked, so a callback may unregister in onDone.
			if (resultData != null) {
				data.put(key, resultData.data);
			}
			for (OnMoreDataCallBack<Key, DATA> callBack : new ArrayList<OnMoreDataCallBack<Key, DATA>>(callBacks)) {
				if (resultData != null) {
					callBack.onDone(code, key, resultData.data);
				} else {
					callBack.onDone(code, key, null);
				}
			}
		}

	}

	public interface OnMoreDataCallBack<Key, DATA> {

		public void onPreExecute(Key key);

		public void onDone(com.shizhefei.task.Code code, Key key, DATA result);
	}
}
