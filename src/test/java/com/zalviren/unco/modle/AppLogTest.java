/*
 * Checks, through Robolectric, how the app's log writer records two kinds of event in the Log
 * table. A notice whose time text is malformed must give a warning row under the message tag,
 * while a well-formed one gives none. An uncaught exception on a plain thread must give an error
 * row holding the exception text. Rows are read straight from the SQLite file whose path the log
 * writer reports.
 */
package com.zalviren.unco.modle;

import static com.zalviren.unco.controllers.message.MessageFragmentTest.notice;
import static com.zalviren.unco.controllers.message.MessageFragmentTest.put;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.shizhefei.log.LogUtil;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.modle.dao.NoticeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The log the app keeps: AppContext's writer puts warnings and crashes as rows of the Log table. */
@RunWith(RobolectricTestRunner.class)
public class AppLogTest {

    static {
        // Runs Screen.api() once when the class loads, ahead of every test here; its return value
        // is dropped.
        Screen.api();
    }

    /** The rows of the Log table with the tag, as level|log|exception, one a line. */
    private static String rows(String tag) {
        // Opens the file read-only and closes it in finally on every call, so the repeated polls
        // from waitFor leave no handle open on the writer's file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(LogUtil.getLogWriter().getFilePath(), null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder s = new StringBuilder();
        try (Cursor c = db.rawQuery("select level, log, exception from Log where tag = ?", new String[]{tag})) {
            while (c.moveToNext()) {
                // Columns are joined with '|' so callers can match a whole row with contains. A
                // null column is appended as the text null, since that is what
                // StringBuilder.append(String) writes for null.
                s.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('\n');
            }
        } finally {
            db.close();
        }
        return s.toString();
    }

    @Test
    public void malformedNoticeAndCrashAreLogged() throws Exception {
        NoticeDao.deleteAll();
        String uid = Screen.login("13901300021", "Normal", "女").id;
        // The two notices differ only in the form of their time text: the slashed one is the
        // malformed case and the dashed one the accepted case.
        put(uid, notice(2101, 1, "url", "http://x/2101", "2025/11/02 08:00"));
        put(uid, notice(2102, 1, "url", "http://x/2102", "2025-11-02 08:00:00"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Passes only when exactly one notice is unread, which the test reads as the dashed notice
        // kept and the slashed one not.
        Screen.waitFor("the good notice", () -> NoticeDao.getUnReadNotice() == 1);
        Screen.waitFor("the warning", () -> rows("message").contains("W|时间格式错误 id:2101 time:2025/11/02 08:00|"));
        // The accepted notice must leave no row at all under the message tag.
        assertFalse(rows("message").contains("2102"));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed 2103");
        });
        worker.start();
        // join returns only after the worker has ended, and the uncaught-exception handling runs
        // on that thread before it ends. So the crash row can be read once, with no waitFor.
        worker.join();
        String crash = rows("应用崩溃");
        assertTrue(crash, crash.contains("E|应用崩溃|java.lang.IllegalStateException: worker failed 2103"));
    }
}
