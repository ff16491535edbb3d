// Stand-in for the com.shizhefei.task library (TaskHelper), written from the app's callers.
package com.shizhefei.task;

/**
 * 任务在后台线程里发送进度，TaskHelper 在主线程转给 Callback.onProgressUpdate。
 */
public interface ProgressSender {
    void send(long current, long total, Object extraData);
}
