/*
 * Runs a phone-and-password sign-in screen that also offers one-key login, an SMS code login page,
 * registration, password reset and the two agreement pages. initBeforeLayout inflates the layout,
 * binds every view field and decides which of the other login buttons show; initViews then
 * attaches the auth listener, click handling and the EventBus subscription, and it uses the fields
 * the first step filled. A login tap is checked in doLogin and then sent either through
 * LoginAuthView with RSA-encrypted fields or through a LoginHelper built on first use, chosen by
 * NetConfig's retry count. Both paths dismiss the loading dialog and, on success, finish with
 * RESULT_OK; onResume and the jg login event also close the screen once the account reports a
 * logged-in state.
 */
package com.selveno.bdprofile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import app.network.NetConfig;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.CenterLoadingDialog;

import keyboard.KeyboardUtil;

import app.navigation.UrlRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.login.LoginHelper;

import pub.devrel.easypermissions.EasyPermissions;

import toast.ToastUtil;

import validator.PhoneNumberValidator;

import device.DeviceIdUtil;

import statusbar.StatusBarUtil;

import a2.AccountManager;
import a2.ActivityTracker;


import onekey.OneKeyLoginHelper;

import event.JgInitEvent;
import event.JgLoginEvent;

public class LoginPwdActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeBtn;
    public TextView registerBtn;
    public EditText phoneInput;
    public EditText pwdInput;
    public Button loginBtn;
    public TextView forgetBtn;
    public BaseImageView codeLoginBtn;
    public TextView showPwdBtn;
    public CheckBox agreeCheck;
    public TextView userAgreementBtn;
    public TextView privacyPolicyBtn;
    public BaseImageView wxLoginBtn;
    public BaseImageView jgLoginBtn;
    public CenterLoadingDialog loadingDialog2;
    public LoginAuthView authView;

    /**
     * Built on the first startLogin call and reused afterwards, so its listener is attached only
     * once.
     */
    public LoginHelper loginPresenter;
    /**
     * Records whether the password is currently shown as plain text; togglePwdVisibility reads and
     * flips it, and it starts false to match a masked field.
     */
    public boolean pwdVisible = false;
    /**
     * Static entry the listeners use to leave for the code-login page; it launches that page and
     * finishes this one.
     */
    public static void redirectToLogin(LoginPwdActivity activity) {
        activity.openLoginPage();
    }
    /**
     * Static entry the listeners use when the account turns out to be unregistered; this screen
     * stays open underneath registration.
     */
    public static void redirectToRegister(LoginPwdActivity activity) {
        activity.openRegister();
    }
    /**
     * 显示密码，或者隐藏密码
     */
    private void togglePwdVisibility() {
        if (pwdVisible) {
            pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdBtn.setText("显示");
            pwdVisible = false;
        } else {
            pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdBtn.setText("隐藏");
            pwdVisible = true;
        }
        // Swapping the transformation method can move the caret, so it is put back at the end of
        // the current text; with "abc" typed it ends at index 3.
        Editable etext = pwdInput.getText();
        Selection.setSelection(etext, etext.length());
    }

    private void openLoginPage() {
        // The result callback is empty, so whatever the code-login page returns is ignored here.
        LoginActivity.launch(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

            }
        });
        // Finishing right after the launch replaces this screen instead of leaving it in the back
        // stack.
        finish();
    }
    private void openForgetPhone() {
        this.startActivity(new Intent(this, ForgetPhoneCheckActivity.class));
    }
    private void doLogin() {
        KeyboardUtil.hideKeyboard(loginBtn);

        // Input is read without trimming, so a phone number with spaces around it reaches the
        // validator exactly as typed.
        String phone = phoneInput.getText().toString();
        String pwd = pwdInput.getText().toString();
        // Checks run in a fixed order and stop at the first failure: empty phone, empty password,
        // phone format, then the agreement box; the loading dialog appears only when all of them
        // pass.
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if (pwd.isEmpty()) {
            ToastUtil.show("密码不能为空");
            return;
        }
        if (!PhoneNumberValidator.isValid(phone)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }

        if (!agreeCheck.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        showLoading("正在登录...");
        // A retry count of exactly 1 sends the request through the auth view, whose listener set
        // in initViews handles the outcome; any other value goes through LoginHelper instead.
        if (NetConfig.getInstance().getRetryCount() == 1) {
            LoginParam requestParams = new LoginParam();
            requestParams.setLoginType(0);//密码登录
            // Phone, password and device id are each RSA-encrypted, while manufacturer and model
            // are sent as plain values.
            requestParams.setUsername(RSAUtil.encrypt(phone));
            requestParams.setPassword(RSAUtil.encrypt(pwd));
            requestParams.setDistinguish(RSAUtil.encrypt(DeviceIdUtil.getDeviceId(this, false)));
            requestParams.setManufacturer(DeviceIdUtil.getManufacturer());
            requestParams.setEquipment(DeviceIdUtil.getModel());
            authView.login(requestParams);
        }else{
            startLogin(phone, pwd, 0);
        }
    }
    private void openRegister() {
        // Unlike openLoginPage this does not finish, so backing out of registration returns here;
        // the empty callback ignores its result.
        RegistActivity.launch(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

            }
        });
    }

    /**
     * loginType 1 selects loginByUserName; doLogin always passes 0, so from this class only the
     * password branch runs.
     */
    private void startLogin(String phone, String pwd, int loginType) {
        if (loginPresenter == null) {
            loginPresenter = new LoginHelper(this, this, new LoginHelper.LoginListener() {

                @Override
                public void onLoginSuccess(User user) {
                    LoginPwdActivity.this.dismissLoading();
                    LoginPwdActivity.this.setResult(RESULT_OK);
                    LoginPwdActivity.this.finish();
                }

                @Override
                public void error(int code, String msg) {
                    LoginPwdActivity.this.dismissLoading();
                    // The two codes are checked independently, and the server message is toasted
                    // in every case, including after a redirect.
                    if (code == 2023) {
                        redirectToLogin(LoginPwdActivity.this);
                    }
                    if (code == 525) {
                        redirectToRegister(LoginPwdActivity.this);
                    }
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    LoginPwdActivity.this.dismissLoading();
                }

                @Override
                public void onLoginError(String msg) {
                    ToastUtil.show(msg);
                }
            });
        }

        if (loginType == 1) {
            loginPresenter.loginByUserName(phone);
        } else {
            loginPresenter.login(1, phone, null, pwd, null);
        }
    }

    public static void start(Context context) {
        Intent intent2Call = new Intent(context, LoginPwdActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent2Call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent2Call);
    }

    public static void startFromFragment(BaseFragment fragment, ActivityResultCallback<ActivityResult> callback) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment that is not attached has no activity, and the call then does nothing.
        if (activity == null) {
            return;
        }
        Intent intent2Call = new Intent(activity, LoginPwdActivity.class);
        // With no callback the screen starts without waiting for a result; otherwise the
        // fragment's launchIntent delivers the ActivityResult to the callback.
        if (callback == null) {
            fragment.startActivity(intent2Call);
        } else {
            fragment.launchIntent(intent2Call, callback);
        }
    }

    @Override
    public void initViews() {
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // already done; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        String token = AccountManager.getInstance(this).getToken();
        // The one-key login button is shown only when AccountManager already holds a non-empty
        // token.
        if (TextUtils.isEmpty(token)) {
            wxLoginBtn.setVisibility(View.GONE);
        } else {
            wxLoginBtn.setVisibility(View.VISIBLE);
        }
        /**
         * 监听登录结果回调
         */
        authView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onAuthError(String errorMsg) {
                LoginPwdActivity.this.dismissLoading();
                // Messages are matched as exact strings: a device mismatch or a two-step
                // verification message sends the user to the code-login page, a "user does not
                // exist" message becomes a not-registered toast and opens registration, and any
                // other message is shown as received.
                if("设备不一致，请使用手机号登录".equals(errorMsg) || "双重验证登录".equals(errorMsg)){
                    ToastUtil.show(errorMsg);
                    redirectToLogin(LoginPwdActivity.this);
                }else if ("用户不存在".equals(errorMsg)) {
                    ToastUtil.show("您尚未注册");
                    redirectToRegister(LoginPwdActivity.this);
                } else {
                    ToastUtil.show(errorMsg);
                }
            }

            @Override
            public void onAuthSuccess() {
                LoginPwdActivity.this.dismissLoading();
                LoginPwdActivity.this.setResult(RESULT_OK);
                LoginPwdActivity.this.finish();
            }
            @Override
            public void finish(){
                LoginPwdActivity.this.dismissLoading();
            }
        });

        registerBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetBtn.setOnClickListener(this);
        showPwdBtn.setOnClickListener(this);
        codeLoginBtn.setOnClickListener(this);
        userAgreementBtn.setOnClickListener(this);
        privacyPolicyBtn.setOnClickListener(this);
        wxLoginBtn.setOnClickListener(this);
        jgLoginBtn.setOnClickListener(this);
    }

    @Override
    public void initBeforeLayout() {
        //设置状态栏为透明
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // The layout is set before the lookups, since findViewById finds nothing without it, and
        // initViews dereferences every field bound below.
        setContentView(R.layout.activity_login_pwd);

        closeBtn = findViewById(R.id.close_btn);
        registerBtn = findViewById(R.id.register);
        phoneInput = findViewById(R.id.phone);
        pwdInput = findViewById(R.id.pwd);
        loginBtn = findViewById(R.id.login_btn);
        forgetBtn = findViewById(R.id.forget);
        codeLoginBtn = findViewById(R.id.code_login);
        showPwdBtn = findViewById(R.id.show_btn);
        agreeCheck = findViewById(R.id.agree);
        userAgreementBtn = findViewById(R.id.user_agreement);
        privacyPolicyBtn = findViewById(R.id.privacy_policy);
        wxLoginBtn = findViewById(R.id.wx_login);
        jgLoginBtn = findViewById(R.id.jg_login);
        authView = findViewById(R.id.auth_view);

        // The SMS code login button shows only while account.AccountManager reports SMS login as
        // enabled.
        codeLoginBtn.setVisibility(account.AccountManager.getInstance().getSmsLoginEnabled() ? View.VISIBLE : View.GONE);

        //判断是否能使用极光
        boolean isSupport = account.AccountManager.getInstance().shouldLoginOnStart(this);
        // The jg button needs both support and getNeedsRefresh; with support alone it stays hidden
        // until doJGInitSuccess shows it, while preInit starts whenever support is reported.
        jgLoginBtn.setVisibility(isSupport && account.AccountManager.getInstance().getNeedsRefresh() ? View.VISIBLE : View.GONE);
        if (isSupport) {
            account.AccountManager.getInstance().preInit(this);
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Locks the screen to portrait while the display feature is hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        // Lets the sensor pick any orientation while the display feature is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public final void openPrivacyPolicy() {
        // The page address is built from the host NetConfig currently holds, so changing the host
        // changes the document opened; type 2 is opened under the privacy title and type 0 under
        // the user agreement title.
        String url = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2";
        UrlRouter.openUrlWithTitle(url, this, "隐私协议");
    }

    public final void openUserAgreement() {
        String url = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=0";
        UrlRouter.openUrlWithTitle(url, this, "用户协议");
    }
    @Override
    public boolean isDeviceSafe() {
        // Returns false whenever ActivityTracker already lists this class in its stack, and
        // otherwise defers to the base implementation.
        if (ActivityTracker.getInstance().isActivityInStack(LoginPwdActivity.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    /**
     * 一键登录
     */
    public final void doOneKeyLogin() {
        // The agreement box gates one-key login just as it gates password login, and a fresh
        // helper is created for each attempt.
        if (!agreeCheck.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        OneKeyLoginHelper oneKeyLoginHelper = new OneKeyLoginHelper(this);
        oneKeyLoginHelper.login();
    }
    //极光初始化完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doJGInitSuccess(JgInitEvent event) {
        AccountManager accountManager = AccountManager.getInstance(this);
        // Once logged in the init event is ignored and the jg button is left as it is; the null
        // check covers an event that arrives before initBeforeLayout has bound the view.
        if (accountManager.isLoggedIn()) {
            return;
        }
        if(jgLoginBtn != null)
            jgLoginBtn.setVisibility(View.VISIBLE);
        account.AccountManager.getInstance().preInit(this);
    }
    //极光登录完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doJGLoginSuccess(JgLoginEvent event) {
        AccountManager accountManager = AccountManager.getInstance(this);
        // The event alone does not close the screen; it finishes with RESULT_OK only when
        // AccountManager confirms a login.
        if (accountManager.isLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == registerBtn) {
            openRegister();
        } else if (v == closeBtn) {
            // Closing reports the result code 200 rather than the RESULT_CANCELED a back press
            // gives, so the caller can tell the two apart.
            setResult(200);
            finish();
        } else if (v == loginBtn) {
            doLogin();
        } else if(v == wxLoginBtn){
            doOneKeyLogin();
        } else if (v == forgetBtn) {
            openForgetPhone();
        } else if (v == showPwdBtn) {
            togglePwdVisibility();
        } else if (v == codeLoginBtn) {
            openLoginPage();
        } else if (v == privacyPolicyBtn) {
            openPrivacyPolicy();
        } else if (v == userAgreementBtn) {
            openUserAgreement();
        } else if (v == jgLoginBtn) {
            // Tapping the jg button only reruns preInit on account.AccountManager; this class
            // reacts to what follows only through the JgInitEvent and JgLoginEvent handlers.
            account.AccountManager.getInstance().preInit(this);
        }
    }

    @Override
    public void onDestroy() {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        if (authView != null) {
            authView.release();
        }
        // Unregistering before super.onDestroy stops EventBus from delivering to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to EasyPermissions so it can dispatch them to permission handlers
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        final AccountManager accountManager = AccountManager.getInstance(this);
        // A user already logged in when the screen resumes makes it finish with RESULT_OK;
        // super.onResume is still called because the platform requires it even when finishing.
        if (accountManager.isLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }

    /**
     * Left empty, so the base class implementation does not run for this screen.
     */
    @Override
    public void checkLogin() {
    }
}
