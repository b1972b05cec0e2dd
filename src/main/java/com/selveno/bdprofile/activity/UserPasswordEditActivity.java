/*
 * Lets a logged-in user change the password with an SMS code sent to the account's own phone.
 * initBeforeLayout binds the views, initViews builds the SMS sender and password request with
 * their callbacks, and onLoggedIn decrypts the stored phone and shows it masked. The send button
 * hands that phone to smsSender, whose success callback keeps the returned token in smsToken.
 * onClick requires that token before it submits the code, new password and token through
 * passwordRequest, and a successful update closes the screen.
 */
package com.selveno.bdprofile.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.login.PasswordUpdateRequest;
import app.login.SmsSender;

import callback.IntegralCallback;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;

import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * 修改密码：验证码发到当前账号的手机号，连同新密码提交
 */
public class UserPasswordEditActivity extends NeedLoginActivity implements View.OnClickListener {

    public TextView phoneText;
    public TextView sendCodeButton;
    public EditText codeInput;
    public EditText pwdInput;
    public EditText pwd2Input;
    public View submitButton;
    public View backButton;

    /**
     * Decrypted account phone. It stays null until onLoggedIn runs with a stored user, and while
     * it is null the send button does nothing.
     */
    public String phone;
    /**
     * Token from the last successful send; submit is refused while it is null.
     */
    public String smsToken;
    public SmsSender smsSender;
    public PasswordUpdateRequest passwordRequest;

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserPasswordEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_user_password_edit);
        phoneText = findViewById(R.id.phone_text);
        sendCodeButton = findViewById(R.id.msg_btn);
        codeInput = findViewById(R.id.code);
        pwdInput = findViewById(R.id.pwd);
        pwd2Input = findViewById(R.id.pwd2);
        submitButton = findViewById(R.id.sub_btn);
        backButton = findViewById(R.id.back_btn);
    }

    @Override
    public void initViews() {
        // On success the button is made unclickable and relabelled, so only one code can be
        // requested per visit to this screen. Errors only show the message.
        smsSender = new SmsSender(this, this, new IntegralCallback<String>() {
            @Override
            public void onSuccess(String token) {
                smsToken = token;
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
        // Success shows a toast and closes the activity through the outer class's finish; the
        // callback's own finish does nothing.
        passwordRequest = new PasswordUpdateRequest(this, this, new IntegralCallback() {
            @Override
            public void onSuccess(Object user) {
                ToastUtil.show("密码修改成功");
                UserPasswordEditActivity.this.finish();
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
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onLoggedIn() {
        User user = UserSave.getUser(this);
        if (user == null) return;
        // the stored phone is encrypted; the code goes to this number
        phone = RSAUtil.decrypt(user.getPhone());
        // At least 7 characters are needed so the first 3 and last 4 never overlap; for example,
        // 12345678901 shows as 123****8901. Shorter values leave the text as laid out.
        if (phone != null && phone.length() >= 7) {
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == sendCodeButton) {
            if (phone != null) smsSender.sendCode(phone, 0);
        } else if (v == submitButton) {
            // Only the code is trimmed. The password is used exactly as typed, spaces included,
            // and must match the confirmation character for character.
            String code = codeInput.getText().toString().trim();
            String pwd = pwdInput.getText().toString();
            // The checks run in this order and stop at the first failure, so only one toast
            // appears per tap.
            if (smsToken == null) {
                ToastUtil.show("请先获取验证码");
            } else if (code.isEmpty()) {
                ToastUtil.show("验证码不能为空");
            } else if (pwd.isEmpty()) {
                ToastUtil.show("密码不能为空");
            } else if (!pwd.equals(pwd2Input.getText().toString())) {
                ToastUtil.show("两次输入的密码不一致");
            } else {
                passwordRequest.updatePassword(pwd, code, smsToken);
            }
        }
    }
}
