/*
 * Covers the launcher and the SMS-code login. WelcomeActivity shows a splash, then routes by
 * stored state: LoginFragment with no user, ModeActivity when mode and gender are missing,
 * MainActivity when both are set. Other tests drive the login form: checks on the phone and the
 * code, the code request with its countdown, a wrong and a right code, and an unreachable server.
 * The main looper's clock is moved by hand with idleFor, and the @Before step resets process
 * state, so each test starts as a fresh install.
 */
package com.zalviren.unco.controllers.main;

import static com.zalviren.unco.Screen.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.user.LoginFragment;
import com.zalviren.unco.controllers.user.mode.ModeActivity;
import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.utils.http.Http;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1-3: the splash and its routes, asking for an SMS code, logging in with it (and keeping the login). */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginTest {

    static {
        Screen.api();
    }

    @Before
    public void newInstall() throws Exception {
        AppRestart.restart(false);
    }

    /** The launcher screen after its second of splash, showing LoginFragment (a new user). */
    private static WelcomeActivity loginScreen() {
        // Builds the launcher with no logged-in user and waits past the splash until the login
        // form is inflated.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screen.waitFor("the login form", () -> welcome.findViewById(R.id.login_login_button) != null);
        return welcome;
    }

    /**
     * Waits for the latest toast rather than checking it once, since the text arrives after a
     * server reply.
     */
    private static void waitToast(String text) {
        Screen.waitFor("tip " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void splashThenRoutesByLoginState() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // At 900 ms the splash still holds the container; by 1100 ms the fragment has been swapped
        // in, so the switch lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull("splash still showing", welcome.getSupportFragmentManager().findFragmentById(R.id.welcome_fragment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Fragment shown = welcome.getSupportFragmentManager().findFragmentById(R.id.welcome_fragment);
        assertTrue(shown instanceof LoginFragment);
        assertFalse(welcome.isFinishing());

        // A user with no mode or gender is sent to ModeActivity, which is told to continue to
        // MainActivity afterwards.
        Screen.login("13900909001", null, null);
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent intent = next();
        assertEquals(ModeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ModeActivity.OUT_TYPE_MAINACTIVITY, intent.getIntExtra(ModeActivity.INTENT_INT_OUT_TYPE, -1));
        assertTrue(welcome.isFinishing());

        // With mode and gender set, the splash goes straight to MainActivity and finishes itself.
        Screen.login("13900909002", "Normal", "男");
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void requestSmsCodeCountsDown() throws Exception {
        WelcomeActivity welcome = loginScreen();
        EditText phone = (EditText) welcome.findViewById(R.id.login_userName_editText);
        Button getCode = (Button) welcome.findViewById(R.id.login_getCode_authCodeButton);

        // Ten digits fail the phone check on the spot; no request is sent and the button stays
        // enabled.
        phone.setText("1390090900");
        getCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());

        phone.setText("13900909011");
        getCode.performClick();
        waitToast("已经发送验证码到手机");
        // The code the server issued for this phone is four digits.
        assertTrue(Screen.authCode("13900909011").matches("\\d{4}"));
        assertFalse(getCode.isEnabled());
        String left = getCode.getText().toString();
        assertTrue(left, left.matches("\\d+秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // One second later the count has dropped by one, e.g. "30秒后重新获取" becomes "29秒后重新获取".
        assertEquals((Integer.parseInt(left.replaceAll("\\D", "")) - 1) + "秒后重新获取", getCode.getText().toString());
    }

    @Test
    public void loginWithCodeSurvivesRestart() throws Exception {
        WelcomeActivity welcome = loginScreen();
        ((EditText) welcome.findViewById(R.id.login_userName_editText)).setText("13900909021");
        welcome.findViewById(R.id.login_getCode_authCodeButton).performClick();
        waitToast("已经发送验证码到手机");
        String code = Screen.authCode("13900909021");
        EditText codeText = (EditText) welcome.findViewById(R.id.login_code_editText);
        Button login = (Button) welcome.findViewById(R.id.login_login_button);

        // Always a different four-digit code: adding one and wrapping turns "0420" into "0421" and
        // "9999" into "0000".
        codeText.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        login.performClick();
        waitToast("验证码错误");
        assertFalse(UserManager.isLogin());

        codeText.setText(code);
        login.performClick();
        waitToast("登录成功");
        assertEquals("用户9021", UserManager.getUserData().nickname);
        assertEquals(ModeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // restart(true) keeps the SQLite cache, so the login, token and sessions must come back
        // from it alone.
        String id = UserManager.getUserId();
        AppRestart.restart(true);
        assertTrue(UserManager.isLogin());
        assertEquals(id, UserManager.getUserId());
        assertNotNull(Http.getToken());
        assertFalse(Http.getSessions().isEmpty());
        // Screen.stored() must return a value, showing that a request made with the restored token
        // succeeds.
        assertNotNull("the next authorised request passes", Screen.stored());
    }

    @Test
    public void loginFormChecksAndCodeFailure() throws Exception {
        WelcomeActivity welcome = loginScreen();
        EditText phone = (EditText) welcome.findViewById(R.id.login_userName_editText);
        EditText code = (EditText) welcome.findViewById(R.id.login_code_editText);
        Button login = (Button) welcome.findViewById(R.id.login_login_button);
        Button getCode = (Button) welcome.findViewById(R.id.login_getCode_authCodeButton);

        // The checks run in order (empty phone, wrong phone, empty code, short code), and each
        // click reports only the first failure.
        login.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1390090903");
        login.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900909031");
        login.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("123");
        login.performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        // the server can't be reached: the tip says so and the countdown stops
        String api = System.getProperty("unco.api");
        // Points the API at port 1 on loopback, where the connection is refused.
        System.setProperty("unco.api", "http://127.0.0.1:1");
        try {
            getCode.performClick();
            waitToast("验证码获取失败");
        } finally {
            // Restored in finally, so later tests reach the real API even if the wait fails.
            System.setProperty("unco.api", api);
        }
        // After the failure the countdown is cancelled and the button reads its starting text
        // again.
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        assertFalse(UserManager.isLogin());
    }
}
