/*
 * Checks phone binding from the settings screen. ActivitySet's phone row opens ActivityBindPhone
 * while no number is bound, and ActivityBindPhoneResutl once one is. A wrong code must leave the
 * backend record and the saved login unchanged, and the right code must update both. Malformed
 * numbers and empty codes must be refused before any request is made.
 */
package com.veltalor.e7langapp.activity.bind_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.bind_phone_over.ActivityBindPhoneResutl;
import com.veltalor.e7langapp.activity.set.ActivitySet;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.user2.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBindPhoneTest extends AppTest {

    private static final String PHONE = "13800138000";

    private void type(ActivityBindPhone activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the settings phone row and returns the Intent it started, so the test can see which
     * screen the row chose.
     */
    private Intent phoneRow(ActivitySet settings) {
        settings.findViewById(R.id.bundlePhone).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Reads the phone number out of the login JSON saved in the waveLogin preferences; this throws
     * if nothing has been saved.
     */
    private String savedPhone(Context context) throws Exception {
        return new JSONObject(context.getSharedPreferences("waveLogin", Context.MODE_PRIVATE)
                .getString("login", "")).getString("user_phone");
    }

    @Test
    public void aWrongCodeSavesNothingAndTheRightOneBindsThePhone() throws Exception {
        // Created with an empty phone, so the phone row first leads to the binding screen.
        State.User user = backend.addUser("", "小明");
        logIn(user);
        ActivitySet settings = Robolectric.buildActivity(ActivitySet.class).setup().get();
        Intent bind = phoneRow(settings);
        assertEquals(ActivityBindPhone.class.getName(), bind.getComponent().getClassName());
        ActivityBindPhone activity = Robolectric.buildActivity(ActivityBindPhone.class, bind).setup().get();
        type(activity, R.id.phone, PHONE);
        activity.findViewById(R.id.btnGetCode).performClick();
        waitUntil("the SMS code", () -> backend.smsCode(PHONE) != null);

        // Picks whichever of the two codes differs from the real one, so the code sent is always
        // wrong.
        type(activity, R.id.phoneCode, "000000".equals(backend.smsCode(PHONE)) ? "111111" : "000000");
        activity.findViewById(R.id.bind_phone).performClick();
        waitUntil("the answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave both the backend record and the locally saved login without a
        // phone.
        assertEquals("", backend.user(user.id).phone);
        assertEquals("", savedPhone(activity));

        type(activity, R.id.phoneCode, backend.smsCode(PHONE));
        activity.findViewById(R.id.bind_phone).performClick();
        waitUntil("binding", activity::isFinishing);
        assertEquals("绑定完成.", ShadowToast.getTextOfLatestToast());
        assertEquals(PHONE, backend.user(user.id).phone);
        assertEquals(PHONE, savedPhone(activity));

        // After binding, the same row must open the result screen, which shows the bound number.
        Intent bound = phoneRow(settings);
        assertEquals(ActivityBindPhoneResutl.class.getName(), bound.getComponent().getClassName());
        ActivityBindPhoneResutl result = Robolectric.buildActivity(ActivityBindPhoneResutl.class, bound).setup().get();
        assertEquals("您已绑定手机号：" + PHONE, ((TextView) result.findViewById(R.id.bindPhone)).getText().toString());
    }

    @Test
    public void aMalformedNumberOrAnEmptyCodeSendsNothing() {
        logIn(backend.addUser("", "小明"));
        ActivityBindPhone activity = Robolectric.buildActivity(ActivityBindPhone.class).setup().get();
        // Ten digits, one short of a mobile number, so both buttons must be refused with the same
        // toast.
        type(activity, R.id.phone, "1380013800");
        activity.findViewById(R.id.btnGetCode).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.bind_phone).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.phone, PHONE);
        // With a valid number but no code, binding stops at the code check.
        activity.findViewById(R.id.bind_phone).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        waitUntil("nothing", () -> true);
        // Neither an SMS request nor call 1010 may have been made, and the local user info keeps
        // its empty phone.
        assertNull(backend.lastCall("/sms/send"));
        assertNull(backend.lastCall(1010));
        assertEquals("", UserManager.getInstance().getInfo().phone);
    }
}
