/*
 * Checks the profile editor, ActivityChangeUserInfo, against the backend's call 1003. Before each
 * test the area data is loaded, a user is logged in and the upload folder is pointed at a
 * temporary directory. The tests cover saving a name and a city and seeing them on the My tab,
 * uploading an avatar, a gallery answer with no row, a stored birthday that must come back whole,
 * a save made offline, and the checks that stop a save before anything is sent.
 */
package com.veltalor.e7langapp.activity.changeinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.model.area.AreaLoader;
import com.veltalor.e7langapp.utils.user.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityChangeUserInfoTest extends AppTest {

    /**
     * Holds the uploaded avatar files, which aPickedAvatarIsUploadedAndSavedAsTheHeader looks for
     * on disk.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private State.User user;

    @Before
    public void areasLoaded() {
        // The area data as an earlier screen's request leaves it: loaded.
        AreaLoader.getInstance(RuntimeEnvironment.getApplication()).requestLoad();
        waitUntil("the areas", () -> AreaLoader.getInstance(RuntimeEnvironment.getApplication()).isLoaded());
        user = backend.addUser("13800000001", "小明");
        logIn(user);
        // Set for every test, although only the avatar test uploads a file.
        System.setProperty("e7lang.cos.dir", folder.getRoot().getPath());
    }

    @After
    public void cosDirDefault() {
        System.clearProperty("e7lang.cos.dir");
    }

    private ActivityChangeUserInfo open() {
        return Robolectric.buildActivity(ActivityChangeUserInfo.class).setup().get();
    }

    @Test
    public void aNewNicknameAndCityAreSavedAndTheMyTabShowsThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        user.totalTicket = 4;
        main.findViewById(R.id.rb_my).performClick();
        // Waits until the My tab shows the ticket count of 4 that was set after MainActivity
        // started. This shows the tab reloads the user when it is opened.
        waitUntil("the My tab", () -> main.findViewById(R.id.myOkamiNum) != null
                && "4".equals(((TextView) main.findViewById(R.id.myOkamiNum)).getText().toString()));
        main.findViewById(R.id.editMyInfo).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        ActivityChangeUserInfo activity = Robolectric.buildActivity(ActivityChangeUserInfo.class, edit).setup().get();

        ((EditText) activity.findViewById(R.id.itemUserName)).setText("小红");
        ListView rows = activity.findViewById(R.id.listUserInfo);
        // Row 2 of the list opens the area chooser. Choosing option 1 in both columns gives "广东
        // 深圳", which must then reach the backend and the My tab.
        rows.performItemClick(null, 2, 2);
        choose(1, 1);
        activity.findViewById(R.id.btnSaveInfo).performClick();
        waitUntil("saving", activity::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小红", backend.user(user.id).name);
        assertEquals("广东 深圳", backend.user(user.id).city);
        // The editor's result is passed back to MainActivity by hand, and MainActivity must then
        // redraw the name and the city.
        shadowOf(main).receiveResult(edit, shadowOf(activity).getResultCode(), null);
        assertEquals("小红", ((TextView) main.findViewById(R.id.myName)).getText().toString());
        assertEquals("广东 深圳", ((TextView) main.findViewById(R.id.myInfo)).getText().toString());
    }

    @Test
    public void aPickedAvatarIsUploadedAndSavedAsTheHeader() throws Exception {
        ActivityChangeUserInfo activity = open();
        pickFromGallery(activity, activity.findViewById(R.id.iconImg));
        activity.findViewById(R.id.btnSaveInfo).performClick();
        waitUntil("saving", activity::isFinishing);

        String header = backend.lastCall(1003).params.getString("user_header");
        // The header must be an uploaded picture URL. The same host-stripping mapping used for the
        // ID card pictures finds its file in the folder.
        assertTrue(header, header.startsWith("http://pic.example/images/"));
        assertEquals(header, backend.user(user.id).header);
        assertTrue(new File(folder.getRoot(), "yb3en54o" + header.substring("http://pic.example".length())).isFile());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureWithNoRowShowsThatNoPictureCame() {
        ActivityChangeUserInfo activity = open();
        // The cursor has the _data column but no rows, so the picked URI resolves to no file.
        MatrixCursor noRow = new MatrixCursor(new String[] {"_data"});
        Uri uri = galleryAnswer(activity, noRow);
        activity.findViewById(R.id.iconImg).performClick();
        // The avatar popup is found through the application's latest popup window, and its gallery
        // button starts the picking Intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnSelectImg).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));

        waitUntil("the failure", () -> "图片获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.iconImg).isEnabled());
        // Besides the toast, the avatar button must be usable again and the cursor closed, even
        // though the cursor returned no row.
        assertTrue(noRow.isClosed());
    }

    @Test
    public void aBirthdayKeptAsATimestampStaysWholeAfterASave() {
        // The value is too large for an int, so if it were truncated anywhere along the save and
        // load path, the final assertion would fail.
        user.birthday = 631152000000L;
        // Logged in again so the session carries the birthday before the editor opens.
        logIn(user);
        ActivityChangeUserInfo activity = open();
        ((EditText) activity.findViewById(R.id.itemUserName)).setText("小红");
        activity.findViewById(R.id.btnSaveInfo).performClick();
        waitUntil("saving", activity::isFinishing);

        UserProfile saved = new UserProfile();
        // Reads back the profile that the save stored locally.
        saved.load(activity);
        assertEquals(631152000000L, saved.birthday);
    }

    @Test
    public void aSaveWithoutNetworkEndsWithTheFailure() throws Exception {
        ActivityChangeUserInfo activity = open();
        ((EditText) activity.findViewById(R.id.itemUserName)).setText("小红");
        // The click and the wait both run inside offline(), so the save fails for lack of a
        // network.
        offline(() -> {
            activity.findViewById(R.id.btnSaveInfo).performClick();
            waitUntil("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存失败："));
        });
        // After the failure the dialog is closed and the editor stays open, so the user can try
        // again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyOrLongNicknameOrNoChangeSendsNothing() {
        ActivityChangeUserInfo activity = open();
        EditText name = activity.findViewById(R.id.itemUserName);
        View save = activity.findViewById(R.id.btnSaveInfo);
        name.setText(" ");
        save.performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // Eight Chinese characters is too long for a nickname.
        name.setText("一二三四五六七八");
        save.performClick();
        assertEquals("请输入小于8个汉字或者16个英文字符", ShadowToast.getTextOfLatestToast());
        // Same name as the logged-in user, so nothing has changed and the save is refused.
        name.setText("小明");
        save.performClick();
        assertEquals("请修改你想更改的信息", ShadowToast.getTextOfLatestToast());
        waitUntil("nothing", () -> true);
        // None of the three refusals may have reached call 1003.
        assertNull(backend.lastCall(1003));
    }
}
