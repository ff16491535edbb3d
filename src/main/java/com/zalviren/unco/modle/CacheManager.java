/*
 * Key-value store on the Cache table of the cache database reached through DBFactory. Values are
 * saved as strings via String.valueOf, and the typed getters parse them back. Each call queries
 * the database directly, with nothing held in memory.
 */
package com.zalviren.unco.modle;

import com.shizhefei.db.sql.Sql;
import com.shizhefei.db.sql.SqlFactory;
import com.shizhefei.db.table.DbModel;
import com.zalviren.unco.modle.table.Cache;

public class CacheManager {
    public static final String KEY_STRING_USER_JSON = "key_String_user_json";
    public static final String KEY_STRING_TONKEN = "key_String_tonken";
    public static final String KEY_STRING_CONFIG_JSON = "key_String_Config_json";
    public static final String KEY_STRING_SESSION_JSON = "key_String_session_json";

    public static String getString(String key) {
        Cache cache = getCache(key);
        if (cache != null) {
            return cache.getValue();
        }
        return null;
    }

    /**
     * The default is returned only when the key is missing. A stored value that is not a number
     * throws NumberFormatException, and getLong and getFloat behave the same way.
     */
    public static int getInt(String key, int defultValue) {
        Cache cache = getCache(key);
        if (cache != null) {
            return Integer.parseInt(cache.getValue());
        }
        return defultValue;
    }

    public static long getLong(String key, long defultValue) {
        Cache cache = getCache(key);
        if (cache != null) {
            return Long.parseLong(cache.getValue());
        }
        return defultValue;
    }

    public static boolean getBoolean(String key, boolean defultValue) {
        Cache cache = getCache(key);
        if (cache != null) {
            // Boolean.parseBoolean gives false for any value other than "true" in any letter case.
            return Boolean.parseBoolean(cache.getValue());
        }
        return defultValue;
    }

    public static float getFloat(String key, float defultValue) {
        Cache cache = getCache(key);
        if (cache != null) {
            return Float.parseFloat(cache.getValue());
        }
        return defultValue;
    }

    private static Cache getCache(String key) {
        return DBFactory.getCacheDBExecutor().findById(Cache.class, key);
    }

    public static boolean hasKey(String key) {
        // Counts matching rows rather than loading the value.
        Sql sql = SqlFactory.find(Cache.class, "count(*) as " + "num").where("key", "=", key);
        DbModel dbModel = DBFactory.getCacheDBExecutor().executeQueryGetFirstDBModel(sql);
        if (dbModel != null) {
            return dbModel.getInt("num") > 0;
        }
        return false;
    }

    public static boolean put(String key, Object value) {
        // Inserts the key or overwrites it. A null value is saved as the text "null", which
        // getString then returns as that text.
        return DBFactory.getCacheDBExecutor().updateOrInsertById(new Cache(key, String.valueOf(value)));
    }


    public static boolean delete(String key) {
        return DBFactory.getCacheDBExecutor().deleteById(Cache.class, key);
    }


    /**
     * time is an age in milliseconds. For example, 86,400,000 deletes rows whose saveTime is more
     * than 24 hours before now.
     */
    public static void clearOldRecords(long time) {

        Sql sql = SqlFactory.delete(Cache.class)
                .where("saveTime", "<", System.currentTimeMillis() - time);

        DBFactory.getCacheDBExecutor().execute(sql);
    }

}
