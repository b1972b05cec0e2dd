/*
 * Registers an account with a phone number, an SMS code and a password, and on success returns
 * RESULT_OK to the screen that launched it. Tapping the send button asks SmsSender for a code; its
 * success callback stores the SMS token that register later requires. The register button checks
 * the form locally and then hands everything to RegisterRequest. The request's callback closes the
 * screen. Errors from either request are only shown as a toast.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.login.RegisterRequest;
import app.login.SmsSender;

import callback.IntegralCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;

import statusbar.StatusBarUtil;
import toast.ToastUtil;
import validator.PhoneNumberValidator;

/**
 * 手机号注册：短信验证码和密码，注册成功后返回登录页登录
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneInput;
    public EditText codeInput;
    public EditText pwdInput;
    public EditText pwd2Input;
    public TextView sendCodeButton;
    public Button registButton;
    public CheckBox agreeCheckBox;
    public View backButton;

    /**
     * Stays null until a code has been sent successfully, and register refuses to submit before
     * that.
     */
    public String smsToken;
    public SmsSender smsSender;
    public RegisterRequest registerRequest;

    public static void launch(BaseActivity activity, ActivityResultCallback<ActivityResult> callback) {
        activity.launchIntent(new Intent(activity, RegistActivity.class), callback);
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_regist);
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.code);
        pwdInput = findViewById(R.id.pwd);
        pwd2Input = findViewById(R.id.pwd2);
        sendCodeButton = findViewById(R.id.send_btn);
        registButton = findViewById(R.id.regist_btn);
        agreeCheckBox = findViewById(R.id.agree);
        backButton = findViewById(R.id.back_btn);
    }

    @Override
    public void initViews() {
        // Both helpers are created in initViews, before the click listeners are set, so no tap can
        // reach them while they are still null.
        smsSender = new SmsSender(this, this, new IntegralCallback<String>() {
            @Override
            public void onSuccess(String token) {
                smsToken = token;
                // After a successful send the button stays disabled for the rest of the screen's
                // life, and its text is not restored afterwards.
                sendCodeButton.setClickable(false);
                sendCodeButton.setText("验证码已发送");
                ToastUtil.show("验证码已发送");
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
        registerRequest = new RegisterRequest(this, this, new RegisterRequest.RegisterCallback() {
            @Override
            public void onRegistered(User user) {
                ToastUtil.show("注册成功，请登录");
                // The result is set before the screen finishes, so the launcher's callback
                // receives RESULT_OK.
                setResult(RESULT_OK);
                RegistActivity.this.finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
        sendCodeButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void checkLogin() {
    }

    @Override
    public void onClick(View v) {
        // The phone number is read and checked on every click except back, so an invalid number
        // blocks both sending a code and registering.
        String phone = phoneInput.getText().toString().trim();
        if (v == backButton) {
            finish();
        } else if (!PhoneNumberValidator.isValid(phone)) {
            ToastUtil.show("请输入正确的手机号");
        } else if (v == sendCodeButton) {
            // The phone number has already been checked above by the time a code is requested.
            smsSender.sendCode(phone, 0);
        } else if (v == registButton) {
            register(phone);
        }
    }

    public void register(String phone) {
        String code = codeInput.getText().toString().trim();
        String pwd = pwdInput.getText().toString();
        // The checks run in a fixed order and only the first failure is shown. The password is
        // compared without trimming, so extra spaces count as a mismatch.
        if (smsToken == null) {
            ToastUtil.show("请先获取验证码");
        } else if (code.isEmpty()) {
            ToastUtil.show("验证码不能为空");
        } else if (pwd.isEmpty()) {
            ToastUtil.show("密码不能为空");
        } else if (!pwd.equals(pwd2Input.getText().toString())) {
            ToastUtil.show("两次输入的密码不一致");
        } else if (!agreeCheckBox.isChecked()) {
            ToastUtil.show("请先同意用户协议和隐私政策");
        } else {
            // Only this branch sends the request, and only once every local check has passed.
            registerRequest.registerEncrypted(phone, code, pwd, smsToken);
        }
    }
}
