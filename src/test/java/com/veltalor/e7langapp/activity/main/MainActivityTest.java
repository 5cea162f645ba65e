/*
 * Drives the main screen through Robolectric against the shared test backend from AppTest,
 * covering which tab and fragment shows for logged-in and logged-out users, the login and
 * phone-binding hand-offs, double-back exit, the version check with its update dialog and APK
 * download, and the permission request at start. The private helpers open the activity, read which
 * fragment fills the content area and pop the next started screen. Tests that wait on network
 * answers poll with waitUntil, since the requests run off the main thread.
 */
package com.veltalor.e7langapp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.about_as.ActivityAboutAs;
import com.veltalor.e7langapp.activity.bind_phone_first.ActivityBundlePhone;
import com.veltalor.e7langapp.activity.buy_ticket.ActivityBuyTacket;
import com.veltalor.e7langapp.activity.loading.ActivityLoading;
import com.veltalor.e7langapp.activity.login.ActivityLogin;
import com.veltalor.e7langapp.activity.main.home.CustomizedFragment;
import com.veltalor.e7langapp.activity.main.matching.MatchingFragment;
import com.veltalor.e7langapp.activity.main.my.MyFragment;
import com.veltalor.e7langapp.activity.main.okami.OkamiFragment;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.media.DownloadPaths;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.user2.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * Builds the activity with the given intent and runs it through setup(), so it is created,
     * started and resumed before any view is touched.
     */
    private MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Reads the fragment that currently fills the main content container. It only sees a tab
     * switch after its transaction has run, which is why the tab loop idles the main looper first.
     */
    private Class<?> shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content_layout).getClass();
    }

    /**
     * Pops the next started intent from the activity's shadow queue, so calling it twice in a row
     * checks two different launches.
     */
    private String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLauncherOpensTheRoomTabAndLoggedOutTabsOpenLogin() {
        // The loading screen is launched with the "noti" extra set and is expected to hand off to
        // the main screen and finish itself.
        ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class,
                new Intent().putExtra("noti", true)).setup().get();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // Opens the main screen with the exact intent the loading screen produced, so any extras
        // it forwarded reach the main screen too.
        MainActivity main = open(next);
        // The version check runs in the background, so the test waits for its request before
        // asserting that no update dialog appeared; the backend's default version evidently asks
        // for no update.
        waitUntil("the version answer", () -> backend.lastCall("/push/version") != null);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_okami)).isChecked());
        assertEquals(OkamiFragment.class, shown(main));

        // While logged out, the My tab opens login for a result with request code 1100 instead of
        // switching tabs, so the room tab stays checked and shown.
        main.findViewById(R.id.rb_my).performClick();
        assertEquals(1100, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_okami)).isChecked());
        assertEquals(OkamiFragment.class, shown(main));

        // Exiting takes two back presses: the first only shows a toast and keeps the activity
        // alive, the second finishes it.
        main.onBackPressed();
        assertEquals("双击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loggedInEachTabShowsItsFragment() {
        logIn(backend.addUser("13800000002", "玩家"));
        MainActivity main = open(new Intent());
        // Tab ids and their expected fragment classes are matched by index, so both arrays must
        // keep the same order and length.
        int[] tabs = {R.id.rb_matching, R.id.rb_notification, R.id.rb_my, R.id.rb_customized};
        Class<?>[] fragments = {MatchingFragment.class,
                com.veltalor.e7langapp.activity.main.tab.notification.NotificationFragment.class,
                MyFragment.class, CustomizedFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Tab clicks commit fragment transactions asynchronously; idling the main looper runs
            // them before the fragment class is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shown(main));
        }
        // Both buttons are looked up on the activity, so they must be in the view tree of
        // whichever fragment the loop showed last.
        main.findViewById(R.id.to_buy_ticket).performClick();
        assertEquals(ActivityBuyTacket.class.getName(), started(main));
        main.findViewById(R.id.toAboutAs).performClick();
        assertEquals(ActivityAboutAs.class.getName(), started(main));
    }

    @Test
    public void aFirstThirdPartyLoginGoesOnToBindAPhone() {
        // Starts logged out so that the My tab routes to login and its pending result intent can
        // be captured.
        MainActivity main = open(new Intent());
        main.findViewById(R.id.rb_my).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());

        // A user added with an empty phone number stands for a third-party account with no phone
        // yet.
        State.User user = backend.addUser("", "玩家");
        logIn(user);
        // Marks the locally held info as a first login after logIn, so the login result alone
        // decides the next screen.
        UserManager.getInstance().getInfo().firstLogin = 1;
        // Delivers RESULT_OK for the captured login intent; with firstLogin set to 1 the main
        // screen is expected to send the user to phone binding.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(ActivityBundlePhone.class.getName(), started(main));
    }

    @Test
    public void aForcedUpdateClosesTheAppWhenDeclinedAndInstallsWhenAccepted() {
        byte[] apk = new byte[3000];
        // The APK body is 3000 zero bytes; the test checks only the resulting install intent and
        // the download request, not the file's content.
        backend.setVersion("1.1", 2, 1, "修复问题", apk);
        MainActivity main = open(new Intent());
        // The update dialog only appears after the background version answer, hence the wait.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.dialogmessage)).getText().toString());
        // Declining this update finishes the main screen, which is why this case counts as forced.
        dialog.findViewById(R.id.negativebutton).performClick();
        assertTrue(main.isFinishing());

        main = open(new Intent());
        // The previous dialog object is still the latest until the new activity shows its own, so
        // the wait compares by identity rather than for non-null.
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        Intent install = installer();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at a content URI from the app's FileProvider authority,
        // not a file path.
        assertTrue(install.getData().toString().startsWith("content://com.veltalor.e7langapp.fileProvider/"));
        assertNotNull(backend.lastCall("/download/update.apk"));

        // sent without a length (chunked), the whole file is saved and installed too
        backend.setVersion("1.1", 2, 1, "修复问题", new byte[2000]);
        // Chunked responses carry no Content-Length, so the saved file's size is the only proof
        // that the whole body was read.
        backend.chunkDownloads(true);
        acceptTheUpdate();
        installer();
        // The 2000-byte body must arrive as a 2000-byte newApp.apk in the download directory.
        assertEquals(2000, new File(DownloadPaths.getInstance().getDownloadPath() + "newApp.apk").length());
    }

    /** The installer, once the download has started it (the permission request comes before it). */
    private static Intent installer() {
        // Polls the application's start queue until the head entry is a view intent, because the
        // download runs on a background thread and starts the installer when it ends.
        waitUntil("the installer", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        // Pops the installer intent so a later installer() call waits for a fresh one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void acceptTheUpdate() {
        // Remembers the current latest dialog so the wait below notices only the dialog the new
        // activity shows.
        final Dialog before = ShadowDialog.getLatestDialog();
        open(new Intent());
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
    }

    @Test
    public void anErrorPageInsteadOfTheUpdateIsNeitherSavedNorInstalled() throws Exception {
        // With no APK body registered the download answers with an error page; the expected
        // outcome is that nothing is saved or installed.
        backend.setVersion("1.1", 2, 0, "修复问题", null);
        acceptTheUpdate();
        waitUntil("the download", () -> backend.lastCall("/download/update.apk") != null);
        // The download has already been requested, so this pause gives the background thread time
        // to fail before the main looper runs whatever it posted.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();

        // The next started activity must not be an ACTION_VIEW installer, and the target file must
        // not exist at all.
        assertFalse(Intent.ACTION_VIEW.equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction()));
        assertFalse(new File(DownloadPaths.getInstance().getDownloadPath() + "newApp.apk").exists());
    }

    @Test
    public void theOtherPermissionsAreAskedForWhenOnlyTheCameraIsGranted() {
        // Only the camera is pre-granted, so the startup permission request must still list the
        // location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = open(new Intent());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
