/*
 * Opens the main screen's fourth tab and checks that it shows the logged-in user's nickname and
 * avatar, follows a nickname change pushed through UserManager, and starts the right screen for
 * each entry. opened clicks a view and reports the activity that click started, plus the fragment
 * class for a ProxyActivity. Entries are checked one after another, and each call takes the next
 * started activity from the queue.
 */
package com.zalviren.unco.controllers.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.controllers.message.MessageFragment;
import com.zalviren.unco.controllers.report.ReportActivity;
import com.zalviren.unco.modle.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user tab ("我的"): the user's nickname and avatar, following changes, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    static {
        Screen.api();
    }

    /** The screen a click on the view asks for: activity class, and the fragment of a ProxyActivity. */
    private static String opened(View entry) {
        // Returns the short class name, which is relative to the package and begins with a dot,
        // followed by a space and the fragment class when the intent carries one.
        Application app = RuntimeEnvironment.getApplication();
        entry.performClick();
        // Takes the next started activity off the queue, so each call sees only what its own click
        // started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        String fragment = next.getStringExtra("intent_String_fragmentClass");
        return next.getComponent().getShortClassName() + (fragment == null ? "" : " " + fragment);
    }

    @Test
    public void tabShowsUserFollowsChangesAndOpensEntries() throws Exception {
        String nickname = Screen.login("13901200001", "Normal", "男").nickname;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_indicator);
        // The user tab is the child at index 3 of the tab indicator.
        tabs.getChildAt(3).performClick();
        Screen.waitFor("the user tab", () -> main.findViewById(R.id.user_name_textView) != null);
        TextView name = (TextView) main.findViewById(R.id.user_name_textView);
        ImageView icon = (ImageView) main.findViewById(R.id.user_icon_imageView);
        // Both the nickname and the avatar arrive after the tab appears, so the test waits until
        // the name matches and the image has a drawable.
        Screen.waitFor("the nickname and avatar", () -> nickname.equals(name.getText().toString())
                && icon.getDrawable() != null);

        UserManager.notifyUserNameChange("新名字");
        // Checked with no wait: the name text follows notifyUserNameChange within the same call.
        assertEquals("新名字", name.getText().toString());

        assertEquals(".controllers.report.ReportActivity", opened(main.findViewById(R.id.user_data_view)));
        assertEquals(".controllers.common.ProxyActivity " + AboutFragment.class.getName(),
                opened(main.findViewById(R.id.user_about_view)));
        assertEquals(".controllers.common.ProxyActivity " + MessageFragment.class.getName(),
                opened(main.findViewById(R.id.user_messages_view)));
        // The avatar opens the profile screen.
        assertEquals(".controllers.common.ProxyActivity " + UserInfoFragment.class.getName(), opened(icon));
        // The settings entry is hidden on this tab.
        assertEquals(View.GONE, main.findViewById(R.id.user_setting_view).getVisibility());
    }
}
