// Stand-in for the com.shizhefei.task library (TaskHelper), written from the app's callers.
package com.shizhefei.task;

/**
 * 任务结束的方式。
 */
public enum Code {
    SUCESS, FAIL, EXCEPTION, CANCLE
}
