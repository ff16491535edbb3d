/*
 * Robolectric tests of the notice flow: notices are either posted to the server's notice endpoint
 * for a logged-in user or saved straight into NoticeDao, then shown in the list. The first test
 * checks the badge count on MainActivity's home view and the notice list opened from it. The
 * second test opens MessageFragment directly in a ProxyActivity and pages through it. Each test
 * clicks rows and reads the intents those clicks start, taken in order through Screen.next().
 * Every asynchronous load is guarded by a named Screen.waitFor condition before its views are
 * read.
 */
package com.zalviren.unco.controllers.message;

import static com.zalviren.unco.Screen.next;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.controllers.report.TodayAnalysisFragment;
import com.zalviren.unco.modle.dao.NoticeDao;
import com.zalviren.unco.modle.table.Notice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/** Notices: from the API stand-in through the IM stand-in to the Home badge, the notice list and its targets. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    static {
        // Screen.api() is called once when the class loads, before any test; its return value is
        // also the base URL that put() posts to.
        Screen.api();
    }

    @Before
    public void clean() {
        // Clearing NoticeDao before each test makes the unread counts asserted later (0 and 9)
        // count only the notices that test created.
        NoticeDao.deleteAll();
    }

    /**
     * The title is 通知 followed by nid, which is the text the tests search for in the list; for
     * example, notice(8, 2, "url", u, t) has title 通知8 and params {url=u}. A null key leaves
     * params null, which the second test uses for a notice with no target.
     */
    public static Notice notice(int nid, int type, String key, String value, String time) {
        Notice n = new Notice();
        n.nid = nid;
        n.title = "通知" + nid;
        n.type = type;
        if (key != null) {
            n.params = new HashMap<>();
            n.params.put(key, value);
        }
        n.time = time;
        return n;
    }

    /**
     * The notice goes to the server as UTF-8 Gson JSON for the given uid; asserting 200 makes a
     * rejected post fail here instead of as a timeout at the badge wait.
     */
    public static void put(String uid, Notice n) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Screen.api() + "/stub/notice?uid=" + uid).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(new Gson().toJson(n).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void noticeFromServerReachesBadgeListAndArticle() throws Exception {
        String uid = Screen.login("13901300001", "Normal", "男").id;
        // a notice whose time has the wrong form is dropped, the good one kept
        put(uid, notice(7, 1, "url", "http://x/7", "2016/03/05 10:00"));
        // Only this notice has a well-formed time, so the badge waited for below must read 1.
        put(uid, notice(8, 2, "url", "http://api.example/articles/8", "2016-03-05 14:20:11"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.waitFor("the home badge", () -> {
            TextView count = (TextView) main.findViewById(R.id.home_messageCount_textView);
            return count != null && count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString());
        });
        // The click starts the notice list, whose intent next() hands to the ProxyActivity built
        // on the following line.
        main.findViewById(R.id.home_message_view).performClick();
        ProxyActivity list = Robolectric.buildActivity(ProxyActivity.class, next()).setup().get();
        Screen.waitFor("the notice list", () -> Screen.texts(list.getWindow().getDecorView()).contains("通知8"));
        ListView listView = (ListView) list.findViewById(R.id.pinnedHeaderListView);
        // The list text begins with the day header, then the title, then the time cut from
        // 14:20:11 to hours and minutes.
        assertTrue(Screen.texts(listView).startsWith("2016年03月05日\n通知8\n14:20\n"));

        // the list's own header row, the day, the notice
        listView.performItemClick(listView.getChildAt(2), 2, 0);
        // A notice with a url param opens DetailActivity and passes that url as the article url.
        Intent open = next();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://api.example/articles/8", open.getStringExtra("intent_string_articleUrl"));
        // Opening the notice marks it read, so no unread notice is left, and the row's red dot is
        // hidden.
        assertEquals(0, NoticeDao.getUnReadNotice());
        assertEquals(View.INVISIBLE, listView.getChildAt(2).findViewById(R.id.item_message_red_view).getVisibility());
    }

    @Test
    public void listPagesByTimeAndOpensTargetsByType() throws Exception {
        // Twelve notices are saved directly through NoticeDao, bypassing the server.
        for (int i = 0; i < 12; i++) {
            // 5 on the 5th, 7 on the 4th; the 9th is a day analysis, the 10th a web page, the 11th has no params
            int type = i == 9 ? 3 : i == 10 ? 1 : 2;
            assertTrue(NoticeDao.save(notice(i, type, i == 11 ? null : type == 3 ? "date" : "url", type == 3 ? "2016-03-04" : "http://x/" + i,
                    (i < 5 ? "2016-03-05" : "2016-03-04") + String.format(" %02d:00:00", 20 - i))));
        }
        // Neither a title nor args are given, so the fragment is opened on its own, without going
        // through Home.
        Intent i = ProxyActivity.getIntent(RuntimeEnvironment.getApplication(), MessageFragment.class, null, null);
        ProxyActivity list = Robolectric.buildActivity(ProxyActivity.class, i).setup().get();
        Screen.waitFor("the first page", () -> Screen.texts(list.getWindow().getDecorView()).contains("通知0"));
        ListView listView = (ListView) list.findViewById(R.id.pinnedHeaderListView);
        // newest first, 10 a page: the scroll to the end loads the other two
        listView.setSelection(listView.getCount() - 1);
        Screen.waitFor("the next page", () -> Screen.texts(listView).contains("通知11"));
        // The text is gathered from the adapter's views rather than the ListView's children,
        // because the children cover only the rows on screen.
        String all = "";
        for (int k = 0; k < listView.getAdapter().getCount(); k++) {
            all += Screen.texts(listView.getAdapter().getView(k, null, listView));
        }
        // (?s) lets .* cross newlines. [^年]* between 通知5 and 通知11 allows no further day header, so
        // all seven notices of the 4th sit under one header.
        assertTrue(all, all.matches("(?s)2016年03月05日\n通知0\n20:00\n.*通知4\n16:00\n2016年03月04日\n通知5\n[^年]*通知11\n09:00\n.*"));

        // rows: the header, the 5th, 5 notices, the 4th, then the 9th notice at 12
        listView.performItemClick(null, 12, 0);
        // A type-3 notice opens TodayAnalysisFragment and passes its date param as
        // intent_String_date.
        Intent analysis = next();
        assertEquals(TodayAnalysisFragment.class.getName(), analysis.getStringExtra("intent_String_fragmentClass"));
        assertEquals("今日分析建议", analysis.getStringExtra("intent_String_title"));
        assertEquals("2016-03-04", analysis.getBundleExtra("intent_Bundle_args").getString("intent_String_date"));
        // Position 13 is notice 10, type 1, which opens a web page with its url param.
        listView.performItemClick(null, 13, 0);
        Intent web = next();
        assertEquals("网页", web.getStringExtra("intent_String_title"));
        assertEquals("http://x/10", web.getBundleExtra("intent_Bundle_args").getString("intent_String_url"));
        // no params: nothing opens, yet it is read
        listView.performItemClick(null, 14, 0);
        assertNull(next());
        // Twelve notices minus the three clicked (9, 10 and 11) leaves 9 unread, which shows that
        // the notice with no params was still marked read.
        assertEquals(9, NoticeDao.getUnReadNotice());
    }
}
