/*
 * Robolectric tests of the profile-completion screen. Each test starts with the area data loaded,
 * a user logged in with an empty name, and a name typed in; it then picks a city through a dialog
 * picker and a gender through a confirm dialog before saving. One test checks that a successful
 * save sends the logged-in user's own id and token and updates the backend. Another checks a save
 * without network, and a third checks that a missing city or gender stops the save before any
 * request. chooseCity must run after open, since it clicks the screen's city field.
 */
package com.veltalor.e7langapp.activity.perfect_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.model.area.AreaLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityPerfectInfoTest extends AppTest {

    private State.User user;
    private ActivityPerfectInfo activity;

    @Before
    public void open() {
        // The area data as an earlier screen's request leaves it: loaded.
        AreaLoader.getInstance(RuntimeEnvironment.getApplication()).requestLoad();
        waitUntil("the areas", () -> AreaLoader.getInstance(RuntimeEnvironment.getApplication()).isLoaded());
        user = backend.addUser("13800000001", "");
        logIn(user);
        activity = Robolectric.buildActivity(ActivityPerfectInfo.class).setup().get();
        ((EditText) activity.findViewById(R.id.itemUserName)).setText("小红");
    }

    private void chooseCity() {
        activity.findViewById(R.id.itemCheckCity).performClick();
        // The picker lives in the latest dialog's window, and its columns and submit button are
        // found by tag.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((ListView) root.findViewWithTag("picker_column_0")).performItemClick(null, 1, 1);
        ((ListView) root.findViewWithTag("picker_column_1")).performItemClick(null, 1, 1);
        // Picking position 1 in both columns and submitting gives the city the backend must later
        // store as 广东 深圳, province and city joined by a space.
        root.findViewWithTag("picker_submit").performClick();
    }

    @Test
    public void theProfileIsSavedWithTheUsersOwnSession() throws Exception {
        chooseCity();
        activity.findViewById(R.id.woman).performClick();
        // Choosing a gender first shows a warning that it cannot be changed later. The save only
        // follows once that dialog's positive button is clicked.
        View warning = ShadowDialog.getLatestDialog().findViewById(R.id.dialogmessage);
        assertEquals("性别选择后不可修改，请慎重选择。", ((TextView) warning).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        activity.findViewById(R.id.btnSaveInfo).performClick();
        waitUntil("saving", activity::isFinishing);

        assertEquals("资料完善成功", ShadowToast.getTextOfLatestToast());
        // The request recorded under 1003 must carry the logged-in user's id and token. The
        // backend then holds the typed name, the chosen city, and gender 1 for the woman button.
        JSONObject sent = backend.lastCall(1003).params;
        assertEquals(user.id, sent.getInt("user_id"));
        assertEquals(user.token, sent.getLong("user_token"));
        assertEquals("小红", backend.user(user.id).name);
        assertEquals("广东 深圳", backend.user(user.id).city);
        assertEquals(1, backend.user(user.id).gender);
    }

    @Test
    public void aSaveWithoutNetworkEndsWithTheFailure() throws Exception {
        chooseCity();
        activity.findViewById(R.id.woman).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        offline(() -> {
            activity.findViewById(R.id.btnSaveInfo).performClick();
            // offline runs the click without network, and the failure toast starts with the
            // save-failed prefix.
            waitUntil("the failure", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存失败："));
        });
        // After the failure no dialog stays showing and the screen stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noCityOrNoGenderSendsNothing() {
        // Saving with nothing chosen toasts for a city first; with a city but no gender it toasts
        // for a gender. Neither case reaches the backend.
        activity.findViewById(R.id.btnSaveInfo).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        chooseCity();
        activity.findViewById(R.id.btnSaveInfo).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        waitUntil("nothing", () -> true);
        assertNull(backend.lastCall(1003));
    }
}
