package com.zalviren.unco;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.zalviren.unco.modle.UserManager;
import com.zalviren.unco.modle.etries.UserData;
import com.zalviren.unco.modle.task.CommitUserModeTask;
import com.zalviren.unco.modle.task.LoginTask;
import com.zalviren.unco.modle.task.RequestAuthCodeTask;
import com.zalviren.unco.modle.task.UserDataTask;
import com.zalviren.unco.utils.http.Result;
import com.zalviren.unco.utils.http.ResultData;

import org.robolectric.RuntimeEnvironment;

import unco.server.ApiServer;

/** What the start and the job tests share: the API stand-in, waiting for the app's threads, reading the screen. */
@SuppressWarnings("unchecked")
public final class Screen {

    private Screen() {
    }

    /** Starts the API stand-in once and points the app at it (system property unco.api); its url. A test in
     *  another Robolectric sandbox (another graphics mode) finds the property set and uses the same server. */
    public static String api() {
        if (System.getProperty("unco.api") == null) {
            ApiServer.shared();
        }
        return System.getProperty("unco.api");
    }

    /** An SMS code the API stand-in made for the phone (its own endpoint). */
    public static String authCode(String phone) throws Exception {
        java.net.URL url = new java.net.URL(api() + "/stub/authcode?phone=" + phone);
        String body = new String(url.openStream().readAllBytes(), "UTF-8");
        return new org.json.JSONObject(body).getString("code");
    }

    /** A user logged in through the app's own tasks (code, login, session, user data), with a care mode when
     *  mode is not null; what the login screen and the mode screens do, for the jobs that start behind them.
     *  A step the server refuses fails the test. */
    public static UserData login(String phone, String mode, String gender) throws Exception {
        success("the code", new RequestAuthCodeTask(phone).execute(null));
        UserData user = ((ResultData<UserData>) success("the login", new LoginTask(phone, authCode(phone)).execute(null))).data;
        UserManager.notifyLogin(user);
        if (mode != null) {
            success("the mode", new CommitUserModeTask(mode, 1980, 5, 20, gender).execute(null));
            UserManager.notifyUserModeChange(mode, 1980, 5, 20, gender);
        }
        return UserManager.getUserData();
    }

    /** The user as the server holds it, read back through the app's own UserDataTask (GET member/{uid}). */
    public static UserData stored() throws Exception {
        return ((ResultData<UserData>) success("the user", new UserDataTask().execute(null))).data;
    }

    /** What a task's Data holds on success; a refusal fails with the server's message. */
    private static Object success(String step, Object data) throws Exception {
        java.lang.reflect.Field ok = data.getClass().getDeclaredField("isSuccess");
        java.lang.reflect.Field success = data.getClass().getDeclaredField("success");
        java.lang.reflect.Field fail = data.getClass().getDeclaredField("fail");
        ok.setAccessible(true);
        success.setAccessible(true);
        fail.setAccessible(true);
        if (!(Boolean) ok.get(data)) {
            Result r = (Result) fail.get(data);
            throw new AssertionError(step + " refused: " + r.status + " " + r.message);
        }
        return success.get(data);
    }

    /** Runs the main looper until the condition holds, giving the app's background threads time; the looper's
     *  clock goes on with the real one. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app started (its intent), null when none. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first view of the type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Lays the list out tall enough to show every row (the test window is small); the row at the position. */
    public static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        FileOutputStream fos = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        return out;
    }
}
