/*
 * Drives each account screen as a user would, through the LoginTestSupport helpers. newUser makes
 * a fresh account and logIn signs it in. type and click act on views by id. sendCode presses a
 * send button and returns the code the backend issued for a phone. Each test waits for the screen
 * to finish, or for the next screen to start, and then reads the user record from the backend
 * store to see what reached the server. Screens that lead to each other are built in turn from the
 * intent the previous one started, so extras such as the SMS token carry over.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import backend.AccountRoutes;
import backend.Routes;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.MyJavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot password, and what a logged-in user changes: phone, password, nickname, signature.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends LoginTestSupport {

    @Test
    public void thePasswordIsChangedWithACodeSentToTheAccountsPhone() {
        String phone = newUser();
        // Every log-in in these tests uses 123456, the password the new users are created with.
        logIn(phone, "123456");
        Activity activity = Robolectric.buildActivity(UserPasswordEditActivity.class).setup().get();
        // The code goes to the account's own phone, so no phone number is typed on this screen.
        type(activity, R.id.code, sendCode(activity, R.id.msg_btn, phone));
        type(activity, R.id.pwd, "changed-1");
        type(activity, R.id.pwd2, "changed-1");
        click(activity, R.id.sub_btn);

        // The store keeps the password the server decrypted, so it is compared with the typed
        // text.
        await("the password change", activity::isFinishing);
        assertEquals("changed-1", Routes.text(storedUser(phone), "password"));
    }

    @Test
    public void theSignatureIsSaved() {
        String phone = newUser();
        logIn(phone, "123456");
        Activity activity = Robolectric.buildActivity(UserSignEditActivity.class).setup().get();
        type(activity, R.id.edit_text, "每天进步一点");
        // The counter shows the characters typed against the limit of 100; each of the six Chinese
        // characters counts as one.
        assertEquals("6/100", ((TextView) activity.findViewById(R.id.text_count)).getText().toString());
        click(activity, R.id.sub_btn);
        await("the signature", activity::isFinishing);
        assertEquals("每天进步一点", Routes.text(storedUser(phone), "autograph"));
    }
    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        String phone = newUser();
        Activity check = Robolectric.buildActivity(ForgetPhoneCheckActivity.class).setup().get();
        type(check, R.id.phone, phone);
        // On this screen the code field has the id pwd.
        type(check, R.id.pwd, sendCode(check, R.id.msg_btn, phone));
        click(check, R.id.sub_btn);

        // peek, not get, so the intent stays queued for the next line.
        await("the reset screen", () -> shadowOf(check).peekNextStartedActivity() != null);
        Intent next = shadowOf(check).getNextStartedActivity();
        // The check screen only hands over; the password is set on ResetPasswordActivity, built
        // from that same intent so its extras reach it.
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next).setup().get();
        type(reset, R.id.pwd, "new-pw-1");
        type(reset, R.id.pwd2, "new-pw-1");
        click(reset, R.id.sub_btn);

        await("the reset", reset::isFinishing);
        assertEquals("new-pw-1", Routes.text(storedUser(phone), "password"));
    }

    @Test
    public void theCaptchaPageHandsBackTheSmsToken() {
        String phone = newUser();
        // smsVersion 2 makes the send button show the captcha page instead of sending at once. The
        // finally block puts it back to 1 so later tests get the usual flow.
        backend.store.config().addProperty("smsVersion", 2);
        try {
            Activity check = Robolectric.buildActivity(ForgetPhoneCheckActivity.class).setup().get();
            type(check, R.id.phone, phone);
            click(check, R.id.msg_btn);
            WebView captcha = check.findViewById(R.id.login_htm);
            // The captcha page loads in the screen's own WebView, with the phone as a query
            // parameter.
            await("the captcha page", () -> captcha.getUrl() != null);
            assertTrue(captcha.getUrl().endsWith("/pages/captcha/index.html?phone=" + phone));

            // what the page does once the user passed it: the stand-in sends the code, the page
            // hands its token to "JSMethods"
            String token = AccountRoutes.sendSms(backend.store, phone, "SMS_CODE");
            ((MyJavaScriptInterface) shadowOf(captcha).getJavascriptInterface("JSMethods"))
                    .result("{\"code\":\"200\",\"msg\":\"ok\",\"data\":\"" + token + "\"}");
            // Once the bridge's result carries code 200 and a token, the WebView must be hidden
            // and a toast must confirm the send.
            await("the captcha to close", () -> !visible(check, R.id.login_htm));
            assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

            // The code is read from the sms record that the token points to, the one created by
            // the send above.
            type(check, R.id.pwd, Routes.text(backend.store.find("sms", "token", token), "code"));
            click(check, R.id.sub_btn);
            await("the reset screen", () -> shadowOf(check).peekNextStartedActivity() != null);
            // The reset screen receives the captcha's token as smsToken.
            assertEquals(token, shadowOf(check).getNextStartedActivity().getStringExtra("smsToken"));
        } finally {
            backend.store.config().addProperty("smsVersion", 1);
        }
    }

    @Test
    public void accountAndSecurityShowsTheMaskedPhone() {
        String phone = newUser();
        logIn(phone, "123456");
        Activity activity = Robolectric.buildActivity(AccountAndSaveActivity.class).setup().get();
        // The phone is masked as its first three digits, four stars and the digits from the eighth
        // on, e.g. 13812345678 becomes 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) activity.findViewById(R.id.phone_text)).getText().toString());
        click(activity, R.id.pwd_edit);
        assertEquals(UserPasswordEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePhoneIsChangedWithACodeSentToTheNewNumber() {
        String phone = newUser();
        logIn(phone, "123456");
        // 135 followed by 10000000 plus nextId gives an 11-digit number not yet in the store, e.g.
        // nextId 42 gives 13510000042.
        String newPhone = "135" + (10000000 + backend.store.nextId);
        ActivityController<AccountAndSaveActivity> account = Robolectric.buildActivity(AccountAndSaveActivity.class).setup();
        click(account.get(), R.id.phone_edit);
        // The account screen starts the editor for a result; the intent is taken from that record,
        // and the account screen is stopped as if the editor covered it.
        Intent edit = shadowOf(account.get()).getNextStartedActivityForResult().intent;
        account.pause().stop();
        Activity activity = Robolectric.buildActivity(UserPhoneEditActivity.class, edit).setup().get();
        type(activity, R.id.phone, newPhone);
        type(activity, R.id.pwd, sendCode(activity, R.id.msg_btn, newPhone));
        click(activity, R.id.sub_btn);

        await("the phone change", activity::isFinishing);
        // Both the store and the locally saved user must hold the new phone. The local copy is
        // encrypted and is read through RSAUtil.decrypt.
        assertEquals(newPhone, Routes.text(backend.store.user(UserSave.getUser(app).getId()), "phone"));
        assertEquals(newPhone, RSAUtil.decrypt(UserSave.getUser(app).getPhone()));
        // back on the account screen
        account.restart().resume();
        // After restart and resume the mask must show the new number, so the screen refreshes it
        // when it comes back, not only when it is created.
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), ((TextView) account.get().findViewById(R.id.phone_text)).getText().toString());
    }

    @Test
    public void theProfileShowsTheUserAndItsNicknameIsEdited() {
        String phone = newUser();
        logIn(phone, "123456");
        ActivityController<UserProfileActivity> screen = Robolectric.buildActivity(UserProfileActivity.class).setup();
        UserProfileActivity profile = screen.get();
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        click(profile, R.id.sex_edit);
        // the rows "男", a divider, "女"
        profile.selectPopup.listView.getChildAt(2).performClick();
        // Choosing row 2 must set sex to 1 in the store, which the profile shows as 女.
        await("the sex", () -> Routes.number(storedUser(phone), "sex") == 1);
        assertEquals("女", ((TextView) profile.findViewById(R.id.sex)).getText().toString());

        click(profile, R.id.name_edit);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        // The profile is stopped while the editor runs, so the restart below checks the refresh on
        // return.
        screen.pause().stop();

        Activity edit = Robolectric.buildActivity(UserInfoEditActivity.class, next).setup().get();
        type(edit, R.id.edit_text, "新昵称");
        click(edit, R.id.sub_btn);
        await("the nickname", edit::isFinishing);
        assertEquals("新昵称", Routes.text(storedUser(phone), "name"));
        // The nickname is saved on the local user as well as in the store.
        assertEquals("新昵称", UserSave.getUser(app).getName());

        // back on the profile, a later change keeps the new nickname
        screen.restart().resume();
        assertEquals("新昵称", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        // A later sex change must not bring back the old nickname; the store's name still being
        // 新昵称 after it shows the profile sent the new one.
        click(profile, R.id.sex_edit);
        profile.selectPopup.listView.getChildAt(0).performClick();
        await("the sex", () -> Routes.number(storedUser(phone), "sex") == 0);
        assertEquals("新昵称", Routes.text(storedUser(phone), "name"));
    }

}
