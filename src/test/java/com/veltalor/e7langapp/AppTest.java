/*
 * Subclasses run under Robolectric and share one Backend, which is reset before each test.
 * waitUntil pumps the main looper while waiting for answers that arrive asynchronously. offline
 * points the socket port at a closed one. The gallery helpers fake a content provider answer,
 * choose drives the picker dialog, and logIn writes a logged-in profile. The app finds the backend
 * through the system properties set in startBackend.
 */
package com.veltalor.e7langapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.umeng.socialize.UMShareAPI;
import com.veltalor.e7langapp.server.Backend;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.config.AppContext;
import com.veltalor.e7langapp.utils.socket.SessionManager;
import com.veltalor.e7langapp.utils.user.UserProfile;
import com.veltalor.e7langapp.utils.user2.UserManager;
import com.veltalor.e7langapp.utils.volley.VolleyManager;
import com.youme.imsdk.YIMService;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend replacement, started once and pointed at, with a clean
 * state and a logged-out app before each test.
 */
public abstract class AppTest {

    /**
     * The field is static so the backend starts once per class loader; each Robolectric sandbox
     * loads its own copy and so starts its own backend.
     */
    private static Backend shared;

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        if (shared == null) {
            shared = new Backend();
            shared.start();
        }
        // Set for each test: a test in another Robolectric sandbox has its own backend.
        System.setProperty("e7lang.socket.host", "127.0.0.1");
        System.setProperty("e7lang.socket.port", String.valueOf(shared.socketPort()));
        System.setProperty("e7lang.http.base", shared.httpBase());
        backend = shared;
        // Clears state left by the previous test while keeping the server and its ports.
        backend.reset();
        // Resets the login, the redirect flag, and the static state of YIMService, PayTask and
        // UMShareAPI, all of which would otherwise carry over between tests.
        UserManager.getInstance().clear();
        SessionManager.getInstance().setRedirecting(false);
        YIMService.resetServer();
        PayTask.setTestResultStatus(null);
        UMShareAPI.setTestAccount(null);
        // A fresh image loader, as in a fresh process: Robolectric drops the main looper's pending
        // messages after each test, which can leave the old loader's answers waiting forever.
        Field imageLoader = VolleyManager.class.getDeclaredField("imageLoader");
        imageLoader.setAccessible(true);
        imageLoader.set(VolleyManager.getInstance(), null);
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The limit is 15 seconds and is checked before each round; on timeout, fail throws an
        // AssertionError that ends the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Runs the queued main-looper work, then sleeps 20 ms so that background threads
            // talking to the backend can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds lets callbacks posted along with the answer run
        // too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the action while the socket server can't be reached, as with no network. */
    protected static void offline(Runnable action) throws IOException {
        String port = System.getProperty("e7lang.socket.port");
        // Binding port 0 and closing it again gives a port with nothing listening on it, so
        // connections to it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("e7lang.socket.port", String.valueOf(closed.getLocalPort()));
        try {
            action.run();
        } finally {
            // The port is restored even if the action throws, so later steps reach the backend
            // again.
            System.setProperty("e7lang.socket.port", port);
        }
    }

    /** A picture file in the gallery: the content Uri the gallery answers a pick with. */
    protected static Uri galleryPicture(Activity activity) throws IOException {
        // A real 40x30 PNG is written to disk so the path the cursor returns points to a picture
        // that can be decoded.
        final File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The single row holds the file path under MediaStore's DATA column.
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        rows.addRow(new Object[] {file.getPath()});
        return galleryAnswer(activity, rows);
    }

    /** The content Uri the gallery answers a pick with, whose query gives these rows. */
    protected static Uri galleryAnswer(Activity activity, final MatrixCursor rows) {
        // identityHashCode makes the Uri differ for each rows object, so one test can register
        // several answers.
        Uri uri = Uri.parse("content://gallery.example/images/" + System.identityHashCode(rows));
        // The BaseCursor forwards only these four calls to the MatrixCursor; every other call
        // keeps BaseCursor's behaviour.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return rows.moveToFirst(); }
            @Override public int getColumnIndex(String column) { return rows.getColumnIndex(column); }
            @Override public String getString(int index) { return rows.getString(index); }
            @Override public void close() { rows.close(); }
        });
        return uri;
    }

    /** Taps the picture, picks 相册 and has the gallery hand back a picture, then waits for the upload. */
    protected static void pickFromGallery(Activity activity, View picture) throws IOException {
        Uri uri = galleryPicture(activity);
        picture.performClick();
        // Clicking the picture opens a popup, and its btnSelectImg button starts the gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnSelectImg).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // Delivers the pick result to the activity as if the gallery had returned uri.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
        // The picture being enabled again is taken as the sign that the upload has finished.
        waitUntil("the upload", picture::isEnabled);
    }

    /** Picks these rows in the shown picker's columns and submits. */
    protected static void choose(int... rows) {
        // The columns and the submit button are found by tag in the latest dialog; rows[i] is the
        // row picked in column i and is passed as both position and id.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < rows.length; i++) {
            ((ListView) root.findViewWithTag("picker_column_" + i)).performItemClick(null, rows[i], rows[i]);
        }
        root.findViewWithTag("picker_submit").performClick();
    }

    /** The app as it is after this user logged in: the saved login and UserManager. */
    protected void logIn(State.User user) {
        // Only these fields are set and saved, and then UserManager is updated from the same
        // profile.
        UserProfile profile = new UserProfile();
        profile.success = true;
        profile.userId = user.id;
        profile.userToken = user.token;
        profile.name = user.name;
        profile.phone = user.phone;
        profile.totalTicket = user.totalTicket;
        profile.isGod = user.isGod;
        profile.birthday = user.birthday;
        profile.save(AppContext.getInstance().getContext());
        UserManager.getInstance().updateCounts(profile);
    }
}
