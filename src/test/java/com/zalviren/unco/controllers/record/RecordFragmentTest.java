/*
 * Drives recording from MainActivity's home tab through to the server. home() logs in and waits
 * for HomeFragment's view. open() builds a ProxyActivity from the next started intent. pick() lays
 * out a form field's RecyclerView so its rows exist, then clicks one. month() reads back what the
 * server stored for the month. The first test fills the pee form, its two bottom dialogs and the
 * time dialog, then checks every stored value. The second test takes the back-fill path through a
 * choice dialog and a week-day wheel and checks the defaults. The user field set by home() is what
 * month() queries with, so home() must run first.
 */
package com.zalviren.unco.controllers.record;

import static com.zalviren.unco.Screen.find;
import static com.zalviren.unco.Screen.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.common.WebFragment;
import com.zalviren.unco.controllers.home.HomeFragment;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.utils.http.Http;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/** Recording a pee now and back-filling a poo, from the home tab through the form to the server. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    static {
        // Screen.api() is called once when the class loads, and month() later builds its URLs from
        // the value it returns.
        Screen.api();
    }

    /**
     * home() sets this field and month() reads its id, so month() needs home() to have run in the
     * same test.
     */
    private UserData user;

    /** Logs in and opens the home tab; returns its window. */
    private View home(String phone, String mode) throws Exception {
        // The mode is passed straight to Screen.login along with the phone; the gender is always 男
        // here.
        user = Screen.login(phone, mode, "男");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.waitFor("the home tab", () -> {
            // The home tab counts as ready only once a HomeFragment among the manager's fragments
            // has a view that holds home_write_view.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null && f.getView().findViewById(R.id.home_write_view) != null) {
                    return true;
                }
            }
            return false;
        });
        return main.getWindow().getDecorView();
    }

    private static ProxyActivity open() {
        // Checking the target class before building the activity makes a wrong target fail here
        // rather than inside setup().
        Intent intent = next();
        assertEquals(ProxyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
    }

    /** Clicks the option at the position in the list of a form field (a RecyclerView under the view). */
    private static void pick(View field, int position) {
        RecyclerView list = find(field, RecyclerView.class);
        // Nothing lays the list out in the test, and findViewHolderForAdapterPosition returns null
        // for rows that are not laid out. The list is therefore measured at 1080 wide and at most
        // 2000 high, then placed, and the position must fall within the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void press(Dialog dialog, int id) {
        ((Button) dialog.findViewById(id)).performClick();
    }

    /** The user's records of the month as the server keeps them (its month endpoint). */
    private JsonObject month(Calendar c) throws Exception {
        // The URL has the form api/phr/uid/yyyy/MM. Calendar.MONTH counts from 0, so March gives 2
        // + 1, written as 03.
        HttpURLConnection conn = (HttpURLConnection) new URL(String.format("%s/phr/%s/%04d/%02d",
                Screen.api(), user.id, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1)).openConnection();
        // The stored token goes in the token header so the request is made as the logged-in user.
        conn.setRequestProperty("token", Http.getToken());
        String body = new String(conn.getInputStream().readAllBytes(), "UTF-8");
        // The records sit under result.data, keyed by day as yyyy-MM-dd, which is how the callers
        // look them up.
        JsonObject result = new JsonParser().parse(body).getAsJsonObject().get("result").getAsJsonObject();
        return result.getAsJsonObject("data");
    }

    @Test
    public void recordPeeNowIsStoredOnTheServer() throws Exception {
        View home = home("13901020001", "Normal");
        home.findViewById(R.id.home_niaoniao_view).performClick();
        ProxyActivity proxy = open();
        assertEquals("记录尿尿", ((TextView) proxy.findViewById(R.id.record_title_textView)).getText().toString());
        ViewGroup form = (ViewGroup) proxy.findViewById(R.id.recordshit_linearLayout);
        // volume, colours, shapes, feels, smells, speed for a man
        assertEquals(6, form.getChildCount());
        assertTrue(Screen.texts(form).contains("颜色"));
        assertEquals("25秒", ((TextView) proxy.findViewById(R.id.record_timeCost_textView)).getText().toString());
        // A progress of 60 is stored as a volume of 0.6, as asserted at the end.
        find(form.getChildAt(0), SeekBar.class).setProgress(60);
        // One colour pick and two shape picks on field 2. Both shapes appear in the stored record,
        // so that field keeps several choices.
        pick(form.getChildAt(1), 1);
        pick(form.getChildAt(2), 0);
        pick(form.getChildAt(2), 2);

        proxy.findViewById(R.id.record_special_button).performClick();
        Dialog special = ShadowDialog.getLatestDialog();
        pick(special.findViewById(R.id.view_bottomdialg_content_layout), 0);
        // Each bottom dialog takes effect through its sure button after the option is picked.
        press(special, R.id.view_bottomdialg_sure_button);
        proxy.findViewById(R.id.record_other_button).performClick();
        Dialog other = ShadowDialog.getLatestDialog();
        pick(other.findViewById(R.id.view_bottomdialg_content_layout), 1);
        assertTrue(Screen.texts(other.getWindow().getDecorView()).contains("腰痛"));
        press(other, R.id.view_bottomdialg_sure_button);

        proxy.findViewById(R.id.record_time_view).performClick();
        CostTimeDialog time = (CostTimeDialog) ShadowDialog.getLatestDialog();
        // Recording now has no day to choose, so the week row is hidden.
        assertEquals(View.GONE, time.findViewById(R.id.pop_urineTime_week_layout).getVisibility());
        // the duration wheel opens on the form's 25秒; back from 0 the clock's wheels reach 23 and 59
        assertEquals(4, ((WheelView) time.findViewById(R.id.pop_urineTime_timeCost_wheelView)).getCurrentItem());
        WheelView hour = (WheelView) time.findViewById(R.id.pop_urineTime_hour_wheelView);
        WheelView minute = (WheelView) time.findViewById(R.id.pop_urineTime_minute_wheelView);
        // Setting -1 lands on the last item of each wheel (23 hours, 59 minutes), so both clock
        // wheels wrap around.
        hour.setCurrentItem(-1);
        minute.setCurrentItem(-1);
        assertEquals(23, hour.getCurrentItem());
        assertEquals(59, minute.getCurrentItem());
        // only the clock is changed
        hour.setCurrentItem(7);
        minute.setCurrentItem(30);
        // The dialog's choice reaches the form when it is dismissed, which is why the time text is
        // only checked after it has closed.
        time.dismiss();
        Screen.waitFor("the dialog to close", () -> !time.isShowing());
        assertEquals("07:30", ((TextView) proxy.findViewById(R.id.record_hourMinute_textView)).getText().toString());
        assertEquals("25秒", ((TextView) proxy.findViewById(R.id.record_timeCost_textView)).getText().toString());

        // The 7s link opens a WebFragment page.
        proxy.findViewById(R.id.record_7s_view).performClick();
        Intent web = next();
        assertEquals(WebFragment.class.getName(), web.getStringExtra("intent_String_fragmentClass"));
        assertEquals("7s评定标准", web.getStringExtra("intent_String_title"));

        proxy.findViewById(R.id.record_commit_button).performClick();
        Screen.waitFor("the form to close", proxy::isFinishing);
        // A record made now is filed under today, so the day key is today's date written by %tF as
        // yyyy-MM-dd.
        Calendar now = Calendar.getInstance();
        String day = String.format("%tF", now);
        JsonObject rec = month(now).getAsJsonObject(day).getAsJsonArray("pees").get(0).getAsJsonObject();
        // Only the hour and minute were set, so the seconds are not fixed.
        assertTrue(rec.get("time").getAsString().startsWith(day + " 07:30:"));
        assertEquals(25, rec.get("duration").getAsInt());
        assertEquals(0.6, rec.get("volume").getAsDouble(), 0.001);
        assertEquals("[\"1302\"]", rec.get("colors").toString());
        assertEquals("[\"1401\",\"1405\"]", rec.get("shapes").toString());
        assertEquals("[\"1101\"]", rec.get("specials").toString());
        assertEquals("[\"1202\"]", rec.get("discomforts").toString());
        // No feel was picked, so the stored record has no feels key.
        assertFalse(rec.has("feels"));
    }

    @Test
    public void backFillAPooOnAnEarlierDayOfTheWeek() throws Exception {
        View home = home("13901020002", "Normal");
        home.findViewById(R.id.home_write_view).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of Home's choice dialog leads to back-filling a poo.
        choose.getListView().performItemClick(null, 0, 0);
        ProxyActivity proxy = open();
        assertEquals("补记便便", ((TextView) proxy.findViewById(R.id.record_title_textView)).getText().toString());
        // the time dialog opens by itself, with the days of this week up to today
        CostTimeDialog time = (CostTimeDialog) ShadowDialog.getLatestDialog();
        assertTrue(time.isShowing());
        assertEquals(View.VISIBLE, time.findViewById(R.id.pop_urineTime_week_layout).getVisibility());
        // Today is taken now so the Sunday of this week can be worked out after the submit.
        Calendar today = Calendar.getInstance();
        ((WheelView) time.findViewById(R.id.pop_urineTime_wheelView)).setCurrentItem(0);
        time.dismiss();
        Screen.waitFor("the dialog to close", () -> !time.isShowing());
        assertEquals("日", ((TextView) proxy.findViewById(R.id.record_week_textView)).getText().toString());

        // nothing picked: the form is sent as it stands
        proxy.findViewById(R.id.record_commit_button).performClick();
        Screen.waitFor("the form to close", proxy::isFinishing);
        // DAY_OF_WEEK is 1 on Sunday, so on a Wednesday (4) this goes back 3 days. month(sunday)
        // then queries Sunday's own month, which can be the month before when the week spans two
        // months.
        Calendar sunday = (Calendar) today.clone();
        sunday.add(Calendar.DATE, 1 - today.get(Calendar.DAY_OF_WEEK));
        JsonObject rec = month(sunday).getAsJsonObject(String.format("%tF", sunday)).getAsJsonArray("poos").get(0).getAsJsonObject();
        // Nothing was picked, so the record keeps the form's defaults: a duration of 180, a volume
        // of 0, and no colours key.
        assertEquals(180, rec.get("duration").getAsInt());
        assertEquals(0.0, rec.get("volume").getAsDouble(), 0.001);
        assertFalse(rec.has("colors"));
    }
}
