/*
 * Lets a logged-in user replace their phone number with a new one, confirmed by an SMS code.
 * onLoggedIn decrypts the stored phone so requestSmsCode can reject an unchanged number. After the
 * input checks, captchaVerifier's callback either has smsSender send the code directly or shows a
 * captcha page whose JavaScript bridge reports the outcome. Either success path stores verifyToken
 * and starts a 60-second countdown: a Timer posts messages to CountdownHandler, which calls
 * onCountdownTick. submitPhoneChange needs that token and a non-empty code before
 * phoneBinder.updatePhone runs, and success returns RESULT_OK and closes the screen.
 */
package com.selveno.bdprofile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;

import statusbar.StatusBarUtil;

import app.login.SmsSender;
import app.login.UserProfileUpdater;
import app.login.VersionChecker;
import app.network.NetConfig;
import app.webview.MeetingWebViewClient;

import callback.IntegralCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.MyJavaScriptInterface;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.webview.MyWebView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import validator.PhoneNumberValidator;

import toast.ToastUtil;

public class UserPhoneEditActivity extends NeedLoginActivity {
    /**
     * Decrypted current phone number; null until onLoggedIn finds a saved user, and requestSmsCode
     * does nothing while it is null.
     */
    private String originalPhone;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeBtn;
    private Button submitBtn;
    private BaseImageView backBtn;
    private MyWebView captchaWebView;
    private ImageView webViewCloseBtn;
    /**
     * Set by smsSender's success data or by the captcha page's "data" field; submitPhoneChange
     * refuses to submit while it is null.
     */
    private String verifyToken;

    private SmsSender smsSender;
    private UserProfileUpdater phoneBinder;
    private VersionChecker captchaVerifier;
    /**
     * Number captured by the latest requestSmsCode call, read by the direct-send paths of the
     * captchaVerifier callback.
     */
    private String pendingPhone;

    /**
     * Counts down from 60 once per tick and is put back to 60 when it reaches 0.
     */
    private int secondsLeft = 60;
    /**
     * Built during field initialisation, so the handler uses the looper of the thread that creates
     * the activity and ticks run there rather than on the Timer thread.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(this);
    private TimerTask countdownTask;
    private Timer countdownTimer;
    private MeetingWebViewClient captchaBridge;

    @Override
    public void onLoggedIn() {
        // A null user leaves originalPhone as it was, for example as restored from saved state.
        User user = UserSave.getUser(this);
        if (user == null) return;
        originalPhone = RSAUtil.decrypt(user.getPhone());
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_user_phone_edit);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.pwd);
        sendCodeBtn = findViewById(R.id.msg_btn);
        submitBtn = findViewById(R.id.sub_btn);
        backBtn = findViewById(R.id.back_btn);
        captchaWebView = findViewById(R.id.login_htm);
        webViewCloseBtn = findViewById(R.id.login_htm_close);
    }

    @Override
    public void initViews() {
        smsSender = new SmsSender(this, this, new IntegralCallback() {
            @Override
            public void onSuccess(Object data) {
                // The success payload is cast to String and kept as the token sent later with the
                // code.
                verifyToken = (String) data;
                sendCodeBtn.setClickable(false);
                sendCodeBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_gf2_r3, getTheme()));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sendCodeBtn.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.gray_9, getTheme()));
                } else {
                    sendCodeBtn.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.gray_9));
                }
                // Delay 0 and period 1000 ms make the first tick fire at once, so the button first
                // shows 59s.
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendMessage(countdownHandler.obtainMessage(22));
                    }
                };
                // The argument true makes the timer thread a daemon thread.
                countdownTimer = new Timer(true);
                countdownTimer.schedule(countdownTask, 0, 1000);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });

        phoneBinder = new UserProfileUpdater(this, this, new IntegralCallback() {
            @Override
            public void onSuccess(Object data) {
                // RESULT_OK reaches the callback given to startForResult; the plain start launch
                // ignores it.
                setResult(Activity.RESULT_OK);
                UserPhoneEditActivity.this.finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhoneChange();
            }
        });
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSmsCode();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webViewCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the page this way sends no code and leaves verifyToken unchanged.
                webViewCloseBtn.setVisibility(View.GONE);
                captchaWebView.setVisibility(View.GONE);
            }
        });
    }

    private void requestSmsCode() {
        // Nothing happens, not even a toast, until onLoggedIn has set the original number.
        if (originalPhone == null) return;
        String phone = phoneInput.getText().toString();
        // Checks run in order: empty input, same number as the current one, then
        // PhoneNumberValidator; the first failure shows its toast and stops.
        if (phone.isEmpty()) {
            ToastUtil.show("请填写手机号");
        } else if (originalPhone.equals(phone)) {
            ToastUtil.show("手机号码没有变化");
        } else if (!PhoneNumberValidator.isValid(phone)) {
            ToastUtil.show("请输入正确的手机号码");
        } else {
            // The verifier and its callback are built once and reused, so the callback reads
            // pendingPhone, not the local phone, to use the newest number.
            if (captchaVerifier == null) {
                captchaVerifier = new VersionChecker(this, new VersionChecker.VersionCallback() {
                    @Override
                    public void onVersion(int version) {
                        // A reported version of 1 skips the captcha and sends the SMS code
                        // straight to pendingPhone.
                        if (version == 1) {
                            smsSender.sendCode(pendingPhone, 0);
                            return;
                        }
                        // Otherwise the code is requested through the captcha page
                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the soft keyboard so it does not cover the captcha page about to
                        // be shown.
                        im.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                        captchaWebView.setVisibility(View.VISIBLE);
                        webViewCloseBtn.setVisibility(View.VISIBLE);
                        // The page address is built from the configured host, and the phone is
                        // read again from the input field and appended as the phone query
                        // parameter.
                        captchaWebView.loadUrl("https://" + NetConfig.getInstance().getHost() + "/pages/captcha/index.html?phone=" + UserPhoneEditActivity.this.phoneInput.getText().toString());
                        if (captchaBridge == null) {
                            captchaBridge = new MeetingWebViewClient(UserPhoneEditActivity.this);
                            captchaBridge.setCallback(new MeetingWebViewClient.WebViewCallback() {
                                @Override
                                public void onPageLoaded() {
                                }

                                @Override
                                public void onTelLink(String number) {
                                }

                                @Override
                                public void onError(int code) {
                                }

                                @Override
                                public void onPaymentState(boolean success) {
                                }
                            });
                        }
                        // A new bridge object is made and registered as JSMethods each time the
                        // captcha path runs; the page calls result with a JSON string.
                        MyJavaScriptInterface mjsi = new MyJavaScriptInterface();
                        mjsi.setListener(new MyJavaScriptInterface.Listener() {
                            @Override
                            public void result(String json) {
                                try {
                                    // The JSON must carry string fields code and msg; "data" is
                                    // optional and, when present, replaces verifyToken whatever
                                    // the code is.
                                    JSONObject data = new JSONObject(json);
                                    final String code = data.getString("code");
                                    final String msg = data.getString("msg");
                                    if (data.has("data"))
                                        verifyToken = data.getString("data");
                                    // Methods of a JavaScript interface run on a WebView
                                    // background thread, so the view changes are posted to the UI
                                    // thread.
                                    UserPhoneEditActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only the string "200" counts as sent; it starts the
                                            // same locked button and countdown as the direct path,
                                            // otherwise msg is shown.
                                            if ("200".equals(code)) {
                                                sendCodeBtn.setClickable(false);
                                                sendCodeBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    sendCodeBtn.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.gray_9, getTheme()));
                                                } else {
                                                    sendCodeBtn.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.gray_9));
                                                }
                                                countdownTask = new TimerTask() {
                                                    @Override
                                                    public void run() {
                                                        countdownHandler.sendMessage(countdownHandler.obtainMessage(22));
                                                    }
                                                };
                                                countdownTimer = new Timer(true);
                                                countdownTimer.schedule(countdownTask, 0, 1000);
                                                ToastUtil.show("验证码已发送");
                                            } else {
                                                ToastUtil.show(msg);
                                            }
                                            // The captcha page and its close button are hidden
                                            // after both outcomes.
                                            webViewCloseBtn.setVisibility(View.GONE);
                                            captchaWebView.setVisibility(View.GONE);
                                        }
                                    });
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        captchaWebView.addJavascriptInterface(mjsi, "JSMethods");
                    }

                    @Override
                    public void error(int code, String msg) {
                        // If the check fails, the code is sent directly to pendingPhone, as for
                        // version 1.
                        smsSender.sendCode(pendingPhone, 0);
                    }
                });
            }
            // Must be set before checkVersion, since the callback reads this field.
            pendingPhone = phone;
            captchaVerifier.checkVersion();
        }
    }

    private void submitPhoneChange() {
        // The number submitted is whatever the field holds at submit time, which is not compared
        // with pendingPhone.
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        if (verifyToken == null) {
            ToastUtil.show("请先获取验证码");
        } else if ("".equals(code)) {
            ToastUtil.show("验证码不能为空");
        } else {
            // The outcome arrives in phoneBinder's callback: success finishes the activity, an
            // error shows its message.
            phoneBinder.updatePhone(phone, code, verifyToken);
        }
    }

    /**
     * Plain launch with no result callback.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserPhoneEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches through BaseActivity.launchIntent, so the callback receives RESULT_OK after a
     * successful change.
     */
    public static void startForResult(BaseActivity activity, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(activity, UserPhoneEditActivity.class);
        activity.launchIntent(intent, callback);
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

    /**
     * Called once per Timer period through CountdownHandler: the first call turns 60 into 59, and
     * the 60th call reaches 0.
     */
    public void onCountdownTick() {
        secondsLeft--;
        sendCodeBtn.setText(secondsLeft + "s重新获取");
        // At 0 the timer is cancelled, the button becomes clickable with the theme background and
        // white text, and the counter returns to 60 for the next request.
        if (secondsLeft == 0) {
            countdownTimer.cancel();
            sendCodeBtn.setClickable(true);
            sendCodeBtn.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_theme_r3, getTheme()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sendCodeBtn.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.white, getTheme()));
            } else {
                sendCodeBtn.setTextColor(getResources().getColor(com.selveno.bdviews.R.color.white));
            }
            sendCodeBtn.setText("获取验证码");
            secondsLeft = 60;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the original number is kept across recreation; verifyToken and the countdown state
        // are not saved.
        outState.putString("value", originalPhone);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses the same "value" key as onSaveInstanceState.
        originalPhone = savedInstanceState.getString("value");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captchaWebView != null) {
            // The WebView is destroyed only if it was found in initBeforeLayout.
            captchaWebView.destroy();
        }
    }

    // Receives one tick per second from the countdown timer and forwards it to the activity
    public static class CountdownHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while tick messages are still queued;
         * a collected activity makes get return null, and the tick is dropped.
         */
        public final WeakReference activityRef;

        public CountdownHandler(UserPhoneEditActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 22 is handled; it must match the number given to obtainMessage by both
            // countdown tasks.
            if (msg.what == 22) {
                UserPhoneEditActivity activity = (UserPhoneEditActivity) activityRef.get();
                super.handleMessage(msg);
                if (activity != null) {
                    activity.onCountdownTick();
                }
            }
        }
    }
}
