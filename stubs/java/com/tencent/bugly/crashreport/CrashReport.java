// Plain stand-in for the crash-report service: crashes and the user's details go to android.util.Log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * initCrashReport installs an uncaught-exception handler that logs the crash with the app id,
 * channel and user id, then hands it to the handler that was there before.
 */
public class CrashReport {
    static final String TAG = "CrashReport";
    private static volatile String userId;
    private static volatile boolean started;

    public static class UserStrategy {
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }
    }

    public static synchronized void initCrashReport(Context context, final String appId, boolean isDebug, UserStrategy strategy) {
        final String channel = strategy == null ? null : strategy.appChannel;
        Log.i(TAG, "init appId=" + appId + " channel=" + channel + " debug=" + isDebug);
        if (started) {
            return;
        }
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e(TAG, "crash in " + thread.getName() + " appId=" + appId + " channel=" + channel + " user=" + userId, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user " + id);
    }
}
