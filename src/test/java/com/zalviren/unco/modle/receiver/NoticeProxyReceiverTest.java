/*
 * Saves each notice and broadcasts it to NoticeProxyReceiver in an explicit intent, with the
 * notice as an extra. It then runs the main looper and takes the activity intent the receiver
 * started from Screen.next(). The test checks the target and its extras for each notice type, and
 * that only notices which opened something stop counting as unread.
 */
package com.zalviren.unco.modle.receiver;

import static com.zalviren.unco.controllers.message.MessageFragmentTest.notice;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.WebFragment;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.controllers.report.TodayAnalysisFragment;
import com.zalviren.unco.modle.dao.NoticeDao;
import com.zalviren.unco.modle.table.Notice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notice handed to the receiver the manifest declares opens its target and is marked read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeProxyReceiverTest {

    @Before
    public void clean() {
        // Clears all notices before each test, so the unread counts checked below start from zero.
        NoticeDao.deleteAll();
    }

    private static Intent send(Notice n) {
        // The notice must be stored first, because the test later reads its read state back
        // through NoticeDao.
        assertTrue(NoticeDao.save(n));
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, NoticeProxyReceiver.class).putExtra("intent_notice_notice", n));
        // Idling the main looper delivers the queued broadcast to the receiver before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started nothing.
        return Screen.next();
    }

    @Test
    public void noticeOpensItsTargetByTypeAndIsReadOnesWithoutParamsAreIgnored() {
        Intent open = send(notice(1, Notice.TYPE_INFO, "url", "http://api.example/articles/1", "2016-03-05 10:00:01"));
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://api.example/articles/1", open.getStringExtra("intent_string_articleUrl"));
        // NEW_TASK is required because the activity is started from a receiver's context, not from
        // an activity; Android refuses such a start without the flag.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent analysis = send(notice(2, Notice.TYPE_REPORT, "date", "2016-03-04", "2016-03-05 10:00:02"));
        // Report and web notices carry, as extras, the fragment class, the title and a Bundle of
        // the fragment's arguments.
        assertEquals(TodayAnalysisFragment.class.getName(), analysis.getStringExtra("intent_String_fragmentClass"));
        assertEquals("今日分析建议", analysis.getStringExtra("intent_String_title"));
        assertEquals("2016-03-04", analysis.getBundleExtra("intent_Bundle_args").getString("intent_String_date"));
        Intent web = send(notice(3, Notice.TYPE_WEB, "url", "http://x/3", "2016-03-05 10:00:03"));
        assertEquals(WebFragment.class.getName(), web.getStringExtra("intent_String_fragmentClass"));
        assertEquals("http://x/3", web.getBundleExtra("intent_Bundle_args").getString("intent_String_url"));
        // All three notices that opened something are now read.
        assertEquals(0, NoticeDao.getUnReadNotice());
        // no params, or a day analysis with a url but no date: nothing opens and the notice stays unread
        assertNull(send(notice(4, Notice.TYPE_INFO, null, null, "2016-03-05 10:00:04")));
        assertNull(send(notice(5, Notice.TYPE_REPORT, "url", "http://x/5", "2016-03-05 10:00:05")));
        // Two notices were saved and neither opened anything, so both stay unread and the count is
        // 2.
        assertEquals(2, NoticeDao.getUnReadNotice());
    }
}
