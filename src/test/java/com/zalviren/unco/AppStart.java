package com.zalviren.unco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalviren.unco.controllers.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: boots the app as Android would (the manifest's AppContext, then the launcher WelcomeActivity)
 * against the API stand-in, lets the splash run, prints the screen and saves a screenshot.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static {
        Screen.api();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Screen.waitFor("the splash to end", () -> welcome.getSupportFragmentManager().findFragmentById(R.id.welcome_fragment) != null
                || welcome.isFinishing());
        Activity activity = welcome;
        Intent next = shadowOf(welcome).getNextStartedActivity();
        if (next != null) {
            // a user who is logged in goes on to the next screen
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            long shown = System.currentTimeMillis() + 1000;
            Screen.waitFor("the next screen", () -> System.currentTimeMillis() > shown);
        }
        System.out.println("application: " + app.getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("screen:\n" + Screen.texts(activity.getWindow().getDecorView()));
        File png = Screen.screenshot(activity, "target/start.png");
        System.out.println("screenshot: " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }
}
