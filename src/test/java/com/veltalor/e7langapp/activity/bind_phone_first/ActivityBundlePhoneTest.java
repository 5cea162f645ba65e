/*
 * Follows a first QQ login whose account has no name. The QQ button in ActivityLogin finishes the
 * login screen, and MainActivity then starts ActivityBundlePhone. That screen hands the number to
 * ActivityBindPhoneCode and finishes itself. The code screen binds the QQ uid to the phone, and
 * the phone step of the application then shows that number locked. After the code screen's OK
 * result, MainActivity moves on to ActivityPerfectInfo.
 */
package com.veltalor.e7langapp.activity.bind_phone_first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.umeng.socialize.UMShareAPI;
import com.veltalor.e7langapp.AppTest;
import com.veltalor.e7langapp.R;
import com.veltalor.e7langapp.activity.authentication_phone.ActivityAuthenticationPhone;
import com.veltalor.e7langapp.activity.login.ActivityLogin;
import com.veltalor.e7langapp.activity.main.MainActivity;
import com.veltalor.e7langapp.activity.perfect_info.ActivityPerfectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityBundlePhoneTest extends AppTest {

    private static final String PHONE = "13800138000";

    @Test
    public void aNewQqUserBindsAPhoneAndIsThenAskedForAProfile() {
        // UMShareAPI returns this account at sign-in; its empty name makes it a new user who still
        // has to be asked for a profile.
        Map<String, String> account = new HashMap<>();
        account.put("uid", "qq-42");
        account.put("accessToken", "t");
        account.put("name", "");
        UMShareAPI.setTestAccount(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        ActivityLogin loginScreen = Robolectric.buildActivity(ActivityLogin.class, login).setup().get();
        loginScreen.findViewById(R.id.loginQQ).performClick();
        waitUntil("login", loginScreen::isFinishing);
        // Robolectric does not deliver results, so the login screen's result code is passed to
        // MainActivity by hand.
        shadowOf(main).receiveResult(login, shadowOf(loginScreen).getResultCode(), null);

        Intent bundle = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBundlePhone.class.getName(), bundle.getComponent().getClassName());
        ActivityBundlePhone first = Robolectric.buildActivity(ActivityBundlePhone.class, bundle).setup().get();
        ((EditText) first.findViewById(R.id.edtPhoneNumber)).setText(PHONE);
        // Confirming the number starts the code screen and finishes this screen in the same click.
        first.findViewById(R.id.btn_phone_ture).performClick();
        Intent code = shadowOf(first).getNextStartedActivity();
        assertTrue(first.isFinishing());
        // The code screen answers MainActivity's request in place of this screen.
        assertTrue((code.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        ActivityBindPhoneCode second = Robolectric.buildActivity(ActivityBindPhoneCode.class, code).setup().get();
        // No button is pressed here: opening the code screen is enough to have an SMS code sent to
        // the number.
        waitUntil("the SMS code", () -> backend.smsCode(PHONE) != null);
        ((EditText) second.findViewById(R.id.edtPhoneCode)).setText(backend.smsCode(PHONE));
        second.findViewById(R.id.btn_ture).performClick();
        waitUntil("binding", second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The backend user found by this phone must carry the QQ uid, which shows that the login
        // and the phone were joined.
        assertEquals("qq-42", backend.userByPhone(PHONE).uid);
        // The god application's phone step shows the bound number, locked.
        EditText bound = Robolectric.buildActivity(ActivityAuthenticationPhone.class).setup().get().findViewById(R.id.phoneNumber);
        assertEquals(PHONE, bound.getText().toString());
        assertFalse(bound.isEnabled());

        // The result is delivered against the bundle Intent, because the code screen answers the
        // request MainActivity made for the first screen.
        shadowOf(main).receiveResult(bundle, shadowOf(second).getResultCode(), null);
        assertEquals(ActivityPerfectInfo.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
