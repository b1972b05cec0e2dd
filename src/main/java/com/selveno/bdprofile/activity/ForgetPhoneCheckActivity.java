/*
 * Checks that the user owns a phone number by SMS code, then opens ResetPasswordActivity. Tapping
 * send validates the number and lets a VersionChecker pick the route: SmsSender sends the code
 * directly, or a captcha page in a WebView returns the result and token through a JavaScript
 * bridge. Either success stores the token in smsToken and starts a one-second Timer. Its task
 * posts to a weakly referencing Handler that calls tick for a 60-second resend countdown.
 * Submitting needs that token and a non-empty code; CodeVerifier's success opens the reset screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import statusbar.StatusBarUtil;

import presenter.CodeVerifier;
import app.login.SmsSender;
import app.login.VersionChecker;
import app.network.NetConfig;
import app.webview.MeetingWebViewClient;

import callback.IntegralCallback;
import callback.ReportActionCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.MyJavaScriptInterface;
import com.selveno.webview.MyWebView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import validator.PhoneNumberValidator;

import toast.ToastUtil;

public class ForgetPhoneCheckActivity extends BaseActivity implements View.OnClickListener{

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private Button submitButton;
    private ImageView backButton;
    private String phone; // 保存手机号
    private String code; // 保存用户输入的 SMS 验证码
    /**
     * Seconds left on the resend countdown; tick lowers it once per timer run and puts it back to
     * 60 when it reaches 0.
     */
    private int countdown = 60;
    /**
     * Token from SmsSender or from the captcha's data field; submitCode refuses to verify while it
     * is null.
     */
    private String smsToken;
    /**
     * Recreated on each successful send, and cancelled by tick when the countdown ends.
     */
    private Timer countdownTimer;
    /**
     * Created on the first send request and reused on later ones.
     */
    private VersionChecker captchaDialog;
    private SmsSender smsSender;
    private CodeVerifier codeVerifier;
    private MeetingWebViewClient captchaHelper;
    private MyWebView captchaWebView;
    private ImageView closeButton;

    /**
     * Built during construction on the main thread, so its messages, and thus tick, are handled
     * there even though the timer runs on its own thread.
     */
    private WeakActivityHandler timerHandler = new WeakActivityHandler(this);
    private TimerTask countdownTask;

    @Override
    public void initViews() {

        // Direct SMS route: on success it stores the token, greys out and disables the send
        // button, and starts the countdown.
        smsSender = new SmsSender(this, this, new IntegralCallback<String>() {
            @Override
            public void onSuccess(String token) {
                smsToken = token;

                // 设置按钮不可点击
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.square_ge1_r3,getTheme()));
                sendCodeButton.setTextColor(Color.parseColor("#999999"));

                // The task runs on the Timer's thread, so it only posts a message; all view
                // changes happen in tick through the handler.
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        // 在任务中发送消息给Handler
                        timerHandler.sendMessage(timerHandler.obtainMessage(22));
                    }
                };
                // Daemon timer with no initial delay, so the first tick happens at once and shows
                // 59 seconds.
                countdownTimer = new Timer(true);
                countdownTimer.schedule(countdownTask, 0, 1000); // 延迟 0，每 1000 毫秒（1秒）执行一次
            }
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
            @Override
            public void finish() {

            }
        });

        // On successful verification, opens ResetPasswordActivity and finishes this screen so it
        // is removed from the back stack.
        codeVerifier = new CodeVerifier(this, this, new ReportActionCallback() {
            @Override
            public void onSuccess() {

                // 在验证码正确时跳转到下一个页面
                Intent intent = new Intent(ForgetPhoneCheckActivity.this, ResetPasswordActivity.class);
                // getCode returns the smsToken field, which is sent as the "smsToken" extra.
                String smsToken = getCode(ForgetPhoneCheckActivity.this);
                intent.putExtra("smsToken", smsToken); // 将 smstoken 添加到意图中
                intent.putExtra("phone",getPhone(ForgetPhoneCheckActivity.this));
                // getSmsToken returns the code field, the digits typed by the user, which is sent
                // as the "code" extra.
                intent.putExtra("code",getSmsToken(ForgetPhoneCheckActivity.this));
                startActivity(intent);
                ForgetPhoneCheckActivity.this.finish();

            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {

            }
        });

        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initBeforeLayout() {

        // The status bar is set up before the layout; the views bound below are used by initViews,
        // so they must be bound first.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        setContentView(R.layout.activity_forget_phone_check);

        phoneInput = (EditText) findViewById(R.id.phone);
        codeInput = (EditText) findViewById(R.id.pwd);
        sendCodeButton = (TextView) findViewById(R.id.msg_btn);
        submitButton = (Button) findViewById(R.id.sub_btn);
        backButton = (ImageView) findViewById(R.id.back_btn);
        captchaWebView = findViewById(R.id.login_htm);
        closeButton = findViewById(R.id.login_htm_close);

    }

    /**
     * Holds the activity weakly so queued timer messages do not keep it alive; once it has been
     * collected, the message is dropped.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<ForgetPhoneCheckActivity> activityRef;

        WeakActivityHandler(ForgetPhoneCheckActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 22, the value both timer tasks send, triggers a tick; other messages are
            // ignored.
            if (msg.what == 22) {
                ForgetPhoneCheckActivity forgetPhoneCheckActivity = activityRef.get();
                super.handleMessage(msg);
                if (forgetPhoneCheckActivity != null) {
                    forgetPhoneCheckActivity.tick();
                }
            }
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    private void requestSmsCode() {
        // Checks for an empty number first, then checks the format with PhoneNumberValidator, and
        // stops with a toast on either failure.
        String phone = phoneInput.getText().toString();

        // 判断手机号是否为空
        if ("".equals(phone)) {
            ToastUtil.show("请填写手机号");
            return;
        } else {
            // 判断手机号格式是否正确
            if (!PhoneNumberValidator.isValid(phone)) {
                ToastUtil.show("请输入正确的手机号码");
                return;
            }
        }

        // Stored in the field because the reused captchaDialog callback reads the number through
        // getPhone when it runs, not from this local.
        this.phone = phone;
        // The checker and its callback are built once, so later taps reuse them.
        if (captchaDialog == null) {
            captchaDialog = new VersionChecker(this, new VersionChecker.VersionCallback(){
                @Override
                public void onVersion(int type) {
                    // Type 1 sends the SMS directly; any other type shows the captcha page
                    // instead.
                    if (type == 1) {
                        getSmsSender(ForgetPhoneCheckActivity.this).sendCode(getPhone(ForgetPhoneCheckActivity.this), 0);
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // Closes the soft keyboard opened for the phone field before the captcha
                        // view is made visible.
                        imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                        // 打开验证码
                        getCaptchaWebView(ForgetPhoneCheckActivity.this).setVisibility(View.VISIBLE);
                        getCloseButton(ForgetPhoneCheckActivity.this).setVisibility(View.VISIBLE);
                        // The page URL is built from the configured host and carries the phone
                        // number as a query parameter.
                        getCaptchaWebView(ForgetPhoneCheckActivity.this).loadUrl("https://" + NetConfig.getInstance().getHost()  + "/pages/captcha/index.html?phone=" + getPhone(ForgetPhoneCheckActivity.this));
                        // Only one MeetingWebViewClient is created; later captcha openings keep
                        // the same one.
                        if (getCaptchaHelper(ForgetPhoneCheckActivity.this) == null) {
                            setCaptchaHelper(ForgetPhoneCheckActivity.this, new MeetingWebViewClient(ForgetPhoneCheckActivity.this));
                            getCaptchaHelper(ForgetPhoneCheckActivity.this).setCallback(new MeetingWebViewClient.WebViewCallback() {
                                @Override
                                public void onTelLink(String url) {
                                }
                                @Override
                                public void onPageLoaded() {
                                }
                                @Override
                                public void onError(int code) {
                                }
                                @Override
                                public void onPaymentState(boolean success) {
                                }
                            });
                        }

                        // A new bridge object is registered under the name JSMethods each time the
                        // captcha opens.
                        MyJavaScriptInterface mjsi = new MyJavaScriptInterface();
                        mjsi.setListener(new MyJavaScriptInterface.Listener() {
                            @Override
                            public void result(String json) {

                                try {
                                    // The result JSON needs string fields code and msg; a missing
                                    // one throws JSONException, which is rethrown unchecked.
                                    JSONObject jsonObject = new JSONObject(json);
                                    final String code = jsonObject.getString("code");
                                    final String msg = jsonObject.getString("msg");
                                    // When data is present it becomes smsToken before the UI
                                    // update below, so submitCode can use it.
                                    if (jsonObject.has("data")) {
                                        setSmsToken(ForgetPhoneCheckActivity.this, jsonObject.getString("data"));
                                    }
                                    // View changes are posted to the main thread, whichever thread
                                    // delivers the bridge result.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Code "200" starts the same countdown as the SMS
                                            // route, and any other value shows msg; in both cases
                                            // the captcha view and close button are hidden
                                            // afterwards.
                                            if ("200".equals(code)) {
                                                // 设置按钮不可点击
                                                sendCodeButton.setClickable(false);
                                                sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.square_ge1_r3,getTheme()));
                                                sendCodeButton.setTextColor(Color.parseColor("#999999"));

                                                countdownTask = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        // 在任务中发送消息给Handler
                                                        getTimerHandler(ForgetPhoneCheckActivity.this).sendMessage(getTimerHandler(ForgetPhoneCheckActivity.this).obtainMessage(22));
                                                    }
                                                };
                                                countdownTimer = new Timer(true);
                                                countdownTimer.schedule(countdownTask, 0, 1000); // 延迟 0，每 1000 毫秒（1秒）执行一次

                                                ToastUtil.show("验证码已发送");
                                            } else {
                                                ToastUtil.show(msg);
                                            }
                                            getCloseButton(ForgetPhoneCheckActivity.this).setVisibility(View.GONE);
                                            getCaptchaWebView(ForgetPhoneCheckActivity.this).setVisibility(View.GONE);
                                        }
                                    });
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        getCaptchaWebView(ForgetPhoneCheckActivity.this).addJavascriptInterface(mjsi, "JSMethods");
                    }
                }
                @Override
                public void error(int code, String msg) {
                    // When the checker reports an error, the code is sent directly by SMS instead.
                    getSmsSender(ForgetPhoneCheckActivity.this).sendCode(getPhone(ForgetPhoneCheckActivity.this), 0);
                }
            });
        }
        // Called on every tap; its callback decides how the code is sent.
        captchaDialog.checkVersion();
    }

    private void submitCode() {
        // The phone is read again from the input and is not validated here; smsToken must come
        // from an earlier send.
        phone = phoneInput.getText().toString();
        code = codeInput.getText().toString();

        if (smsToken == null) {
            ToastUtil.show("请先获取验证码");
            return;
        }

        // An empty code stops with a toast; otherwise CodeVerifier checks the phone, token and
        // code, and its callback handles the outcome.
        if ("".equals(code)) {
            ToastUtil.show("验证码不能为空");
            return;
        } else {
            codeVerifier.verifyCode(phone, smsToken, code);
        }

    }

    @Override
    public void onClick(View v) {
        // Picks the action by comparing the clicked view with the four bound views.
        if (v == submitButton) {
            submitCode();
        } else if (v == sendCodeButton) {
            requestSmsCode();
        } else if (v == backButton) {
            finish();
        } else if (v == closeButton) {
            hideCaptcha();
        }
    }

    /**
     * Static accessors that read or set the fields of the activity passed in; the callbacks above
     * use them.
     */
    private static SmsSender getSmsSender(ForgetPhoneCheckActivity a) {
        return a.smsSender;
    }

    private static WeakActivityHandler getTimerHandler(ForgetPhoneCheckActivity a) {
        return a.timerHandler;
    }
    private static MyWebView getCaptchaWebView(ForgetPhoneCheckActivity a) {
        return a.captchaWebView;
    }
    private static ImageView getCloseButton(ForgetPhoneCheckActivity a) {
        return a.closeButton;
    }

    private static String getCode(ForgetPhoneCheckActivity a) {
        return a.smsToken;
    }

    private static String getPhone(ForgetPhoneCheckActivity a) {
        return a.phone;
    }

    private static String getSmsToken(ForgetPhoneCheckActivity a) {
        return a.code;
    }

    private static MeetingWebViewClient getCaptchaHelper(ForgetPhoneCheckActivity a) {
        return a.captchaHelper;
    }

    private static void setSmsToken(ForgetPhoneCheckActivity a, String smsToken) {
        a.smsToken = smsToken;
    }

    private static void setCaptchaHelper(ForgetPhoneCheckActivity a, MeetingWebViewClient b) {
        a.captchaHelper = b;
    }

    /**
     * Runs once per second on the main thread through the handler. Example: starting from 60, the
     * first tick shows 59s; on the 60th tick countdown reaches 0, the timer is cancelled, and the
     * button is re-enabled with its default label. The countdown then returns to 60 for the next
     * send.
     */
    public void tick() {
        countdown--;
        sendCodeButton.setText(countdown + "s重新获取");
        if (countdown == 0) {
            countdownTimer.cancel();
            // 设置按钮为可点击状态
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackground(ResourcesCompat.getDrawable(getResources(),R.drawable.square_theme_r3,getTheme()));
            sendCodeButton.setTextColor(Color.WHITE);
            sendCodeButton.setText("获取验证码");
            countdown = 60;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the captcha WebView when the activity is destroyed.
        if (captchaWebView != null) { // 销毁 WebView
            captchaWebView.destroy();
        }
    }

    /**
     * Called from the close button; it only hides the captcha views and leaves the countdown and
     * token unchanged.
     */
    public void hideCaptcha() {
        closeButton.setVisibility(View.GONE);
        captchaWebView.setVisibility(View.GONE);
    }

}
