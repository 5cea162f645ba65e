/*
 * Drives the two-step application flow from the My tab and checks what reaches the backend. The
 * first test runs every step in order: it opens MainActivity and follows the My tab into
 * ActivityAuthenticationIdCard. It fills the game details and two screenshots, moves on to
 * ActivityAuthenticationPhone, and enters the SMS code and both ID card pictures. It then checks
 * call 1007's parameters and uploads, the stored status, and the toast the My tab shows
 * afterwards. The second test opens the phone step on its own and checks that its fields are
 * demanded in a fixed order before anything is sent. The picture uploads land in a temporary
 * folder that the e7lang.cos.dir property points at.
 */
package com.veltalor.e7langapp.activity.authentication_okami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.authentication_phone.ActivityAuthenticationPhone;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.constants.LaneIds;
import com.veltalor.e7langapp.utils.constants.MetalIds;
import com.veltalor.e7langapp.utils.user2.UserManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityAuthenticationIdCardTest extends AppTest {

    /**
     * Registered as the user's phone, so the second step must show this number, and call 1007 must
     * carry it as user_phoneNum.
     */
    private static final String PHONE = "13800000001";

    /**
     * Receives the uploaded pictures so that uploaded() can find them on disk; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private State.User user;

    @Before
    public void logInAUser() {
        // The upload directory is set before logging in, so every upload made during the test goes
        // into this test's folder.
        System.setProperty("e7lang.cos.dir", folder.getRoot().getPath());
        // Clears data that AuthDataHolder may still hold from an earlier test, because both steps
        // share that singleton.
        AuthDataHolder.getInstance().clear();
        user = backend.addUser(PHONE, "小明");
        logIn(user);
    }

    @After
    public void cosDirDefault() {
        // Cleared after each test so that the next test class falls back to its default upload
        // location.
        System.clearProperty("e7lang.cos.dir");
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String uploaded(JSONObject sent, String key) throws Exception {
        String url = sent.getString(key);
        assertTrue(new File(folder.getRoot(), "yb3en54o" + url.substring("http://pic.example".length())).isFile());
        return url;
    }

    @Test
    public void bothStepsSendOneApplicationAndTheMyTabSaysItIsUnderReview() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.rb_my).performClick();
        // The My tab loads through call 1006, so the room button is pressed only after that call
        // has reached the backend.
        waitUntil("the My tab", () -> backend.lastCall(1006) != null);
        main.findViewById(R.id.my_open_room).performClick();
        // The Intent started by the room button is replayed, so the first step receives exactly
        // the extras MainActivity put in it.
        ActivityAuthenticationIdCard first = Robolectric.buildActivity(ActivityAuthenticationIdCard.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        first.findViewById(R.id.platformWeixin).performClick();
        first.findViewById(R.id.itemRank).performClick();
        // Option 6 of the rank chooser is the one that the assertion further down expects to be
        // sent as MetalIds.king.
        choose(6);
        first.findViewById(R.id.itemLane).performClick();
        // Option 1 of the lane chooser is expected to be sent as LaneIds.MID.
        choose(1);
        type(first, R.id.edtHistory, "S9 王者50星");
        type(first, R.id.edtHeroes, "李白");
        type(first, R.id.edtHeroHonor, "国服李白");
        pickFromGallery(first, first.findViewById(R.id.imgLevelShot));
        pickFromGallery(first, first.findViewById(R.id.imgHeroShot));
        first.findViewById(R.id.btnNext).performClick();
        Intent step2 = shadowOf(first).getNextStartedActivity();
        ActivityAuthenticationPhone second = Robolectric.buildActivity(ActivityAuthenticationPhone.class, step2).setup().get();

        // The second step fills in the logged-in user's number on its own, without the test typing
        // it.
        assertEquals(PHONE, ((TextView) second.findViewById(R.id.phoneNumber)).getText().toString());
        second.findViewById(R.id.btnGetCode).performClick();
        waitUntil("the SMS code", () -> backend.smsCode(PHONE) != null);
        type(second, R.id.editCode, backend.smsCode(PHONE));
        pickFromGallery(second, second.findViewById(R.id.cutImg01));
        pickFromGallery(second, second.findViewById(R.id.cutImg02));
        second.findViewById(R.id.commitAuthentication).performClick();
        // The commit answer arrives as a dialog. The test waits for its text view, confirms it,
        // and then waits for the second step to finish.
        waitUntil("the answer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.pop_text) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        waitUntil("the result", second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The second step's OK result is passed back to the first step by hand, because
        // Robolectric does not route results; the first step must then finish too.
        shadowOf(first).receiveResult(step2, Activity.RESULT_OK, null);
        assertTrue(first.isFinishing());

        JSONObject sent = backend.lastCall(1007).params;
        assertEquals(user.id, sent.getInt("user_id"));
        assertEquals(user.token, sent.getLong("user_token"));
        // The WeChat platform button is expected to be sent as 1.
        assertEquals(1, sent.getInt("user_platform"));
        assertEquals(MetalIds.king, sent.getInt("user_levelType"));
        assertEquals(LaneIds.MID, sent.getInt("user_postType"));
        assertEquals("S9 王者50星", sent.getString("user_historyRecord"));
        assertEquals("李白", sent.getString("user_expertHeroes"));
        assertEquals("国服李白", sent.getString("user_heroHonor"));
        assertEquals(PHONE, sent.getString("user_phoneNum"));
        uploaded(sent, "user_levelScreenShots");
        uploaded(sent, "user_HeroScreenShots");
        uploaded(sent, "user_IdForward");
        uploaded(sent, "user_IdBack");
        // The backend records status 2 for the user once the application is accepted.
        assertEquals(2, backend.user(user.id).authStatus);

        // Pausing and resuming MainActivity makes it refresh the user info, which must then show
        // audit state 2.
        mainController.pause().resume();
        waitUntil("the review state", () -> UserManager.getInstance().getInfo().auditState == 2);
        main.findViewById(R.id.my_open_room).performClick();
        assertEquals("正在审核中，请等待审核通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theIdCardPicturesAreAskedForInOrderBeforeAnythingIsSent() throws Exception {
        // Built without an Intent, so this test covers the phone step's checks only.
        ActivityAuthenticationPhone second = Robolectric.buildActivity(ActivityAuthenticationPhone.class).setup().get();
        second.findViewById(R.id.commitAuthentication).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(second, R.id.editCode, "123456");
        second.findViewById(R.id.commitAuthentication).performClick();
        assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
        pickFromGallery(second, second.findViewById(R.id.cutImg01));
        second.findViewById(R.id.commitAuthentication).performClick();
        assertEquals("请上传身份证背面", ShadowToast.getTextOfLatestToast());
        // None of the refused commits may have reached call 1007.
        assertNull(backend.lastCall(1007));
    }
}
