// Stand-in for the com.shizhefei.task library (TaskHelper), written from the app's callers.
package com.shizhefei.task;

/**
 * 在后台线程执行的任务。
 */
public interface Task<SUCCESS, FAIL> {
    Data<SUCCESS, FAIL> execute(ProgressSender sender) throws Exception;

    void cancle();
}
