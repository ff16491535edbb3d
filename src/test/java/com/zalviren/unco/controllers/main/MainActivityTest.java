/*
 * Checks the four main tabs and a stale login token. The tab test clicks each tab, checks the
 * pager page and the status-bar background BaseActivity keeps in its private field statusBarBg,
 * then presses back twice to see the exit. The token test stores a token the server does not
 * accept, waits for MainActivity to drop the login and start ProxyActivity with LoginFragment, and
 * logs in again with an SMS code. The @Before step resets process state, so every test starts as a
 * fresh install.
 */
package com.zalviren.unco.controllers.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.base.BaseActivity;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.user.LoginFragment;
import com.zalviren.unco.modle.CacheManager;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.Http;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Jobs 5-6: the main tabs, and an expired token leading back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static {
        Screen.api();
    }

    @Before
    public void newInstall() throws Exception {
        AppRestart.restart(false);
    }

    /**
     * Reads the private field by reflection, so renaming it in BaseActivity breaks this helper at
     * run time.
     */
    private static int statusBarBg(BaseActivity activity) throws Exception {
        Field f = BaseActivity.class.getDeclaredField("statusBarBg");
        f.setAccessible(true);
        return f.getInt(activity);
    }

    @Test
    public void tabsStatusBarRefreshAndBackTwice() throws Exception {
        Screen.login("13900909051", "Normal", "男");
        // A stale nickname is set first, so the wait below proves the server's user data replaced
        // the local copy.
        UserManager.getUserData().nickname = "旧名字";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.waitFor("the user data from the server", () -> "用户9051".equals(UserManager.getUserData().nickname));

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_indicator);
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewPager);
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.drawable.bg_login_1, statusBarBg(main));
        // Indexed by page: pages 0 and 3 use the login drawable, pages 1 and 2 the primary colour.
        int[] bars = {R.drawable.bg_login_1, R.color.primary, R.color.primary, R.drawable.bg_login_1};
        // Visits every page, including jumps that skip pages, and ends back on page 0.
        for (int i : new int[]{1, 3, 2, 0}) {
            tabs.getChildAt(i).performClick();
            Screen.waitFor("page " + i, () -> true);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(bars[i], statusBarBg(main));
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the toast; the activity stays and the
        // process lives.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A second press finishes the activity and kills the process; ShadowProcess only records
        // the kill, so the JVM carries on.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void expiredTokenLeadsBackToLogin() throws Exception {
        Screen.login("13900909061", "Normal", "男");
        // The server does not accept this token, so MainActivity's first authorised request fails.
        Http.saveToken("0123456789abcdef");
        Robolectric.buildActivity(MainActivity.class).setup();
        // One-element array, because the lambda can only capture an effectively final local; it
        // holds the login intent once one is seen.
        Intent[] login = new Intent[1];
        Screen.waitFor("the login screen", () -> {
            // Each poll takes one started intent off Robolectric's queue, so intents for other
            // activities are dropped and only a ProxyActivity one is kept.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && ProxyActivity.class.getName().equals(i.getComponent().getClassName())) {
                login[0] = i;
            }
            return login[0] != null;
        });
        assertFalse(UserManager.isLogin());
        // Expiry also clears the cached user JSON, not just the in-memory login.
        assertNull(CacheManager.getString(CacheManager.KEY_STRING_USER_JSON));

        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, login[0]).setup().get();
        Screen.waitFor("the login form", () -> proxy.findViewById(R.id.login_login_button) != null);
        assertTrue(proxy.getSupportFragmentManager().getFragments().get(0) instanceof LoginFragment);
        ((EditText) proxy.findViewById(R.id.login_userName_editText)).setText("13900909061");
        proxy.findViewById(R.id.login_getCode_authCodeButton).performClick();
        // The toast confirms the code was requested, so Screen.authCode has a code to return.
        Screen.waitFor("the code", () -> "已经发送验证码到手机".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) proxy.findViewById(R.id.login_code_editText)).setText(Screen.authCode("13900909061"));
        proxy.findViewById(R.id.login_login_button).performClick();
        // Done only once the user is logged in and the proxy screen has finished.
        Screen.waitFor("the login", () -> UserManager.isLogin() && proxy.isFinishing());
        assertEquals("Normal", UserManager.getUserData().mode);
        // A fresh login replaces the stale token with a new one.
        assertFalse("0123456789abcdef".equals(Http.getToken()));
    }
}
