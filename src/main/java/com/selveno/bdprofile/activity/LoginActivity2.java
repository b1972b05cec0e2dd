/*
 * Runs a phone-number login screen: the user asks for a code, passes an optional image check, then
 * signs in, and the screen closes with RESULT_OK on success. The send button goes through
 * requestVerifyCode, which either sends the SMS directly or shows imageCodeView first; both paths
 * store a token in imageCode and start the 60-second countdown on the button. The login button
 * goes through submitLogin and loginWithPhone. NetConfig's retry count decides whether authView or
 * LoginHelper does the login, and a missing account leads to showRegisterDialog. Fields
 * phoneNumber, password and imageCode carry state between these steps, so a request must happen
 * before the login or register that reads it.
 */
package com.selveno.bdprofile.activity;

import a2.AccountManager;
import a2.ActivityTracker;
import a6.DeviceTypeUtils;
import statusbar.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import app.network.NetConfig;

import callback.IntegralCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.ImageCodeView;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;

import keyboard.KeyboardUtil;

import app.navigation.UrlRouter;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import k2.WechatLoginHelper;

import app.login.LoginHelper;
import app.login.RegisterRequest;
import app.login.SmsSender;
import app.login.VersionChecker;

import validator.PhoneNumberValidator;

import device.DeviceIdUtil;

import toast.ToastUtil;

/**
 * Handles its own clicks through onClick, which matches the view that was tapped against the view
 * fields bound in initBeforeLayout.
 */
public class LoginActivity2 extends BaseActivity implements View.OnClickListener {

    public BaseImageView closeButton;
    public TextView registerText;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeButton;
    public Button loginButton;
    public TextView userAgreementText;
    public TextView privacyPolicyText;
    public LinearLayout wechatLoginLayout;
    public TextView pwdLoginText;
    public RelativeLayout orderLoginLayout;
    public CheckBox agreeCheckBox;
    public TextView wechatLoginText;
    public ImageCodeView imageCodeView;
    public LoginAuthView authView;
    public static final String TAG = LoginActivity.class.getName();


    /**
     * Seconds left before another code can be requested; tickCountdown lowers it and puts it back
     * to 60 when it reaches zero.
     */
    public int countdownSeconds = 60;
    /**
     * Set by startCountdown; tickCountdown cancels it when the count ends.
     */
    public Timer countdownTimer;
    /**
     * Built while the activity is constructed, so it uses the main thread's looper and
     * tickCountdown runs on the UI thread, even though the Timer fires on its own thread.
     */
    public final CountdownHandler handler = new CountdownHandler(this);

    /**
     * Holds the activity only through a WeakReference, so messages still queued after the screen
     * closes do not keep it alive; a cleared reference makes the tick do nothing.
     */
    public static class CountdownHandler extends Handler {
        public final WeakReference<LoginActivity2> activityRef;

        public CountdownHandler(LoginActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 22, which startCountdown's TimerTask posts every second, moves the
            // countdown.
            if (msg.what == 22) {
                LoginActivity2 activity = activityRef.get();
                super.handleMessage(msg);
                if (activity != null) {
                    activity.tickCountdown();
                }
            }
        }
    }

    /**
     * Set by loginWithPhone and read again by showRegisterDialog; password holds the SMS code
     * typed by the user, not a real password.
     */
    public String phoneNumber;
    public String password;
    /**
     * Token from the SMS sender or the image check; both login paths and quickRegister send it
     * along with the request.
     */
    public String imageCode;

    // 最近一次请求验证码的手机号
    private String verifyPhone;

    /**
     * Each presenter below is created on first use and then reused, so its callback is built only
     * once for the life of this activity.
     */
    public SmsSender smsPresenter;       // 發送登入訊息
    public LoginHelper loginPresenter;     // 登入
    public VersionChecker accountCheckPresenter;      // 帳號檢測
    public RegisterRequest quickRegisterPresenter;    // 快速註冊

    // 启动登陆成功后不回调
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity2.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 启动登陆成功后回调
    public static void startForResult(BaseFragment fragment, ActivityResultCallback callback) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment that is not attached has no activity, so the launch is dropped without any
        // message.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity2.class);
        // With no callback, a plain start is used and the login result is never reported back.
        if (callback == null) {
            fragment.startActivity(intent);
        } else {
            fragment.launchIntent(intent, callback);
        }
    }

    /**
     * This screen is where the user logs in, so the base class check for a logged-in user is
     * turned off here.
     */
    @Override
    public void checkLogin() {
        // 无需校验
    }

    @Override
    public void initViews() {

        imageCodeView.setCodeListener(new ImageCodeView.CodeListener() {
            @Override
            public void send(String key) {
                // The image check passed: its key becomes the token for the login, and the
                // countdown starts just as after a directly sent SMS.
                imageCode = key;
                startCountdown();
            }

            @Override
            public void onError(String code) {
                ToastUtil.show(code);
            }
        });

        authView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onAuthSuccess() {
                dismissLoading();
                setResult(RESULT_OK);
                LoginActivity2.this.finish();
            }

            @Override
            public void onAuthError(String msg) {
                dismissLoading();
                // The server message meaning "user does not exist" is matched by its exact text
                // and leads to the register offer, not a toast.
                if ("用户不存在".equals(msg)) {
                    showRegisterDialog();
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void finish() {
                dismissLoading();
            }
        });

        registerText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_login2);
        closeButton = findViewById(R.id.close_btn);
        registerText = findViewById(R.id.register);
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.code);
        sendCodeButton = findViewById(R.id.send_btn);
        loginButton = findViewById(R.id.login_btn);
        userAgreementText = findViewById(R.id.user_agreement);
        privacyPolicyText = findViewById(R.id.privacy_policy);
        wechatLoginLayout = findViewById(R.id.wechart_login);
        pwdLoginText = findViewById(R.id.pwd_login);
        orderLoginLayout = findViewById(R.id.order_login);
        agreeCheckBox = findViewById(R.id.agree);
        wechatLoginText = findViewById(R.id.wechart_login_text);
        imageCodeView = findViewById(R.id.image_code);
        authView = findViewById(R.id.auth_view);

        // In gray mode, the helper text gets muted gray colors.
        if (DeviceTypeUtils.isGrayMode(this)) {
            wechatLoginText.setTextColor(Color.parseColor("#666666"));
            userAgreementText.setTextColor(Color.parseColor("#999999"));
            privacyPolicyText.setTextColor(Color.parseColor("#999999"));
        }

        // With no WechatAppId configured (null or empty), both the alternate-login row and the
        // WechatLoginHelper entry are hidden.
        if (TextUtils.isEmpty(AccountManager.getInstance(this).getWechatAppId())) {
            orderLoginLayout.setVisibility(View.GONE);
            wechatLoginLayout.setVisibility(View.GONE);
        } else {
            orderLoginLayout.setVisibility(View.VISIBLE);
            wechatLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        // The screen is held in portrait while the display feature is hidden, and may rotate
        // freely while it is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    


    /**
     * Used after quick registration: the phone and password from the register response are
     * decrypted, encrypted again for LoginParam, and sent through authView with login type 0
     * together with the device id, maker and model.
     */
    public final void autoLogin(String number, String mima) {
        showLoading("正在自动登录...");
        LoginParam loginParam = new LoginParam();
        loginParam.setLoginType(0);
        String passWord = RSAUtil.decrypt(number);
        String passWord0 = RSAUtil.decrypt(mima);
        loginParam.setUsername(RSAUtil.encrypt(passWord));
        loginParam.setPassword(RSAUtil.encrypt(passWord0));
        loginParam.setDistinguish(RSAUtil.encrypt(DeviceIdUtil.getDeviceId(this, false)));
        loginParam.setManufacturer(DeviceIdUtil.getManufacturer());
        loginParam.setEquipment(DeviceIdUtil.getModel());
        authView.login(loginParam);
    }

    /**
     * 提示是否注册
     */
    public final void showRegisterDialog() {
        new MyAlertDialog.AlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage("该手机号对应账号不存在，\n是否立即注册？")
                .setPositiveButton("立即注册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the branch in loginWithPhone: retry count 1 registers with the
                        // stored phone and code, and any other count retries LoginHelper with type
                        // 3. Both need phoneNumber and password, which loginWithPhone set.
                        if (NetConfig.getInstance().getRetryCount() == 1) {
                            quickRegister(phoneNumber, password, null);
                        } else {
                            loginByPassword(phoneNumber, password, 3);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .create()
                .show();
    }

    public final void submitLogin() {
        // The keyboard is hidden before the checks, so any error toast can be seen.
        KeyboardUtil.hideKeyboard(loginButton);
        String phoneStr = phoneInput.getText().toString().trim();
        String codeStr = codeInput.getText().toString().trim(); // vcode

        // The checks run in order: empty phone, empty code, phone format, then the agreement box.
        // Only the first failure is shown.
        if (phoneStr.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if (codeStr.isEmpty()) {
            ToastUtil.show("验证码不能为空");
            return;
        }

        if (!PhoneNumberValidator.isValid(phoneStr)) {
            ToastUtil.show("请输入正确的手机号");
            return;
        }

        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }

        loginWithPhone(phoneStr, codeStr);
    }

    /**
     * Stores number and code for a later register offer, then picks the login path by NetConfig's
     * retry count.
     */
    public final void loginWithPhone(String number, String password) {
        this.password = password;
        this.phoneNumber = number;

        showLoading("正在登录...");
        // With retry count 1, authView does the login with type 1 and RSA-encrypted fields;
        // otherwise LoginHelper is used with type 0.
        if (NetConfig.getInstance().getRetryCount() == 1) {
            LoginParam loginParam = new LoginParam();
            loginParam.setLoginType(1);
            loginParam.setUsername(RSAUtil.encrypt(number));
            loginParam.setPassword(RSAUtil.encrypt(password));
            loginParam.setDistinguish(RSAUtil.encrypt(DeviceIdUtil.getDeviceId(this, false)));
            loginParam.setManufacturer(DeviceIdUtil.getManufacturer());
            loginParam.setEquipment(DeviceIdUtil.getModel());
            authView.login(loginParam);
        } else {
            loginByPassword(number, password, 0);
        }
    }

    public final void openPwdLogin() {
        Intent intent = new Intent(this, LoginPwdActivity2.class);
        launchIntent(intent, new ActivityResultCallback() {

            @Override
            public void onActivityResult(Object result) {
                ActivityResult activityResult = (ActivityResult) result;
                // Only a successful password login is passed on; this screen then closes with the
                // same result, so the caller sees a success. A cancel leaves the user on this
                // screen.
                if (activityResult.getResultCode() == RESULT_OK) {
                    setResult(activityResult.getResultCode());
                    finish();
                }
            }
        });
    }

    public final void openRegister() {
        RegistActivity.launch(this, new ActivityResultCallback() {

            @Override
            public void onActivityResult(Object result) {

            }
        });
    }

    /**
     * 发送验证码
     */
    public final void sendSmsCode(String phone) {
        if (smsPresenter == null) {
            // On failure the loading state is cleared and the message shown; on success the
            // returned token is kept in imageCode and the countdown starts.
            smsPresenter = new SmsSender(this, this, new IntegralCallback<String>() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                    dismissLoading();
                }

                @Override
                public void onSuccess(String codeToken) {
                    imageCode = codeToken;
                    startCountdown();
                }

                @Override
                public void finish() {

                }
            });
        }
        // The 0 passed with the phone is a type argument whose meaning depends on SmsSender.
        smsPresenter.sendCode(phone, 0);
    }

    /**
     * 登录
     */
    public final void loginByPassword(String phone, String code, int loginType) {
        // Used by the non-authView path for both code login (type 0) and the dialog's retry (type
        // 3).
        if (loginPresenter == null) {
            loginPresenter = new LoginHelper(this, this, new LoginHelper.LoginListener() {
                @Override
                public void onLoginSuccess(User user) {
                    dismissLoading();
                    setResult(RESULT_OK);
                    LoginActivity2.this.finish();
                }

                @Override
                public void onLoginError(String error) {
                    ToastUtil.show(error);
                }

                @Override
                public void finish() {
                    dismissLoading();
                }

                @Override
                public void error(int code, String msg) {
                    // Code 525 means the account is missing, so the register offer is shown, just
                    // like authView's "user does not exist" text.
                    if (code == 525) {// 不存在
                        showRegisterDialog();
                    } else {
                        ToastUtil.show(msg);
                    }
                }
            });
        }
        // The password parameter is passed as null, and the last value sent is the imageCode
        // token.
        loginPresenter.login(loginType, phone, code, null, imageCode);
    }

    /**
     * 快速注册
     */
    public final void quickRegister(String phone, String pwd, String recommendationCode) {
        if (quickRegisterPresenter == null) {
            quickRegisterPresenter = new RegisterRequest(this, this, new RegisterRequest.RegisterCallback() {
                @Override
                public void onRegistered(User user) {
                    // After registering, the new account is logged in at once through autoLogin;
                    // the loading indicator stays up until authView reports back.
                    autoLogin(user.getPhone(), user.getPasswordNoEncoder());
                }

                @Override
                public void error(int code, String msg) {
                    dismissLoading();
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        quickRegisterPresenter.registerEncrypted(phone, pwd, recommendationCode, imageCode);
    }

    /**
     * 请求账号检测，判断是否滑块或者直接获取验证码
     */
    public final void requestVerifyCode() {
        // The phone is not trimmed here, unlike in submitLogin, so surrounding spaces reach the
        // checker and the SMS request.
        String phone = phoneInput.getText().toString();
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        verifyPhone = phone;
        if (accountCheckPresenter == null) {
            accountCheckPresenter = new VersionChecker(this, new VersionChecker.VersionCallback() {
                @Override
                public void onVersion(int type) {
                    // Type 1 means the SMS is sent at once; any other type hides the keyboard and
                    // shows the image check for the same phone.
                    if (type == 1) { // 直接发送验证码
                        sendSmsCode(verifyPhone);
                    } else { // 滑块验证
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                        }
                        imageCodeView.show(verifyPhone);
                    }
                }

                @Override
                public void error(int code, String msg) {
                    // If the check fails, the code falls back to sending the SMS directly.
                    sendSmsCode(verifyPhone);
                }
            });
        }
        accountCheckPresenter.checkVersion();
    }


    @Override
    public void onClick(View p0) {
        if (p0 == registerText) {
            openRegister();
        } else if (p0 == closeButton) {
            finish();
        } else if (p0 == sendCodeButton) {
            requestVerifyCode();
        } else if (p0 == loginButton) {
            submitLogin();
        } else if (p0 == wechatLoginLayout) {
            showAgreementDialog2();
        } else if (p0 == pwdLoginText) {
            openPwdLogin();
        } else if (p0 == userAgreementText) {
            // Both links open the same page on the current NetConfig host; type 0 gives the user
            // agreement and type 2 the privacy policy.
            UrlRouter.openUrlWithTitle("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=" + 0, LoginActivity2.this, "用户协议");
        } else if (p0 == privacyPolicyText) {
            UrlRouter.openUrlWithTitle("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=" + 2, LoginActivity2.this, "隐私政策");
        }
    }

    public final void showAgreementDialog2() {
        // The external login starts only after the agreement box is ticked, the same check
        // submitLogin makes.
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        WechatLoginHelper wechatLogin = new WechatLoginHelper(this);
        wechatLogin.login();
    }

    private void startCountdown() {
        // The button is turned off and grayed at once, so it cannot be tapped again while the
        // timer runs.
        sendCodeButton.setClickable(false);
        sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
        sendCodeButton.setTextColor(Color.parseColor("#999999"));
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(22));
            }
        };
        // A daemon timer with no delay and a one-second period, so the first tick comes right away
        // and the button shows 59s at once.
        countdownTimer = new Timer(true);
        countdownTimer.schedule(timerTask, 0, 1000);
        ToastUtil.show("验证码已发送");
    }

    public void tickCountdown() {
        // The count is lowered before the text is set, so the label goes from 59s to 1s; at 0 the
        // timer is cancelled, the button is restored and the count goes back to 60 for the next
        // request.
        countdownSeconds--;
        sendCodeButton.setText(countdownSeconds + "s后可再次发送");
        if (countdownSeconds == 0) {
            countdownTimer.cancel();
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_theme, getTheme()));
            sendCodeButton.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.white));
            sendCodeButton.setText("获取验证码");
            countdownSeconds = 60;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are null-checked because they are only set once initBeforeLayout has run.
        if (imageCodeView != null) {
            imageCodeView.release();
        }
        
        if (authView != null) {
            authView.release();
        }
        
    }

    @Override
    public boolean isDeviceSafe() {
        // Returns false while an instance of this class is on ActivityTracker's stack; otherwise
        // the base class decides.
        if (!ActivityTracker.getInstance().isActivityInStack(LoginActivity2.class.getName())) {
            return super.isDeviceSafe();
        }
        return false;
    }

    @Override
    public void onResume() {
        // A non-empty refresh token means a login already happened, perhaps on another screen, so
        // this screen closes with RESULT_OK when the user comes back to it.
        if (!"".equals(TokenStore.getRefreshToken(this))) {
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it and not the one that first started
        // the activity.
        setIntent(intent);
    }
}
