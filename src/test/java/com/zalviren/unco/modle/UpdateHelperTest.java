/*
 * Drives the app's update flow through Robolectric against the HTTP API whose base Screen.api()
 * returns. Releases are added with POST and removed with DELETE on its /stub/release path. The
 * installed version is set by editing the shadow package manager's PackageInfo. Results are read
 * from the latest dialog, the latest toast, the next started activity and ShadowProcess. Each test
 * logs in under its own number first, so their users do not clash.
 */
package com.zalviren.unco.modle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.zalviren.unco.R;
import com.zalviren.unco.Screen;
import com.zalviren.unco.controllers.common.ProxyActivity;
import com.zalviren.unco.controllers.main.MainActivity;
import com.zalviren.unco.controllers.user.AboutFragment;
import com.zalviren.unco.modle.etries.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** Checking for an update (UpdateHelper, CheckUpdateTask) and downloading and installing it (UpdateApkTask). */
@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {

    static {
        Screen.api();
    }

    /**
     * The one Application shared by all helpers; its shadow records the activities started and
     * holds the package info that installed() edits.
     */
    private static final Application APP = RuntimeEnvironment.getApplication();

    /** Puts a release on the API stand-in (POST), or takes it off (DELETE, json null). */
    private static void release(String version, String json) throws Exception {
        // A DELETE names the version in the query string and sends no body; a POST sends the JSON
        // as its body.
        HttpURLConnection con = (HttpURLConnection) new URL(Screen.api() + "/stub/release"
                + (json == null ? "?version=" + version : "")).openConnection();
        con.setRequestMethod(json == null ? "DELETE" : "POST");
        if (json != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(json.getBytes("UTF-8"));
        }
        // Any status other than 200 fails the test at once, so a release that could not be set up
        // cannot show up later as a wrong dialog.
        assertEquals(200, con.getResponseCode());
        con.getInputStream().close();
    }

    /** The installed app's version, as the package manager reports it. */
    private static void installed(String versionName) {
        // Sets versionName in the shadow's mutable PackageInfo for this package, so the app's
        // later reads of its own version see this value. The tests call it before each check whose
        // outcome depends on it.
        shadowOf(APP.getPackageManager()).getInternalMutablePackageInfo(APP.getPackageName()).versionName = versionName;
    }

    private static Activity about() {
        ProxyActivity about = Robolectric.buildActivity(ProxyActivity.class,
                ProxyActivity.getIntent(APP, AboutFragment.class, null, null)).setup().get();
        // Returns only once the version view can be found, because clicks on that view start the
        // user's check.
        Screen.waitFor("the about screen", () -> about.findViewById(R.id.about_version_view) != null);
        return about;
    }

    /** Waits for a dialog naming the new version and gives it back. */
    private static AlertDialog newVersionDialog() {
        // All three tests must hold for the same latest dialog: it is an AlertDialog, it is
        // showing, and its text contains the new-version heading. A progress dialog or a closed
        // prompt does not count.
        Screen.waitFor("the new version dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("检测到新版本"));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent installIntent() {
        // peek leaves the intent queued, so the wait can poll it. getNextStartedActivity then
        // removes it, and a later call in the same test sees the next intent or null.
        Screen.waitFor("the install", () -> shadowOf(APP).peekNextStartedActivity() != null);
        return shadowOf(APP).getNextStartedActivity();
    }

    @Test
    public void userCheckSaysNewestOrDownloadsAndInstallsTheNewerRelease() throws Exception {
        Screen.login("13901200005", "Normal", "男");
        // a device that withholds its id still asks, under another id
        shadowOf(APP.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Activity about = about();
        // With 1.1 installed against the seeded 1.1 release, the click must end in the up-to-date
        // toast.
        installed("1.1");
        about.findViewById(R.id.about_version_view).performClick();
        Screen.waitFor("the newest tip", () -> "当前版本是最新的哦".equals(ShadowToast.getTextOfLatestToast()));

        // Dropping the installed version to 1.0 makes the same click find 1.1 newer, so the prompt
        // opens with the release notes.
        installed("1.0");
        about.findViewById(R.id.about_version_view).performClick();
        AlertDialog dialog = newVersionDialog();
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("1.新增周报告"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the download. The first latest dialog that is not the prompt
        // is taken to be the progress dialog.
        Screen.waitFor("the download dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(progress.getWindow().getDecorView()).contains("更新版本"));

        Intent install = installIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is always saved as ydyx.apk under AppContext.FILE_ROOT_DIR, whatever the
        // version. Its bytes must equal what the API serves for 1.1.
        assertEquals(new File(AppContext.FILE_ROOT_DIR, "ydyx.apk"), apk);
        byte[] served = new URL(Screen.api() + "/app/apk/1.1.apk").openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        // Once the install is asked for, the progress text reads 100% and the dialog is closed,
        // while the about screen is left open.
        assertTrue(Screen.texts(progress.findViewById(R.id.pop_updateApk_progress_textView)).contains("100%"));
        assertFalse(progress.isShowing());
        assertFalse(about.isFinishing());
    }

    @Test
    public void aForcedReleaseAtStartCannotBeDeclined() throws Exception {
        Screen.login("13901200006", "Normal", "男");
        // forces set to 1 marks the release as forced. The finally deletes it again, so later
        // tests see only the seeded release.
        release("1.2", "{\"version\":\"1.2\",\"message\":\"必须更新\",\"forces\":1}");
        try {
            // Building MainActivity runs the check at start, with no click.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog dialog = newVersionDialog();
            // isCancelable being false means the back key cannot dismiss the prompt, so only its
            // buttons close it.
            assertFalse(shadowOf(dialog).isCancelable());
            assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("必须更新"));
            // Declining a forced release must finish MainActivity and kill the process;
            // ShadowProcess records the kill without ending the test JVM.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Screen.waitFor("the app to end", main::isFinishing);
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            release("1.2", null);
        }
    }

    @Test
    public void quietCheckShowsOnlyPromptedReleasesAndFailuresTellTheUser() throws Exception {
        Screen.login("13901200007", "Normal", "男");
        Activity about = about();
        // the seeded 1.1 is not marked to be shown: the check at start keeps quiet, the user's own check offers it
        new UpdateHelper(about).checkUpdate(false);
        // A quiet check gives no sign when it is done, so the test simply waits 1.5 seconds and
        // then expects neither a dialog nor a toast.
        long until = System.currentTimeMillis() + 1500;
        Screen.waitFor("the quiet check", () -> System.currentTimeMillis() > until);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With unco.api pointed at port 1 on loopback, where the test expects no server, the
        // user's check must end in the network-error toast. The finally puts the saved value back
        // for the steps below.
        String api = System.getProperty("unco.api");
        System.setProperty("unco.api", "http://127.0.0.1:1");
        try {
            new UpdateHelper(about).checkUpdate(true);
            Screen.waitFor("the network tip", () -> "网络错误，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("unco.api", api);
        }

        // The test expects the download of 9.9 to fail. That means a failure toast, no install
        // intent, and a live process, since this release is not forced.
        UpdateHelper.update(about, new UpdateInfo("9.9", "", 0, api + "/app/apk/9.9.apk", 1));
        Screen.waitFor("the failure tip", () -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(APP).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // a forced download ends the app once the install is asked for
        UpdateHelper.update(about, new UpdateInfo("1.1", "", 1, api + "/app/apk/1.1.apk", 1));
        // The progress dialog is read without waiting, so update must show it before returning. A
        // forced download's dialog cannot be cancelled.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        installIntent();
        assertTrue(about.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
