/*
 * Drives every sign-in route of the profile module through the LoginTestSupport helpers. The
 * routes are SMS code, quick register for an unknown phone, the register screen, WeChat, one-key
 * login with the device's line number, and the two password screens. Each route must end with the
 * screen finishing, the token store logged in, and the saved user's phone decrypting to the typed
 * number. Refusals are checked by the latest toast and a store that is still logged out. The
 * agreement box is ticked before each submit, because without it the screens refuse before any
 * request.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import app.navigation.AppNavigator;
import app.navigation.UrlRouter;
import app.startup.PrivacyPrefs;

import backend.Routes;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity.MySettingActivity;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.wxapi.WXEntryActivity;
import com.selveno.bdarticles.VideoTests;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in screens as a user meets them: SMS code, quick register, password, and the rules
 * they check before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends LoginTestSupport {

    @Test
    public void smsLoginLogsInWithTheCodeFromTheTextMessage() {
        String phone = newUser();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.phone, phone);
        // The code returned is the one the backend issued for this phone, so the test types what
        // the text message would carry.
        type(activity, R.id.code, sendCode(activity, R.id.send_btn, phone));
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.login_btn);

        await("the login screen to close", activity::isFinishing);
        // RESULT_OK is what the caller of the login screen receives.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(TokenStore.isLoggedIn(app));
        assertEquals(phone, RSAUtil.decrypt(UserSave.getUser(app).getPhone()));
    }

    @Test
    public void anUnknownPhoneIsRegisteredFromTheLoginScreenAndLoggedIn() {
        // A number not in the store, so the login reports that no account exists; 136 followed by
        // 10000000 plus nextId, e.g. 13610000042 for nextId 42.
        String phone = "136" + (10000000 + backend.store.nextId);
        Activity activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(activity, R.id.phone, phone);
        type(activity, R.id.code, sendCode(activity, R.id.send_btn, phone));
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.login_btn);

        // "该手机号对应账号不存在，是否立即注册？"
        await("the register prompt", () -> registerPrompt() != null);
        // Confirming registers the phone and logs in with no further step.
        registerPrompt().confirmView.performClick();

        await("the login screen to close", activity::isFinishing);
        assertNotNull(storedUser(phone));
        assertTrue(TokenStore.isLoggedIn(app));
        assertEquals(phone, RSAUtil.decrypt(UserSave.getUser(app).getPhone()));
    }

    /**
     * Returns the first MyAlertDialog that is still showing, or null. Dismissed dialogs stay in
     * ShadowDialog's list, so isShowing filters them out.
     */
    public static MyAlertDialog registerPrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MyAlertDialog && dialog.isShowing()) return (MyAlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void theRegisterScreenCreatesTheAccountWithItsPassword() {
        // Another unused number, e.g. 13410000042 for nextId 42.
        String phone = "134" + (10000000 + backend.store.nextId);
        Activity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(activity, R.id.phone, phone);
        type(activity, R.id.code, sendCode(activity, R.id.send_btn, phone));
        type(activity, R.id.pwd, "secret-1");
        type(activity, R.id.pwd2, "secret-1");
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.regist_btn);

        await("the register screen to close", activity::isFinishing);
        // what the app encrypted, the backend read
        assertEquals("secret-1", Routes.text(storedUser(phone), "password"));
    }

    /**
     * The WeChat entry of the login screen asks WeChat, where it is installed, and WeChat's answer
     * logs in.
     */
    @Test
    public void weChatsAnswerLogsIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        // The WeChat entry must be shown even before WeChat is installed; tapping it then only
        // shows a toast.
        assertTrue(visible(login, R.id.wechart_login));
        ((CheckBox) login.findViewById(R.id.agree)).setChecked(true);
        click(login, R.id.wechart_login);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Once the WeChat package is installed, the second tap starts WeChat's activity from the
        // application.
        VideoTests.installWeChat();
        click(login, R.id.wechart_login);
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());

        // WeChat's answer comes back through WXEntryActivity, built here directly and given a
        // successful SendAuth response.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A code unique to this run; the last check looks up the new user's openid as wx- plus
        // this code.
        resp.code = "code-" + backend.store.nextId;
        entry.onResp(resp);

        await("the WeChat login", entry::isFinishing);
        assertTrue(TokenStore.isLoggedIn(app));
        assertNotNull(backend.store.find("users", "openid", "wx-" + resp.code));
    }

    @Test
    public void oneKeyLoginLogsInWithThePhonesNumber() {
        String phone = newUser();
        // One-key login reads the phone from the device's line number, set here on the shadow
        // TelephonyManager to an existing user's phone.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        Activity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.wx_login);
        // Only the logged-in state is awaited here; the next test checks the screen's result.
        await("the one-key login", () -> TokenStore.isLoggedIn(app));
        assertEquals(phone, RSAUtil.decrypt(UserSave.getUser(app).getPhone()));
    }

    @Test
    public void oneKeyLoginClosesTheLoginScreenWithItsResult() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(newUser());
        Activity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.wx_login);
        await("the login screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void passwordLoginLogsInAndAWrongPasswordIsRefused() {
        String phone = newUser();
        Activity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        type(activity, R.id.phone, phone);
        // 654321 is not the user's password, so the server refuses with the 密码错误 toast and no
        // token is stored.
        type(activity, R.id.pwd, "654321");
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.login_btn);
        await("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TokenStore.isLoggedIn(app));

        // The same screen accepts a second try, so a refusal leaves it usable.
        type(activity, R.id.pwd, "123456");
        click(activity, R.id.login_btn);
        await("the login screen to close", activity::isFinishing);
        assertTrue(TokenStore.isLoggedIn(app));
    }

    @Test
    public void aLoginBindsTheUsersPushAliasAndLogoutUnbindsIt() {
        String phone = newUser();
        Activity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        type(activity, R.id.phone, phone);
        type(activity, R.id.pwd, "123456");
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.login_btn);
        await("the login screen to close", activity::isFinishing);
        PushAgent agent = PushAgent.getInstance(app);
        // Login binds the user id as the push alias of type UUID, read directly from the agent's
        // aliases.
        assertEquals(UserSave.getUser(app).getId(), agent.aliases.get("UUID"));

        // openMySetting starts from the application, so the intent is taken from the application's
        // shadow.
        UrlRouter.openMySetting(app);
        Activity settings = Robolectric.buildActivity(MySettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // accountLabel logs out here, after which the settings screen closes.
        settings.findViewById(com.lanbeto.app.R.id.accountLabel).performClick();
        await("the settings screen to close", settings::isFinishing);
        // Logout must remove the UUID alias.
        assertFalse(agent.aliases.containsKey("UUID"));
    }

    @Test
    public void theSecondPasswordScreenLogsIn() {
        String phone = newUser();
        Activity activity = Robolectric.buildActivity(LoginPwdActivity2.class).setup().get();
        type(activity, R.id.phone, phone);
        type(activity, R.id.pwd, "123456");
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.login_btn);
        await("the login screen to close", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(phone, RSAUtil.decrypt(UserSave.getUser(app).getPhone()));
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersMessage() {
        String phone = newUser();
        Activity activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        type(activity, R.id.phone, phone);
        String code = sendCode(activity, R.id.send_btn, phone);
        // Types a code sure to differ from the issued one: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(activity, R.id.code, code.equals("000000") ? "111111" : "000000");
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.login_btn);
        // The toast shows the server's own message.
        await("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TokenStore.isLoggedIn(app));
    }

    @Test
    public void nothingIsSentForABadPhoneOrWithoutTheAgreement() {
        Activity activity = Robolectric.buildActivity(LoginPwdActivity.class).setup().get();
        // Ten digits, one too few, fail the phone check before any request.
        type(activity, R.id.phone, "1380000000");
        type(activity, R.id.pwd, "123456");
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(true);
        click(activity, R.id.login_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // Eleven digits that start with 2 are refused the same way.
        type(activity, R.id.phone, "23800000001");
        click(activity, R.id.login_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.phone, "13800000001");
        ((CheckBox) activity.findViewById(R.id.agree)).setChecked(false);
        // A valid phone with the agreement unticked gets its own toast; the screen stays open and
        // no login happens.
        click(activity, R.id.login_btn);
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(TokenStore.isLoggedIn(app));
    }

    @Test
    public void theLoginRouterOpensTheScreenOfTheServersLoginType() {
        // The privacy agreement is granted first, and the config wait below depends on it.
        PrivacyPrefs.grantPrivacyAgreement(app);
        Activity host = Robolectric.buildActivity(LoginPwdActivity2.class).setup().get();

        // the server config that the start asked for
        await("the server config", () -> account.AccountManager.getInstance().loginType == 1);
        AppNavigator.getInstance().getListener().requestLogin(host);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());

        // When loginType is set to 0 by hand, the same call opens LoginPwdActivity, so the type is
        // read on every request.
        account.AccountManager.getInstance().setLoginType(0);
        AppNavigator.getInstance().getListener().requestLogin(host);
        assertEquals(LoginPwdActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
