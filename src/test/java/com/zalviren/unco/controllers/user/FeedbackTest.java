/*
 * Drives the feedback screen under Robolectric, reached either from the about screen or opened
 * directly, and checks both what the user sees and what the server kept. Each test logs in with
 * its own phone number and keeps the uid that login returns. feedbackOf then reads that user's
 * stored feedback back over HTTP from the same base address that Screen.api() returns. A check
 * against the server runs only after the screen has finished or a toast has appeared.
 */
package com.zalviren.unco.controllers.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About -> feedback: an empty text is refused with its tip, a text is stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    static {
        // Runs once when the class loads, before any test; the returned value is discarded, so
        // only the call's effect matters here.
        Screen.api();
    }

    /** The feedback the API stand-in stored for the user (its own endpoint). */
    private static JSONArray feedbackOf(String uid) throws Exception {
        // The query is keyed by the uid from login, so the list read back holds only what that
        // user sent.
        java.net.URL url = new java.net.URL(Screen.api() + "/stub/feedback?uid=" + uid);
        // Reads the whole response body, decodes it as UTF-8 and parses it as a JSON array; a body
        // that is not an array throws and fails the test.
        return new JSONArray(new String(url.openStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void feedbackFromAboutIsRefusedEmptyAndStored() throws Exception {
        String uid = Screen.login("13901200004", "Normal", "男").id;
        ProxyActivity about = ProfileTest.open(ProxyActivity.getIntent(RuntimeEnvironment.getApplication(),
                AboutFragment.class, null, null));
        // Clicking the about entry starts an activity; Screen.next() yields its intent, and open
        // builds it and waits until the fragment's view exists.
        about.findViewById(R.id.about_feedback_view).performClick();
        ProxyActivity feedback = ProfileTest.open(Screen.next());
        assertEquals("意见反馈", ProfileTest.text(feedback, R.id.proxy_title_textView));

        // Commit with the text untouched: the screen refuses it at once with a toast, and the
        // server read below still holds nothing.
        feedback.findViewById(R.id.feedback_commit_button).performClick();
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, feedbackOf(uid).length());

        ((EditText) feedback.findViewById(R.id.feedback_editText)).setText("记录页面希望能加上备注");
        feedback.findViewById(R.id.feedback_commit_button).performClick();
        // Saving is not immediate, so the read-back waits until the feedback screen finishes.
        Screen.waitFor("the feedback screen to close", feedback::isFinishing);
        JSONArray stored = feedbackOf(uid);
        assertEquals(1, stored.length());
        assertEquals("记录页面希望能加上备注", stored.getJSONObject(0).getString("content"));
        // Only the feedback screen closes; the about screen that launched it stays open.
        assertFalse(about.isFinishing());
    }

    @Test
    public void blankFeedbackRefusedByTheServerKeepsTheScreenAndText() throws Exception {
        String uid = Screen.login("13901200008", "Normal", "女").id;
        ProxyActivity feedback = ProfileTest.open(ProxyActivity.getIntent(RuntimeEnvironment.getApplication(),
                FeedbackFragment.class, "意见反馈", new android.os.Bundle()));
        EditText text = (EditText) feedback.findViewById(R.id.feedback_editText);
        // Whitespace-only text is not empty, so it is sent; the tip comes back only after the
        // wait, while the screen stays open with the three spaces kept and nothing stored.
        text.setText("   ");
        feedback.findViewById(R.id.feedback_commit_button).performClick();
        Screen.waitFor("the server's answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("请输入反馈信息", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals("   ", text.getText().toString());
        assertEquals(0, feedbackOf(uid).length());
    }
}
