/*
 * Runs a phone-number login screen that uses SMS verification codes, and returns RESULT_OK to its
 * launcher once a login succeeds. Tapping send first asks VersionChecker how to proceed. A result
 * of 1, or an error, requests the SMS directly through SmsSender; any other value opens the image
 * code view. Both paths store the returned ticket and start a 60 second resend countdown. Login
 * validates the inputs, then NetConfig's retry count chooses between LoginAuthView with
 * RSA-encrypted parameters and LoginHelper with the ticket. If the account does not exist, a
 * dialog offers registration, and a successful registration logs in automatically.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;

import a2.AccountManager;
import a2.ActivityTracker;
import statusbar.StatusBarUtil;
import app.login.LoginHelper;
import app.login.RegisterRequest;
import app.login.SmsSender;
import app.login.VersionChecker;
import app.network.NetConfig;
import app.navigation.UrlRouter;
import callback.IntegralCallback;
import keyboard.KeyboardUtil;
import validator.PhoneNumberValidator;
import device.DeviceIdUtil;
import toast.ToastUtil;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.ImageCodeView;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.WebViewConfig;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public ImageView closeButton;
    public TextView registerButton;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeButton;
    public Button loginButton;
    public ImageCodeView imageCodeView;
    public LoginAuthView loginAuthView;
    public TextView agreementLink;
    public TextView privacyLink;
    public TextView passwordLoginButton;
    public CheckBox agreeCheckBox;

    /**
     * Snapshot of the code and phone from the last login attempt, set in doLogin and reused by the
     * not-registered dialog, so registration uses the values that failed rather than whatever is
     * typed now.
     */
    public String code;
    public String phone;

    /**
     * Seconds left before the send button is enabled again; tickCountdown lowers it once per timer
     * tick and puts it back to 60 when it reaches 0.
     */
    public int countdown = 60;

    public RegisterRequest registerPresenter;
    public SmsSender codePresenter;
    public VersionChecker accountChecker;
    public LoginHelper loginPresenter;

    public Timer countdownTimer;
    /**
     * Ticket from the last successful code request, set by either the image code view or SmsSender
     * and passed on to LoginHelper.login and RegisterRequest; it stays null until a code has been
     * sent.
     */
    public String ticket;
    /**
     * Created with the activity on the main thread, so its messages are handled on the main looper
     * even though the timer posts them from a background thread.
     */
    public final LoginHandler handler = new LoginHandler(this);

    /**
     * Starts the screen through BaseActivity.launchIntent so the caller's callback gets the
     * result: RESULT_OK after a login, RESULT_CANCELED from the password-login button, and the
     * platform default when the screen is closed any other way.
     */
    public static void launch(BaseActivity activity, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.launchIntent(intent, callback);
    }

    @Override
    public void initViews() {
        // Fires once the image code has been accepted; the ticket it hands over is stored and the
        // resend countdown starts, the same as after a direct SMS request.
        imageCodeView.setCodeListener(new ImageCodeView.CodeListener() {
            @Override
            public void send(String ticket) {
                setTicket(LoginActivity.this, ticket);
                startCountdown(LoginActivity.this);
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(message);
            }
        });

        // Used by the LoginAuthView branch of doLogin and by autoLogin; every outcome closes the
        // loading dialog.
        loginAuthView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onAuthSuccess() {
                dismissLoading();
                setResult(RESULT_OK);
                LoginActivity.this.finish();
            }

            @Override
            public void onAuthError(String message) {
                dismissLoading();
                // The server's "user does not exist" message is matched by its exact text so that
                // registration is offered instead of a plain toast.
                if ("用户不存在".equals(message)) {
                    showNotRegisteredDialog();
                } else {
                    ToastUtil.show(message);
                }
            }

            @Override
            public void finish() {
                dismissLoading();
            }
        });

        registerButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordLoginButton.setOnClickListener(this);
        agreementLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
    }

    /**
     * Empty override, so the base implementation does not run on this screen.
     */
    @Override
    public void checkLogin() {
    }

    /**
     * initViews dereferences every field bound here, so it depends on this method having run
     * first; the layout must be set before findViewById can find anything.
     */
    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_login);
        
        closeButton = findViewById(R.id.close_btn);
        registerButton = findViewById(R.id.register);
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.code);
        sendCodeButton = findViewById(R.id.send_btn);
        loginButton = findViewById(R.id.login_btn);
        agreementLink = findViewById(R.id.user_agreement);
        privacyLink = findViewById(R.id.privacy_policy);
        passwordLoginButton = findViewById(R.id.pwd_login);
        agreeCheckBox = findViewById(R.id.agree);
        imageCodeView = findViewById(R.id.image_code);
        loginAuthView = findViewById(R.id.auth_view);
    }

    @Override
    public boolean isDeviceSafe() {
        // Refuses when a LoginActivity is already recorded in ActivityTracker's stack; otherwise
        // the base class decides.
        if (ActivityTracker.getInstance().isActivityInStack(LoginActivity.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Locks the screen to portrait while the feature is hidden; onDisplayFeatureShown returns
        // it to full sensor rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    // Delivers countdown ticks from the timer thread to the main thread.
    public static class LoginHandler extends Handler {
        /**
         * Held weakly so a pending tick does not keep a destroyed activity reachable; get() then
         * returns null and the tick is dropped.
         */
        public final WeakReference activityRef;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message requestMessage) {
            // 22 is the what value posted by the task in startCountdownTimer; any other message is
            // ignored.
            if (requestMessage.what == 22) {
                LoginActivity activity = (LoginActivity)activityRef.get();
                super.handleMessage(requestMessage);
                if (activity != null) {
                    activity.tickCountdown();
                }
            }
        }
    }

    /**
     * Runs on the main thread once a second. The decrement comes before the text is set, so the
     * first tick, which fires with no delay, already shows 59s. After the 60th tick, about 59
     * seconds later, countdown is 0: the timer is cancelled, the button restored and the value
     * reset to 60 for the next send.
     */
    public void tickCountdown() {
        --countdown;
        sendCodeButton.setText(countdown + "s后可再次发送");

        // The 0s label set just above is replaced at once by the restored button text.
        if (countdown == 0) {
            countdownTimer.cancel();
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_theme_r3, getTheme()));
            sendCodeButton.setTextColor(Color.WHITE);
            sendCodeButton.setText("获取验证码");
            countdown = 60;
        }
    }

    @Override
    public void onClick(View clickView) {
        // Clicks are told apart by identity against the bound fields; the close button finishes
        // without setting a result.
        if (clickView == registerButton) {
            openRegister();
        } else if (clickView == closeButton) {
            finish();
        } else if (clickView == sendCodeButton) {
            sendVerificationCode();
        } else if (clickView == loginButton) {
            attemptLogin();
        } else if (clickView == passwordLoginButton) {
            // The password-login button only closes this screen, with RESULT_CANCELED.
            finishWithCancel();
        } else if (clickView == agreementLink) {
            // Both links load the same page on the configured host and differ only in the type
            // query value.
            UrlRouter.openUrlWithTitle(
                "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=0",
                LoginActivity.this,
                "用户协议"
            );
        } else if (clickView == privacyLink) {
            UrlRouter.openUrlWithTitle(
                "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2",
                LoginActivity.this,
                "隐私政策"
            );
        }
    }

    private void attemptLogin() {
        // The checks run in order and only the first failure is shown: empty phone, empty code,
        // invalid phone, then the unchecked agreement box.
        KeyboardUtil.hideKeyboard(loginButton);

        String username = phoneInput.getText().toString();
        String password = codeInput.getText().toString();

        if (username.isEmpty()) {
            ToastUtil.show("手机号不能为空");
        } else if (password.isEmpty()) {
            ToastUtil.show("验证码不能为空");
        } else if (!PhoneNumberValidator.isValid(username)) {
            ToastUtil.show("请输入正确的手机号");
        } else if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
        } else {
            doLogin(username, password);
        }
    }

    private void doLogin(String username, String password) {
        // Stored before the request so the not-registered dialog, which either login path can open
        // later, still has the entered phone and code.
        code = password;
        phone = username;
        showLoading("正在登录...");

        // A retry count of exactly 1 selects LoginAuthView with loginType 1; any other value uses
        // LoginHelper with loginType 0 and the stored ticket.
        if (NetConfig.getInstance().getRetryCount() == 1) {
            LoginParam param = new LoginParam();
            param.setLoginType(1);
            // Username, code and device id are RSA-encrypted; manufacturer and model are sent as
            // plain text.
            param.setUsername(RSAUtil.encrypt(username));
            param.setPassword(RSAUtil.encrypt(password));
            param.setDistinguish(RSAUtil.encrypt(DeviceIdUtil.getDeviceId(this, false)));
            param.setManufacturer(DeviceIdUtil.getManufacturer());
            param.setEquipment(DeviceIdUtil.getModel());
            loginAuthView.login(param);
        } else {
            loginWithPassword(username, password, 0);
        }
    }

    /**
     * Called after registration with the new User's phone and password. Both are first passed
     * through RSAUtil.decrypt and then encrypted again, so they must already be in a form that
     * decrypt accepts. It uses loginType 0 and reports back through the LoginAuthView listener set
     * in initViews.
     */
    private void autoLogin(String username, String password) {
        showLoading("正在自动登录...");
        LoginParam param = new LoginParam();
        param.setLoginType(0);
        param.setUsername(RSAUtil.encrypt(RSAUtil.decrypt(username)));
        param.setPassword(RSAUtil.encrypt(RSAUtil.decrypt(password)));
        param.setDistinguish(RSAUtil.encrypt(DeviceIdUtil.getDeviceId(this, false)));
        param.setManufacturer(DeviceIdUtil.getManufacturer());
        param.setEquipment(DeviceIdUtil.getModel());
        loginAuthView.login(param);
    }

    private void loginWithPassword(String username, String password, int loginType) {
        // The helper and its listener are made once and reused, so later calls with another
        // loginType share the same success and error handling.
        if (loginPresenter == null) {
            loginPresenter = new LoginHelper(this, this, new LoginHelper.LoginListener() {
                @Override
                public void onLoginSuccess(User user) {
                    dismissLoading();
                    setResult(RESULT_OK);
                    // On success, also asks the location service for a token when WebViewConfig
                    // has one.
                    if (WebViewConfig.getInstance().getLocationService() != null) {
                        WebViewConfig.getInstance().getLocationService().getToken();
                    }
                    LoginActivity.this.finish();
                }

                @Override
                public void error(int code, String message) {
                    dismissLoading();
                    // 525: no account exists for this phone number
                    if (code == 525) {
                        showNotRegisteredDialog();
                    } else {
                        ToastUtil.show(message);
                    }
                }

                @Override
                public void finish() {
                    dismissLoading();
                }

                @Override
                public void onLoginError(String message) {
                    ToastUtil.show(message);
                }
            });
        }
        // loginType is 0 from doLogin or 3 from the registration dialog; the fourth argument is
        // passed as null.
        loginPresenter.login(loginType, username, password, null, ticket);
    }

    private void openRegister() {
        // The result callback ignores the outcome; when this screen resumes, onResume finishes it
        // if AccountManager already reports a login.
        RegistActivity.launch(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult activityResult) {
            }
        });
    }

    private void showNotRegisteredDialog() {
        new MyAlertDialog.AlertDialogBuilder(this)
            .setTitle("提示")
            .setMessage("该手机号对应账号不存在，\n是否立即注册？")
            .setPositiveButton("立即注册", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same retry-count switch as doLogin. A value of 1 registers with the
                    // stored phone and code and a null third argument; any other value retries
                    // LoginHelper with loginType 3 and the same values.
                    if (NetConfig.getInstance().getRetryCount() == 1) {
                        registerWithCode(phone, code, null);
                    } else {
                        loginWithPassword(phone, code, 3);
                    }
                }
            })
            .setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            })
            .create()
            .show();
    }

    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void requestSmsCode(String phone) {
        // Created once. Its callback casts the returned object to a String ticket, stores it and
        // starts the countdown; an error only shows a toast and closes the loading dialog.
        if (codePresenter == null) {
            codePresenter = new SmsSender(this, this, new IntegralCallback() {
                @Override
                public void onSuccess(Object ticket) {
                    handleTicket((String) ticket);
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                    dismissLoading();
                }

                public void handleTicket(String ticket) {
                    setTicket(LoginActivity.this, ticket);
                    startCountdownTimer();
                }

                @Override
                public void finish() {
                }
            });
        }
        codePresenter.sendCode(phone, 0);
    }

    private void sendVerificationCode() {
        String username = phoneInput.getText().toString();
        // Only emptiness is checked here; the phone format is checked in attemptLogin.
        if (username.isEmpty()) {
            ToastUtil.show("手机号不能为空");
        } else {
            // The checker and its callback are built once, so the callbacks read the phone field
            // again when they fire instead of using the username captured on the first tap.
            if (accountChecker == null) {
                accountChecker = new VersionChecker(this, new VersionChecker.VersionCallback() {
                    @Override
                    public void onVersion(int version) {
                        String username = getPhoneInput(LoginActivity.this).getText().toString();
                        // A result of 1 sends the SMS directly. Any other value hides the soft
                        // keyboard and hands the number to the image code view, whose send
                        // callback later stores the ticket.
                        if (version == 1) {
                            requestCodeWith(LoginActivity.this, username);
                        } else {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(getPhoneInput(LoginActivity.this).getWindowToken(), 0);
                            }
                            getImageCodeView(LoginActivity.this).show(username);
                        }
                    }

                    @Override
                    public void error(int code, String message) {
                        String username = getPhoneInput(LoginActivity.this).getText().toString();
                        requestCodeWith(LoginActivity.this, username);
                    }
                });
            }
            accountChecker.checkVersion();
        }
    }

    private void registerWithCode(String phone, String password, String code) {
        // Built once. A successful registration leads into autoLogin with the returned user's
        // phone and getPasswordNoEncoder; errors close the loading dialog and show a toast.
        if (registerPresenter == null) {
            registerPresenter = new RegisterRequest(this, this, new RegisterRequest.RegisterCallback() {
                @Override
                public void onRegistered(User user) {
                    autoLoginWith(LoginActivity.this, user.getPhone(), user.getPasswordNoEncoder());
                }

                @Override
                public void error(int code, String message) {
                    dismissLoading();
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {
                }
            });
        }
        registerPresenter.registerEncrypted(phone, password, code, ticket);
    }

    /**
     * Greys out and disables the send button while the countdown runs; tickCountdown restores it
     * when the count reaches 0.
     */
    private void startCountdownTimer() {
        sendCodeButton.setClickable(false);
        sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
        sendCodeButton.setTextColor(Color.parseColor("#999999"));

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(22));
            }
        };

        // A daemon Timer runs the task at once and then every 1000 ms on its own thread, so the
        // task only posts message 22 and leaves all UI work to the handler.
        countdownTimer = new Timer(true);
        countdownTimer.schedule(task, 0, 1000);

        ToastUtil.show("验证码已发送");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both views are released here; the null checks cover a destroy that happens before
        // initBeforeLayout has bound them.
        if (imageCodeView != null) {
            imageCodeView.release();
        }
        if (loginAuthView != null) {
            loginAuthView.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        // Checked before super.onResume, so a session that already exists, including one made on
        // another screen, closes this screen with RESULT_OK.
        if (AccountManager.getInstance(this).isLoggedIn()) {
            setResult(RESULT_OK);
            finish();
        }
        super.onResume();
    }

    /**
     * These static accessors let the anonymous callbacks above reach this instance's fields and
     * private methods.
     */
    public static ImageCodeView getImageCodeView(LoginActivity activity) {
        return activity.imageCodeView;
    }

    public static String getPhone(LoginActivity activity) {
        return activity.phone;
    }

    public static String getCode(LoginActivity activity) {
        return activity.code;
    }

    public static LoginHandler getHandler(LoginActivity activity) {
        return activity.handler;
    }

    public static EditText getPhoneInput(LoginActivity activity) {
        return activity.phoneInput;
    }

    public static void setTicket(LoginActivity activity, String ticket) {
        activity.ticket = ticket;
    }

    public static void startCountdown(LoginActivity activity) {
        activity.startCountdownTimer();
    }

    public static void passwordLoginWith(LoginActivity activity, String phone, String password, int loginType) {
        activity.loginWithPassword(phone, password, loginType);
    }

    public static void registerWith(LoginActivity activity, String phone, String password, String ticket) {
        activity.registerWithCode(phone, password, ticket);
    }

    public static void autoLoginWith(LoginActivity activity, String username, String password) {
        activity.autoLogin(username, password);
    }

    public static void showRegisterDialogWith(LoginActivity activity) {
        activity.showNotRegisteredDialog();
    }

    public static void requestCodeWith(LoginActivity activity, String phone) {
        activity.requestSmsCode(phone);
    }
}
