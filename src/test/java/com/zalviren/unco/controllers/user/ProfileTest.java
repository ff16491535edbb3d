/*
 * Exercises the profile screen by changing age, sex, nickname, mode and birthday, then checking
 * both the text shown and the server copy returned by Screen.stored(). The static helpers are
 * shared with FeedbackTest: open builds a ProxyActivity and waits for its fragment view, dialogOf
 * clicks a field and returns the newest dialog, and content and sure act on that dialog. content
 * and sure therefore must follow dialogOf. The first test makes its changes in order on one
 * screen, so later steps rely on earlier ones; the birthday row, for instance, is only visible
 * once the mode is Baby.
 */
package com.zalviren.unco.controllers.user;

import static com.zalviren.unco.Screen.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.user.mode.ModeActivity;
import com.zalviren.unco.view.date.AgeView;
import com.zalviren.unco.view.date.DateChooseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The profile (UserInfoFragment): age, birthday, sex, nickname and mode, each stored on the server and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static {
        Screen.api();
    }

    /**
     * Read once at class load; the age shown right after login is expected to be YEAR - 1980, and
     * the stored birthday after choosing age 30 is 1 January of YEAR - 30.
     */
    private static final int YEAR = LocalDate.now().getYear();

    static ProxyActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; the fragment in
        // proxy_content_layout may get its view later, so the wait keeps callers from finding
        // empty views.
        ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class, intent).setup().get();
        Screen.waitFor("the screen", () -> activity.getSupportFragmentManager().findFragmentById(R.id.proxy_content_layout)
                .getView() != null);
        return activity;
    }

    static ProxyActivity profile() {
        // Opens UserInfoFragment with no title and no arguments.
        return open(ProxyActivity.getIntent(RuntimeEnvironment.getApplication(), UserInfoFragment.class, null, null));
    }

    /** Clicks the field and gives back the bottom dialog it opens. */
    static Dialog dialogOf(View field) {
        field.performClick();
        // Returns the most recently created dialog; if the click opened none, this is an older
        // dialog or null.
        return ShadowDialog.getLatestDialog();
    }

    static View content(Dialog dialog) {
        // The picker the dialog hosts is the first child of its content layout, whatever its type.
        return ((ViewGroup) dialog.findViewById(R.id.view_bottomdialg_content_layout)).getChildAt(0);
    }

    static void sure(Dialog dialog) {
        dialog.findViewById(R.id.view_bottomdialg_sure_button).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileChangesAreStoredAndShownAtOnce() throws Exception {
        Screen.login("13901200002", "Normal", "男");
        ProxyActivity info = profile();
        assertEquals(String.valueOf(YEAR - 1980), text(info, R.id.userinfo_age_textView));
        assertEquals("正常模式 ", text(info, R.id.userinfo_mode_textView));

        Dialog age = dialogOf(info.findViewById(R.id.userinfo_age_textView));
        ((AgeView) content(age)).setAge(30);
        sure(age);
        Screen.waitFor("the age", () -> text(info, R.id.userinfo_age_textView).equals("30"));
        // The age dialog stores a whole birthday, not an age: 30 becomes (YEAR - 30)-01-01.
        assertEquals((YEAR - 30) + "-01-01", stored().birthday);

        Dialog sex = dialogOf(info.findViewById(R.id.userinfo_sex_textView));
        ListView list = (ListView) content(sex);
        // Picks position 1 in the sex list, which is expected to read 女.
        list.performItemClick(null, 1, 1);
        sure(sex);
        Screen.waitFor("the sex", () -> text(info, R.id.userinfo_sex_textView).equals("女"));
        assertEquals("女", stored().gender);

        info.findViewById(R.id.userinfo_name_textView).performClick();
        ProxyActivity name = open(Screen.next());
        ((EditText) name.findViewById(R.id.username_name_editText)).setText("小明");
        name.findViewById(R.id.username_save_view).performClick();
        Screen.waitFor("the name screen to close", name::isFinishing);
        // The profile screen shows the new name as soon as the name screen closes, with no reload
        // of the profile.
        assertEquals("小明", text(info, R.id.userinfo_name_textView));
        assertEquals("小明", stored().nickname);

        info.findViewById(R.id.userinfo_mode_textView).performClick();
        Intent modeIntent = Screen.next();
        // The mode entry starts ModeActivity itself rather than a ProxyActivity, so it is built
        // separately.
        assertEquals(ModeActivity.class.getName(), modeIntent.getComponent().getClassName());
        ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, modeIntent).setup().get();
        mode.findViewById(R.id.modechoose_baby_view).performClick();
        // The baby form replaces the mode list only after the choice, so its commit button is
        // awaited.
        Screen.waitFor("the baby form", () -> mode.findViewById(R.id.modebaby_commit_button) != null);
        ((CheckedTextView) mode.findViewById(R.id.modebaby_woman_checkedTextView)).performClick();
        ((DateChooseView) ((ViewGroup) mode.findViewById(R.id.modebaby_date_layout)).getChildAt(0)).setDay(YEAR - 1, 3, 4);
        mode.findViewById(R.id.modebaby_commit_button).performClick();
        Screen.waitFor("back to the profile", mode::isFinishing);
        assertEquals("宝宝模式", text(info, R.id.userinfo_mode_textView));
        // Baby mode swaps the age row for the birthday row.
        assertEquals(View.VISIBLE, info.findViewById(R.id.userinfo_birthday_layout).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.userinfo_age_layout).getVisibility());
        assertEquals("Baby", stored().mode);

        Dialog birthday = dialogOf(info.findViewById(R.id.userinfo_birthday_textView));
        ((DateChooseView) content(birthday)).setDay(YEAR - 1, 11, 2);
        sure(birthday);
        // Month and day are zero-padded: month 11 and day 2 give -11-02.
        String date = (YEAR - 1) + "-11-02";
        Screen.waitFor("the birthday", () -> text(info, R.id.userinfo_birthday_textView).equals(date));
        assertEquals(date, stored().birthday);
        // A valid confirm closes the dialog.
        assertFalse(birthday.isShowing());
    }

    @Test
    public void emptyNameAndFutureBirthdayAreRefusedWithTheirTips() throws Exception {
        // Logging in with Baby mode makes the birthday row visible from the start.
        Screen.login("13901200003", "Baby", "女");
        ProxyActivity info = profile();
        String birthday = text(info, R.id.userinfo_birthday_textView);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        Dialog dialog = dialogOf(info.findViewById(R.id.userinfo_birthday_textView));
        // the wheel ends with this year: one more year lets tomorrow be picked on any day
        ((DateChooseView) content(dialog)).setMinMaxYear(tomorrow.getYear() - 2, tomorrow.getYear() + 1);
        ((DateChooseView) content(dialog)).setDay(tomorrow.getYear(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth());
        // Tomorrow is refused with a tip, and the stored birthday stays as it was before.
        sure(dialog);
        assertEquals("请输入正确的出生时间", ShadowToast.getTextOfLatestToast());
        assertEquals(birthday, stored().birthday);

        // today itself is a birthday the dialog takes
        LocalDate today = LocalDate.now();
        ((DateChooseView) content(dialog)).setDay(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        // The same dialog is reused: it stays open after the refusal, and its picker now holds
        // today.
        sure(dialog);
        Screen.waitFor("today as the birthday", () -> text(info, R.id.userinfo_birthday_textView).equals(today.toString()));
        assertEquals(today.toString(), stored().birthday);

        // Opens the name screen directly, with the profile activity as the context.
        ProxyActivity name = open(ProxyActivity.getIntent(info, UserNameFragment.class, null, null));
        String before = stored().nickname;
        // The name field starts filled with the stored nickname.
        assertEquals(before, ((EditText) name.findViewById(R.id.username_name_editText)).getText().toString());
        ((EditText) name.findViewById(R.id.username_name_editText)).setText("");
        name.findViewById(R.id.username_save_view).performClick();
        // The tip may come after the click returns, so it is awaited rather than read at once.
        Screen.waitFor("the tip", () -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(name.isFinishing());
        assertEquals(before, stored().nickname);
        // The refused empty name leaves the server copy and the profile text unchanged.
        assertEquals(before, text(info, R.id.userinfo_name_textView));
    }
}
