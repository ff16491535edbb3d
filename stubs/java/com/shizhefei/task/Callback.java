// Stand-in for the com.shizhefei.task library (TaskHelper), written from the app's callers.
package com.shizhefei.task;

/**
 * 任务回调，都在主线程调用。
 */
public interface Callback<SUCCESS, FAIL> {
    void onPreExecute();

    void onProgressUpdate(int percent, long current, long total, Object extraData);

    void onPostExecute(Code code, Exception exception, SUCCESS success, FAIL fail);
}
