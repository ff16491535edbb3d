/*
 * Keeps a weak set of live LifeActivity instances, which activities add and remove themselves
 * from, and can finish them all and kill the process. The map's keys are weak, so an activity that
 * is collected without onDestroy drops out on its own.
 */
package com.zalviren.unco.controllers.base;

import android.app.Application;

import java.util.WeakHashMap;

/**
 * 应用存在的生命周期
 */
public class LifeApplication extends Application {

    /**
     * Used only as the map value; only the keys carry meaning.
     */
    private static final String TAG = "a";

    /**
     * 持有所有Activity弱引用的一个Hash表
     */
    private WeakHashMap<LifeActivity, String> map = new WeakHashMap<>();

    /**
     * 这个方法是用来退出程序的。
     */
    public void exitApp() {
        // Finishes every tracked activity and then kills its own process, so code after this call
        // should not expect to keep running.
        for (LifeActivity activity : map.keySet()) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Package-private, so only classes in this package, LifeActivity here, can register or remove
     * entries.
     */
    void addActivity(LifeActivity activity) {
        map.put(activity, TAG);
    }

    void removeActivity(LifeActivity activity) {
        map.remove(activity);
    }

}
