/*
 * Drives the home tab of MainActivity under Robolectric, after Screen.login has stored a user with
 * a phone, a mode and "男" as gender. home() builds MainActivity and polls until the HomeFragment
 * among the activity's support fragments has an inflated view holding the poo view; homeOrNull
 * does that lookup. The tests then check four things: the article list's paging, opening an
 * article in DetailActivity, the Normal-mode timer with its floating ball feeding the record form,
 * and Baby mode going straight to the form. Started activities are not launched for the test:
 * Screen.next hands back their intents, which are built by hand, and the form's arguments are read
 * from the bundle under "intent_Bundle_args".
 */
package com.zalviren.unco.controllers.home;

import static com.zalviren.unco.Screen.next;
import static com.zalviren.unco.Screen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.detail.DetailActivity;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.modle.etries.Article;
import com.zalviren.unco.view.adapter.ArticleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Objects;

/** The home tab: recommended articles and the timed poo session. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    static {
        // Runs once when the class loads, before any test; the articles test shows that
        // Screen.api() also returns the base that article URLs start with.
        Screen.api();
    }

    /**
     * Set by home() and read by homeOrNull, so home() must run before any lookup; JUnit makes a
     * new instance for each test method.
     */
    private MainActivity main;

    /**
     * Login has to come first, because the activity reads the stored user while it is set up; the
     * helper returns only once the tab's poo view exists.
     */
    private HomeFragment home(String phone, String mode) throws Exception {
        Screen.login(phone, mode, "男");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.waitFor("the home tab", () -> homeOrNull() != null && homeOrNull().getView() != null
                && homeOrNull().getView().findViewById(R.id.home_bianbian_view) != null);
        return homeOrNull();
    }

    /**
     * Returns the first HomeFragment the manager holds, or null while none is attached yet, which
     * is why the wait in home() checks for null before touching the view.
     */
    private HomeFragment homeOrNull() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        return null;
    }

    /**
     * The form arguments travel as one nested bundle under this key; returns null if the intent
     * has none.
     */
    private static Bundle args(Intent intent) {
        return intent.getBundleExtra("intent_Bundle_args");
    }

    @Test
    public void articlesRefreshLoadMoreAndOpen() throws Exception {
        HomeFragment home = home("13901010001", "Normal");
        RecyclerView list = (RecyclerView) home.getView().findViewById(R.id.recyclerView);
        ArticleAdapter adapter = (ArticleAdapter) list.getAdapter();
        // The first page holds five articles; the next load brings the sixth and last.
        Screen.waitFor("the first page", () -> adapter.getData().size() == 5);
        // scrolling to the list end loads the rest, and the footer says there is no more
        list.scrollToPosition(adapter.getItemCount() - 1);
        Screen.waitFor("all recommended articles", () -> adapter.getData().size() == 6);
        list.scrollToPosition(adapter.getItemCount() - 1);
        Screen.waitFor("the footer", () -> Screen.texts(list).contains(main.getString(R.string.loadmore_nomore)));
        // The data list has no header, so data index 0 is drawn at adapter position 1.
        Article first = adapter.getData().get(0);
        assertTrue(first.title.length() > 0);
        // position 0 is the header with the shortcuts
        RecyclerView.ViewHolder vh = row(list, 1);
        assertTrue(Screen.texts(vh.itemView).contains(first.title));
        vh.itemView.performClick();
        Intent intent = next();
        // The captured intent is turned into a real DetailActivity, so what it loads comes from
        // the intent the click built.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.detail_webView);
        // the header starts clear: its white 返回 and 详情 stand on the title bars' colour
        assertEquals(main.getResources().getColor(R.color.primary),
                ((ColorDrawable) detail.findViewById(R.id.detail_root_layout).getBackground()).getColor());
        assertEquals(first.url, shadowOf(web).getLastLoadedUrl());
        // Article pages are served from the same API base the test runs against.
        assertTrue(first.url.startsWith(Screen.api()));
    }

    @Test
    public void pooTimerOpensTheFormWithTheMeasuredTime() throws Exception {
        HomeFragment home = home("13901010003", "Normal");
        View pooView = home.getView().findViewById(R.id.home_bianbian_view);
        // The grandparent of the poo view holds both the before and during layouts, so they are
        // looked up from there.
        View root = (View) pooView.getParent().getParent();
        pooView.performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.home_pooing_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.home_poopre_layout).getVisibility());
        // the shadowed circle behind the wave is drawn in onDraw
        assertFalse(((View) root.findViewById(R.id.home_pooing_waveView).getParent()).willNotDraw());
        // the floating ball is a window of its own
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE));
        // get() throws if no added window contains the ball's text view, which fails the test when
        // the ball is not shown.
        TextView ball = wm.getViews().stream().map(v -> (TextView) v.findViewById(R.id.pop_ball_time_textView))
                .filter(Objects::nonNull).findFirst().get();
        TextView time = (TextView) root.findViewById(R.id.home_pooing_time_textView);
        // Both clocks must have left "00:00", so at least one second has been counted in each.
        Screen.waitFor("the timer to run", () -> !"00:00".equals(time.getText().toString())
                && !"00:00".equals(ball.getText().toString()));
        // Read before done is tapped, so it can be compared with the seconds the form receives.
        String shown = time.getText().toString();
        root.findViewById(R.id.home_pooing_done_view).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.home_pooing_layout).getVisibility());
        // Tapping done removes the ball's window from the window manager.
        assertTrue(wm.getViews().stream().noneMatch(v -> v.findViewById(R.id.pop_ball_time_textView) != null));
        // the ball's timer stops with it
        String ballShown = ball.getText().toString();
        // Moves the main looper's clock on by three seconds; a ball timer that was still ticking
        // would change its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ballShown, ball.getText().toString());
        Intent form = next();
        Bundle b = args(form);
        assertEquals(4, b.getInt("intent_int_recordtype"));
        // the measured seconds, as the timer showed them when done was tapped
        int seconds = b.getInt("intent_int_costTime");
        // The seconds must format back to exactly what was shown, e.g. 75 seconds gives "01:15".
        assertEquals(shown, String.format("%02d:%02d", seconds / 60, seconds % 60));
        assertEquals("男", b.getString("intent_string_gender"));
        // the form shows the bucket of the seconds: a bucket's key lies in it
        b.putInt("intent_int_costTime", 180);
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, form.putExtra("intent_Bundle_args", b)).setup().get();
        assertEquals("3分钟内", ((TextView) proxy.findViewById(R.id.record_timeCost_textView)).getText().toString());
    }

    @Test
    public void babyPooGoesStraightToTheForm() throws Exception {
        HomeFragment home = home("13901010004", "Baby");
        home.getView().findViewById(R.id.home_bianbian_view).performClick();
        View root = (View) home.getView().findViewById(R.id.home_bianbian_view).getParent().getParent();
        // In Baby mode the click does not show the timing layout.
        assertEquals(View.GONE, root.findViewById(R.id.home_pooing_layout).getVisibility());
        Bundle b = args(next());
        assertNotNull(b);
        assertEquals(4, b.getInt("intent_int_recordtype"));
        assertEquals("Baby", b.getString("intent_string_mode"));
        // Nothing was timed, so no cost time is passed.
        assertEquals(0, b.getInt("intent_int_costTime"));
    }
}
