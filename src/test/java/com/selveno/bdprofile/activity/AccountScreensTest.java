package com.selveno.bdprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import backend.Routes;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Forgot password, and what a logged-in user changes: phone, password, nickname, signature.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends LoginTestSupport {

    @Test
    public void thePasswordIsChangedWithACodeSentToTheAccountsPhone() {
        String phone = newUser();
        logIn(phone, "123456");
        Activity activity = Robolectric.buildActivity(UserPasswordEditActivity.class).setup().get();
        type(activity, R.id.code, sendCode(activity, R.id.msg_btn, phone));
        type(activity, R.id.pwd, "changed-1");
        type(activity, R.id.pwd2, "changed-1");
        click(activity, R.id.sub_btn);

        await("the password change", activity::isFinishing);
        assertEquals("changed-1", Routes.text(storedUser(phone), "password"));
    }

    @Test
    public void theSignatureIsSaved() {
        String phone = newUser();
        logIn(phone, "123456");
        Activity activity = Robolectric.buildActivity(UserSignEditActivity.class).setup().get();
        type(activity, R.id.edit_text, "每天进步一点");
        assertEquals("6/100", ((TextView) activity.findViewById(R.id.text_count)).getText().toString());
        click(activity, R.id.sub_btn);
        await("the signature", activity::isFinishing);
        assertEquals("每天进步一点", Routes.text(storedUser(phone), "autograph"));
    }
}
