package com.zalviren.unco.controllers.main;

import com.shizhefei.db.DBExecutor;
import com.zalviren.unco.modle.DBFactory;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.Http;

import java.lang.reflect.Field;
import java.util.Map;

/** What a new process of the app starts without: the in-memory user, token and sessions (and, for a new install, the
 *  open cache database); then the start path AppContext.onCreate takes, UserManager.initUserData(). */
public final class AppRestart {

    private AppRestart() {
    }

    /** keepCache: a restart of the installed app (the SQLite cache stays); false: a fresh install of a new test. */
    public static void restart(boolean keepCache) throws Exception {
        if (!keepCache) {
            set(DBFactory.class, "cacheDbExecutor", null);
            set(DBFactory.class, "dataDbExecutor", null);
            Field f = DBExecutor.class.getDeclaredField("instances");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        set(UserManager.class, "data", null);
        set(Http.class, "token", null);
        set(Http.class, "sessionMap", null);
        UserManager.onUserDataChengeListeners.clear();
        UserManager.initUserData();
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
