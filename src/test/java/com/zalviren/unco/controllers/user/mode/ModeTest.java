/*
 * Walks ModeActivity through the care-mode flows under Robolectric and checks the user that the
 * server stored. Before each test, AppRestart.restart(false) runs. modeScreen builds the activity
 * with an out type that decides how the flow ends: OUT_TYPE_MAINACTIVITY ends by starting
 * MainActivity, and OUT_TYPE_FINISH ends by finishing. Each form replaces the one before it, so
 * click waits for its view to exist. find locates reason items by their shown text taken from the
 * shipped config.
 */
package com.zalviren.unco.controllers.user.mode;

import static com.zalviren.unco.Screen.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.main.AppRestart;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.modle.datasource.ConfigDataSource;
import com.zalviren.unco.modle.etries.AppConfig;
import com.zalviren.unco.modle.etries.KeyValue;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.utils.StreamUtils;
import com.zalviren.unco.view.date.DateChooseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Job 4: choosing a care mode (list -> gender and age or birth date -> reason for the catheter and fistula modes). */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {

    static {
        Screen.api();
    }

    @Before
    public void newInstall() throws Exception {
        // Runs before each test, so each one begins in the state restart(false) leaves.
        AppRestart.restart(false);
    }

    private static ModeActivity modeScreen(int outType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModeActivity.class);
        intent.putExtra(ModeActivity.INTENT_INT_OUT_TYPE, outType);
        ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
        Screen.waitFor("the mode list", () -> mode.findViewById(R.id.modechoose_normal_view) != null);
        return mode;
    }

    private static void click(ModeActivity mode, int id, String what) {
        // The view may not exist until the previous step's form has been swapped in, so the click
        // waits for it first.
        Screen.waitFor(what, () -> mode.findViewById(id) != null);
        mode.findViewById(id).performClick();
        Screen.waitFor("the click", () -> true);
    }

    private static void waitToast(String text) {
        Screen.waitFor("tip " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The visible text view showing exactly text, under view. */
    private static View find(View view, String text) {
        // A match must be a shown TextView whose text equals the given text exactly; the search is
        // depth-first, the first match in child order wins, and it returns null when nothing
        // matches.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence the +1; a month index of 2 prints as 03, and the day
        // is zero-padded too.
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void catheterModeStoredThenMain() throws Exception {
        Screen.login("13900909041", null, null);
        ModeActivity mode = modeScreen(ModeActivity.OUT_TYPE_MAINACTIVITY);
        click(mode, R.id.modechoose_daoniao_view, "the mode list");
        assertEquals("导尿模式", ((TextView) mode.findViewById(R.id.mode_title_textView)).getText().toString());
        click(mode, R.id.modebaby_man_checkedTextView, "the gender and age form");
        click(mode, R.id.modebaby_commit_button, "the gender and age form");
        Screen.waitFor("the reason form", () -> mode.findViewById(R.id.modereason_sure_button) != null);

        click(mode, R.id.modereason_time_view, "the reason form");
        // Confirming without turning the wheel keeps its starting date, which is today, as the
        // last test shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.view_bottomdialg_sure_button).performClick();
        assertEquals(today(), ((TextView) mode.findViewById(R.id.modereason_date_textView)).getText().toString());
        // the reasons as the app ships them, before its config is refreshed
        AppConfig shipped = ConfigDataSource.parse(StreamUtils.getAssert(mode, "init/config.json"));
        // Picks the second Narcosis entry and the first Parts entry; each is clicked by its value
        // and checked later by its key.
        KeyValue narcosis = shipped.dic.get("Narcosis").get(1);
        KeyValue parts = shipped.dic.get("Parts").get(0);
        View list = mode.findViewById(R.id.modereason_expandableListView);
        find(list, narcosis.value).performClick();
        // Clicking the narcosis item redraws the list, so the parts item is looked up again once
        // it is visible.
        Screen.waitFor("the list redrawn", () -> find(list, parts.value) != null);
        find(list, parts.value).performClick();
        click(mode, R.id.modereason_sure_button, "the reason form");
        Screen.waitFor("MainActivity", () -> {
            // Each poll takes the next started activity off the queue, so any intents started
            // before MainActivity are skipped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });

        UserData user = stored();
        assertEquals("Catheter", user.mode);
        assertEquals("男", user.gender);
        // No age was chosen, so 30 is what the gender and age form submits when left untouched.
        assertEquals(30, user.age);
        assertEquals(narcosis.key, user._case.narcosis);
        assertEquals(parts.key, user._case.parts);
        assertEquals(today(), user._case.time);
        // the server's config gives the stored keys the same meaning
        assertEquals(new Gson().toJson(shipped.dic), new Gson().toJson(new ConfigDataSource().refresh().dic));
    }

    @Test
    public void formChecksBabyDateAndReasonCancel() throws Exception {
        Screen.login("13900909042", null, null);
        ModeActivity mode = modeScreen(ModeActivity.OUT_TYPE_FINISH);
        click(mode, R.id.modechoose_baby_view, "the mode list");
        assertEquals("宝宝出生日期", ((TextView) mode.findViewById(R.id.modebaby_age_textView)).getText().toString());
        click(mode, R.id.modebaby_commit_button, "the birth date form");
        // Committing with no gender chosen is refused first, before the date is checked.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        click(mode, R.id.modebaby_woman_checkedTextView, "the birth date form");
        DateChooseView date = (DateChooseView) ((ViewGroup) mode.findViewById(R.id.modebaby_date_layout)).getChildAt(0);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow as the birth date is refused, and the stored mode stays empty.
        date.setDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        click(mode, R.id.modebaby_commit_button, "the birth date form");
        assertEquals("请输入正确的出生日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", stored().mode);
        // Going 13 months back from tomorrow gives a birth date a little over a year ago, which is
        // accepted.
        c.add(Calendar.MONTH, -13);
        date.setDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        click(mode, R.id.modebaby_commit_button, "the birth date form");
        Screen.waitFor("the flow to end", mode::isFinishing);
        UserData user = stored();
        assertEquals("Baby", user.mode);
        assertEquals("女", user.gender);
        assertEquals(String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH)), user.birthday);

        // A second run for the same user, now choosing bladder fistula and OUT_TYPE_FINISH.
        ModeActivity again = modeScreen(ModeActivity.OUT_TYPE_FINISH);
        click(again, R.id.modechoose_pangguangzhaowei_view, "the mode list");
        click(again, R.id.modebaby_woman_checkedTextView, "the gender and age form");
        click(again, R.id.modebaby_commit_button, "the gender and age form");
        Screen.waitFor("the reason form", () -> again.findViewById(R.id.modereason_sure_button) != null);
        click(again, R.id.modereason_sure_button, "the reason form");
        // The reason form asks for the start time before the reason: with no time set, that tip
        // comes first.
        assertEquals("请设置开始造瘘时间", ShadowToast.getTextOfLatestToast());
        click(again, R.id.modereason_time_view, "the reason form");
        ShadowDialog.getLatestDialog().findViewById(R.id.view_bottomdialg_sure_button).performClick();
        click(again, R.id.modereason_sure_button, "the reason form");
        assertEquals("请选择造瘘原因", ShadowToast.getTextOfLatestToast());
        click(again, R.id.modereason_cancle_button, "the reason form");
        assertTrue(again.isFinishing());
        user = stored();
        // The mode is already stored by the gender and age step, while cancelling on the reason
        // form leaves _case null.
        assertEquals("BladderFistula", user.mode);
        assertNull(user._case);
    }

    @Test
    public void dateChooserOpensOnToday() {
        Calendar c = Calendar.getInstance();
        DateChooseView date = new DateChooseView(RuntimeEnvironment.getApplication());
        // getDate gives year, 1-based month and day, so a new chooser opens on today.
        assertArrayEquals(new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)},
                date.getDate());
    }
}
