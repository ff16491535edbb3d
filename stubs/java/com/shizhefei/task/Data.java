// Stand-in for the com.shizhefei.task library (TaskHelper), written from the app's callers.
package com.shizhefei.task;

/**
 * 任务的结果：成功时带 success，失败时带 fail。
 */
public class Data<SUCCESS, FAIL> {
    final boolean isSuccess;
    final SUCCESS success;
    final FAIL fail;

    private Data(boolean isSuccess, SUCCESS success, FAIL fail) {
        this.isSuccess = isSuccess;
        this.success = success;
        this.fail = fail;
    }

    public static <SUCCESS, FAIL> Data<SUCCESS, FAIL> madeSuccess(SUCCESS success) {
        return new Data<SUCCESS, FAIL>(true, success, null);
    }

    public static <SUCCESS, FAIL> Data<SUCCESS, FAIL> madeFail(FAIL fail) {
        return new Data<SUCCESS, FAIL>(false, null, fail);
    }
}
