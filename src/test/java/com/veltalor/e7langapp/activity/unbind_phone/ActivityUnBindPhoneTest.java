/*
 * Robolectric test of unbinding a phone. Starting from the screen that shows the bound number, it
 * opens the unbind screen, asks the backend for an SMS code, and first sends a wrong code, then
 * the real one. After success the number is cleared on the backend, in the user manager and in the
 * saved login JSON. The RESULT_OK handed back then makes the bound-phone screen finish too.
 */
package com.veltalor.e7langapp.activity.unbind_phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.bind_phone_over.ActivityBindPhoneResutl;
import com.veltalor.e7langapp.server.State;
import com.veltalor.e7langapp.utils.user2.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUnBindPhoneTest extends AppTest {

    private static final String PHONE = "13800138000";

    @Test
    public void theBoundPhoneIsUnboundWithTheCodeSentToIt() throws Exception {
        State.User user = backend.addUser(PHONE, "小明");
        logIn(user);
        ActivityBindPhoneResutl bound = Robolectric.buildActivity(ActivityBindPhoneResutl.class).setup().get();
        assertEquals("您已绑定手机号：" + PHONE, ((TextView) bound.findViewById(R.id.bindPhone)).getText().toString());
        bound.findViewById(R.id.unBindPhone).performClick();
        Intent unbind = shadowOf(bound).getNextStartedActivity();
        ActivityUnBindPhone activity = Robolectric.buildActivity(ActivityUnBindPhone.class, unbind).setup().get();

        activity.findViewById(R.id.btnGetCode).performClick();
        // The SMS code is sent asynchronously, so the test waits until the backend holds one for
        // the phone.
        waitUntil("the SMS code", () -> backend.smsCode(PHONE) != null);
        ((EditText) activity.findViewById(R.id.phoneCode)).setText("000000".equals(backend.smsCode(PHONE)) ? "1" : "000000");
        // The first entry is chosen to differ from the sent code: "1" if the code is 000000,
        // otherwise 000000. This attempt must therefore fail with the wrong-code toast and leave
        // the phone bound.
        activity.findViewById(R.id.btnUnBind).performClick();
        waitUntil("the answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PHONE, backend.user(user.id).phone);

        ((EditText) activity.findViewById(R.id.phoneCode)).setText(backend.smsCode(PHONE));
        // With the real code the unbind finishes the screen with RESULT_OK and empties the phone
        // everywhere it was kept.
        activity.findViewById(R.id.btnUnBind).performClick();
        waitUntil("unbinding", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("", backend.user(user.id).phone);
        assertEquals("", UserManager.getInstance().getInfo().phone);
        assertEquals("", new JSONObject(activity.getSharedPreferences("waveLogin", Context.MODE_PRIVATE)
                .getString("login", "")).getString("user_phone"));

        // Handing that result back to the bound-phone screen must close it as well.
        shadowOf(bound).receiveResult(unbind, Activity.RESULT_OK, null);
        assertTrue(bound.isFinishing());
    }
}
