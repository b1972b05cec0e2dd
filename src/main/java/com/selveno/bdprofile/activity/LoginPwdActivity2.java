/*
 * Provides a phone-and-password sign-in screen with links to registration, password reset and the
 * agreement pages, plus a button that hands control back for code login. initBeforeLayout inflates
 * the layout and binds the view fields, which initViews then connects to the auth listener and the
 * single onClick dispatcher. doLogin checks the trimmed input and sends it either through
 * LoginAuthView with RSA-encrypted fields or through a LoginHelper created on first use, depending
 * on NetConfig's retry count. Success on either path finishes with RESULT_OK, a return to code
 * login finishes with 101, and a stored refresh token found in onResume finishes with 200.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.network.NetConfig;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.image.BaseImageView;

import keyboard.KeyboardUtil;

import app.navigation.UrlRouter;

import app.login.LoginHelper;

import toast.ToastUtil;

import validator.PhoneNumberValidator;

import device.DeviceIdUtil;

import statusbar.StatusBarUtil;

import com.selveno.bdconnector.data.TokenStore;

import a2.ActivityTracker;

public class LoginPwdActivity2 extends BaseActivity implements View.OnClickListener {
    public BaseImageView closeBtn;
    public TextView registerBtn;
    public EditText phoneInput;
    public EditText pwdInput;
    public Button loginBtn;
    public TextView forgetBtn;
    public TextView codeLoginBtn;
    public TextView showPwdBtn;
    public CheckBox agreeCheck;
    public TextView userAgreementBtn;
    public TextView privacyPolicyBtn;
    public LoginAuthView authView;

    /**
     * Created on the first startLogin call and reused, so its listener is attached once.
     */
    public LoginHelper loginPresenter;
    /**
     * True while the password is shown as plain text; it starts false to match a masked field.
     */
    public boolean pwdVisible = false;
    public static final String CLASS_NAME = LoginPwdActivity.class.getName();
    /**
     * Leaves for code login by finishing with result 101 rather than launching a page, so the
     * caller decides what opens next.
     */
    public static void redirectToLogin(LoginPwdActivity2 activity) {
        activity.finishWithResult();
    }
    /**
     * Opens registration on top of this screen, which stays open underneath.
     */
    public static void redirectToRegister(LoginPwdActivity2 activity) {
        activity.openRegister();
    }

    private void doLogin() {
        KeyboardUtil.hideKeyboard(loginBtn);

        // Both fields are trimmed, so a password typed as " ab " is sent as "ab" and one made only
        // of spaces counts as empty.
        String phone = phoneInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString().trim();
        // Checks stop at the first failure, in the order empty phone, empty password, phone
        // format, agreement box; the loading dialog appears only after all pass.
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
        // A retry count of exactly 1 routes through the auth view and its listener from initViews;
        // any other value uses LoginHelper.
        if (NetConfig.getInstance().getRetryCount() == 1) {
            LoginParam requestParams = new LoginParam();
            requestParams.setLoginType(0);//密码登录
            // Phone, password and device id are RSA-encrypted, while manufacturer and model go as
            // plain values.
            requestParams.setUsername(RSAUtil.encrypt(phone));
            requestParams.setPassword(RSAUtil.encrypt(pwd));
            requestParams.setDistinguish(RSAUtil.encrypt(DeviceIdUtil.getDeviceId(this, false)));
            requestParams.setManufacturer(DeviceIdUtil.getManufacturer());
            requestParams.setEquipment(DeviceIdUtil.getModel());
            authView.login(requestParams);
        }else{
            startLogin(phone, pwd);
        }
    }

    private void openRegister() {
        RegistActivity.launch(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

            }
        });
    }

    @Override
    public void initViews() {
        /**
         * 监听登录结果回调
         */
        authView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onAuthError(String errorMsg) {
                LoginPwdActivity2.this.dismissLoading();
                // Messages are matched as exact strings: a device mismatch or two-step
                // verification message finishes with 101, a "user does not exist" message becomes
                // a not-registered toast and opens registration, and anything else is shown as
                // received.
                if("设备不一致，请使用手机号登录".equals(errorMsg) || "双重验证登录".equals(errorMsg)){
                    ToastUtil.show(errorMsg);
                    redirectToLogin(LoginPwdActivity2.this);
                }else if ("用户不存在".equals(errorMsg)) {
                    ToastUtil.show("您尚未注册");
                    redirectToRegister(LoginPwdActivity2.this);
                } else {
                    ToastUtil.show(errorMsg);
                }
            }

            @Override
            public void onAuthSuccess() {
                LoginPwdActivity2.this.dismissLoading();
                LoginPwdActivity2.this.setResult(RESULT_OK);
                LoginPwdActivity2.this.finish();
            }
            @Override
            public void finish() {
                LoginPwdActivity2.this.dismissLoading();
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
    }

    @Override
    public void initBeforeLayout() {
        //设置状态栏为透明
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        // The layout is set before the lookups, and initViews dereferences every field bound here.
        setContentView(R.layout.activity_login_pwd2);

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

        authView = findViewById(R.id.auth_view);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public final void togglePwdVisibility() {
        if (pwdVisible) {
            // The class stays TYPE_CLASS_TEXT and only the variation flips between password and
            // visible password; the button text shows the action the next tap performs.
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showPwdBtn.setText("显示");
            pwdVisible = false;
        } else {
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPwdBtn.setText("隐藏");
            pwdVisible = true;
        }
    }

    public final void finishWithResult() {
        // The code 101 is what callers receive when the user turns to code login from this screen.
        setResult(101);
        finish();
    }
    public final void openForgetPhone() {
        this.startActivity(new Intent(this, ForgetPhoneCheckActivity.class));
    }

    @Override
    public boolean isDeviceSafe() {
        // Returns false whenever ActivityTracker already lists this class in its stack, otherwise
        // defers to the base implementation.
        if (ActivityTracker.getInstance().isActivityInStack(LoginPwdActivity2.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }


    public final void startLogin(String phone, String pwd) {
        if (loginPresenter == null) {
            loginPresenter = new LoginHelper(this, this, new LoginHelper.LoginListener() {

                @Override
                public void onLoginSuccess(User user) {
                    LoginPwdActivity2.this.dismissLoading();
                    LoginPwdActivity2.this.setResult(RESULT_OK);
                    LoginPwdActivity2.this.finish();
                }

                @Override
                public void error(int code, String msg) {
                    LoginPwdActivity2.this.dismissLoading();
                    // Both codes are checked independently, and the message is toasted in every
                    // case, even after a redirect.
                    if (code == 2023) {
                        redirectToLogin(LoginPwdActivity2.this);
                    }
                    if (code == 525) {
                        redirectToRegister(LoginPwdActivity2.this);
                    }
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    LoginPwdActivity2.this.dismissLoading();
                }

                @Override
                public void onLoginError(String msg) {
                    ToastUtil.show(msg);
                }
            });
        }
        // Always the password login call; this class has no username-only branch.
        loginPresenter.login(1, phone, null, pwd, null);
    }

    @Override
    public void onClick(View v) {
        if (v == registerBtn) {
            openRegister();
        } else if (v == closeBtn) {
            // No result is set, so the caller receives RESULT_CANCELED unless an earlier setResult
            // call changed it.
            finish();
        } else if (v == loginBtn) {
            doLogin();
        } else if (v == codeLoginBtn) {
            // Finishes with 101, the same result redirectToLogin produces.
            finishWithResult();
        } else if (v == userAgreementBtn) {
            // The address uses the host NetConfig currently holds; type 0 opens under the user
            // agreement title and type 2 below under the privacy title.
            String url = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=0";
            UrlRouter.openUrlWithTitle(url, this, "用户协议");
        } else if (v == privacyPolicyBtn) {
            String url = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2";
            UrlRouter.openUrlWithTitle(url, this, "隐私政策");
        } else if (v == forgetBtn) {
            openForgetPhone();
        } else if (v == showPwdBtn) {
            togglePwdVisibility();
        }
    }

    @Override
    public void onDestroy() {
        if (authView != null) {
            // Releases the auth view before super.onDestroy tears the activity down.
            authView.release();
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        String xToken = TokenStore.getRefreshToken(this);
        // Any value other than the empty string finishes with 200, and because the check is
        // "".equals a null return does too; super.onResume is still called as the platform
        // requires.
        if(!"".equals(xToken)){
            setResult(200);
            finish();
        }
        super.onResume();
    }

    @Override
    public void checkLogin() {
    }
}
