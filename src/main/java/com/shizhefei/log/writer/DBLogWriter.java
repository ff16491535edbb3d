/*
 * Stores each message as a row of the "Log" table through DBExecutor, with a one-letter level,
 * tag, message, timestamp text and optional stack trace. The constructors only differ in how the
 * database is reached: an existing executor, a helper, a file path or a context plus name. Rows
 * get increasing auto ids, which clearLog uses to delete the oldest entries first.
 */
package com.shizhefei.log.writer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;

import com.shizhefei.db.DBExecutor;
import com.shizhefei.db.annotations.Column;
import com.shizhefei.db.annotations.Id;
import com.shizhefei.db.annotations.Table;
import com.shizhefei.db.database.DBHelper;
import com.shizhefei.db.database.NameDBHelper;
import com.shizhefei.db.database.PathDBHelper;
import com.shizhefei.db.sql.SqlFactory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public class DBLogWriter implements LogWriter {
    @SuppressLint("SimpleDateFormat")
    private final static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * Maps the five level constants to one-letter codes; any other level yields null, which is
     * stored as the level.
     */
    private static SparseArray<String> levelTag = new SparseArray<String>(5);

    static {
        levelTag.append(LogWriter.DEBUG, "D");
        levelTag.append(LogWriter.ERROR, "E");
        levelTag.append(LogWriter.INFO, "I");
        levelTag.append(LogWriter.VERBOSE, "V");
        levelTag.append(LogWriter.WARN, "W");
    }

    public static String LOG_FORMAT = "Level: %s \t Time: %s \t Tag: %s \t Message: %s \n";
    private DBExecutor db;
    private String path;

    public DBLogWriter(DBExecutor db) {
        this.db = db;
        // Path is read from the executor so getFilePath can report where the database lives.
        path = db.getDatabasePath();
    }

    public DBLogWriter(DBHelper dbHelper) {
        path = dbHelper.getDatabasePath();
        db = DBExecutor.getInstance(dbHelper);
    }

    public DBLogWriter(String path, int version) {
        this.path = path;
        db = DBExecutor.getInstance(new PathDBHelper(path, null, version));
    }

    /**
     * Path is never assigned in this constructor, so getFilePath returns null for writers built
     * this way.
     */
    public DBLogWriter(Context context, final String name, int version) {
        db = DBExecutor.getInstance(new NameDBHelper(context, name, version));
    }

    @Override
    public String getFilePath() {
        return path;
    }

    @Override
    public void writeLog(int level, String tag, String log) {
        // The entry is timestamped when built and has no exception value; the insert assigns its
        // id.
        db.insert(new LogEntry(levelTag.get(level), tag, log));
    }

    @Override
    public void writeLog(int level, String tag, String log, Throwable e) {
        StringBuffer buffer = new StringBuffer("日志log:");
        buffer.append(log);
        buffer.append("\nException:");
        buffer.append(getStackTraceString(e));
        // Message and stack trace go into separate columns; a null throwable stores an empty
        // exception string.
        db.insert(new LogEntry(levelTag.get(level), tag, log, getStackTraceString(e)));
    }

    /**
     * Returns an empty string for null, otherwise the full printStackTrace output, causes
     * included.
     */
    public static String getStackTraceString(Throwable throwable) {
        String stackTrace;
        if (throwable == null) {
            stackTrace = "";
        } else {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            stackTrace = stringWriter.toString();
        }
        return stackTrace;
    }

    @Table(name = "Log")
    public static class LogEntry {
        /**
         * The auto-increment id follows insertion order, which is what lets clearLog treat the
         * lowest ids as the oldest rows.
         */
        @Id(autoIncrement = true)
        @Column(column = "id")
        private int id;

        @Column(column = "level")
        private String level;

        @Column(column = "tag")
        private String tag;

        @Column(column = "log")
        private String log;

        @Column(column = "time")
        private String time;

        @Column(column = "exception")
        private String exception;


        public LogEntry() {
            super();
        }

        public LogEntry(String level, String tag, String log) {
            super();
            this.level = level;
            this.log = log;
            this.tag = tag;
            // Time is stamped in the device's local zone with millisecond precision, using the
            // shared class-wide formatter.
            time = format.format(System.currentTimeMillis());
        }

        public LogEntry(String level, String tag, String log, String exception) {
            super();
            this.level = level;
            this.log = log;
            this.tag = tag;
            this.exception = exception;
            time = format.format(System.currentTimeMillis());
        }
    }

    @Override
    public void clearLog(int max, int retain) {
        // Once the row count exceeds max, the oldest rows are deleted so that retain rows remain.
        // Example: count 1200, max 1000, retain 800 deletes the 400 lowest ids and keeps 800.
        long count = db.count(LogEntry.class);
        // A count equal to max or below deletes nothing.
        if (count > max) {
            long last = count - retain;
            // The subquery picks the last smallest ids, that is the oldest rows, and the outer
            // delete removes exactly those.
            db.execute(SqlFactory.delete(LogEntry.class).where("id in (select id from log order by id asc limit " + last + ")"));
        }
    }
}
