/*
 * Creates the shared DBExecutor instances lazily and hands them out: the cache and data executors
 * open the named database "cache.db", and the log executor opens a file under the external log
 * folder. Each getter checks, locks on one shared lock and checks again, so racing threads still
 * build one instance per field. The static block registers the HashMap column converter before any
 * getter can run.
 */
package com.zalviren.unco.modle;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.shizhefei.db.DBExecutor;
import com.shizhefei.db.converters.ColumnConverterFactory;
import com.shizhefei.db.database.DBHelper;
import com.shizhefei.db.database.NameDBHelper;
import com.shizhefei.db.database.PathDBHelper;
import com.shizhefei.db.sql.SqlFactory;
import com.shizhefei.log.writer.DBLogWriter;
import com.zalviren.unco.modle.table.Notice;

import java.io.File;
import java.util.HashMap;

public class DBFactory {
    private static DBExecutor logDBExecutor;
    private static DBExecutor cacheDbExecutor;
    private static DBExecutor dataDbExecutor;


    /**
     * One lock serves all three getters, so building one executor briefly blocks the others.
     */
    private static Object lock = new Object();

    static {
        ColumnConverterFactory.regist(HashMap.class, new Notice.HashMapColumnConverter());
    }

    public static DBExecutor getCacheDBExecutor() {
        // Depends on AppContext.onCreate having set the instance before the first call.
        Context context = AppContext.getInstance();
        if (cacheDbExecutor == null) {
            synchronized (lock) {
                if (cacheDbExecutor == null) {
                    DBHelper cachedHelper = new NameDBHelper(context, "cache.db", 1);
                    cacheDbExecutor = DBExecutor.getInstance(cachedHelper);
                }
            }
        }
        return cacheDbExecutor;
    }

    public static DBExecutor getDataDBExecutor() {
        Context context = AppContext.getInstance();
        if (dataDbExecutor == null) {
            synchronized (lock) {
                if (dataDbExecutor == null) {
                    DBHelper cachedHelper = new NameDBHelper(context, "cache.db", 1);
                    dataDbExecutor = DBExecutor.getInstance(cachedHelper);
                }
            }
        }
        return dataDbExecutor;
    }

    public static DBExecutor getLogDBExecutor() {

        if (logDBExecutor == null) {
            synchronized (lock) {
                if (logDBExecutor == null) {
                    File dbFile = new File(AppContext.FILE_LOG_DIR, "data.db");
                    // The folder is created first so the helper can open a database file inside
                    // it.
                    File logDir = new File(AppContext.FILE_LOG_DIR);
                    if (!logDir.exists()) {
                        logDir.mkdirs();
                    }
                    PathDBHelper dbHelper = new PathDBHelper(dbFile.getPath(), null, 1) {
                        @Override
                        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            try {
                                db.execSQL(SqlFactory.dropTable(DBLogWriter.LogEntry.class));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                            try {
                                db.execSQL(SqlFactory.dropTable(DBLogWriter.LogEntry.class));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    logDBExecutor = DBExecutor.getInstance(dbHelper);
                }
            }
        }
        return logDBExecutor;

    }


}
