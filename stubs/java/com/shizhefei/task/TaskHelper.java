// Stand-in for the com.shizhefei.task library (TaskHelper), written from the app's callers.
package com.shizhefei.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行 Task，进度和结果在主线程交给 Callback。同一个 helper 可以反复 setTask / setCallback / execute。
 */
public class TaskHelper<SUCCESS, FAIL> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskHelper");
        t.setDaemon(true);
        return t;
    });

    private Task<SUCCESS, FAIL> task;
    private Callback<SUCCESS, FAIL> callback;
    private Run run;

    public TaskHelper() {
    }

    public void setTask(Task<SUCCESS, FAIL> task) {
        this.task = task;
    }

    public void setCallback(Callback<SUCCESS, FAIL> callback) {
        this.callback = callback;
    }

    /** 上一次还在执行的任务先被取消 */
    public void execute() {
        cancle();
        if (task == null) {
            return;
        }
        Run r = run = new Run(task, callback);
        if (r.callback != null) {
            r.callback.onPreExecute();
        }
        EXECUTOR.execute(r);
    }

    /** 取消正在执行的任务，回调收到 CANCLE */
    public void cancle() {
        final Run r = run;
        if (r == null || r.done) {
            return;
        }
        r.done = true;
        run = null;
        r.task.cancle();
        if (r.callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.callback.onPostExecute(Code.CANCLE, null, null, null);
            } else {
                r.handler.post(() -> r.callback.onPostExecute(Code.CANCLE, null, null, null));
            }
        }
    }

    /** 停止任务并丢掉回调，之后不再有任何回调 */
    public void destory() {
        callback = null;
        Run r = run;
        run = null;
        if (r != null && !r.done) {
            r.done = true;
            r.task.cancle();
        }
    }

    private class Run implements Runnable, ProgressSender {
        final Task<SUCCESS, FAIL> task;
        final Callback<SUCCESS, FAIL> callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        volatile boolean done;

        Run(Task<SUCCESS, FAIL> task, Callback<SUCCESS, FAIL> callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void run() {
            Data<SUCCESS, FAIL> data = null;
            Exception exception = null;
            try {
                data = task.execute(this);
            } catch (Exception e) {
                exception = e;
            }
            final Data<SUCCESS, FAIL> d = data;
            final Exception ex = exception;
            handler.post(() -> {
                if (done) {
                    return;
                }
                done = true;
                if (run == this) {
                    run = null;
                }
                if (callback == null) {
                    return;
                }
                if (ex != null) {
                    callback.onPostExecute(Code.EXCEPTION, ex, null, null);
                } else if (d != null && d.isSuccess) {
                    callback.onPostExecute(Code.SUCESS, null, d.success, null);
                } else {
                    callback.onPostExecute(Code.FAIL, null, null, d == null ? null : d.fail);
                }
            });
        }

        @Override
        public void send(final long current, final long total, final Object extraData) {
            handler.post(() -> {
                if (!done && callback != null) {
                    callback.onProgressUpdate(total > 0 ? (int) (current * 100 / total) : 0, current, total, extraData);
                }
            });
        }
    }
}
