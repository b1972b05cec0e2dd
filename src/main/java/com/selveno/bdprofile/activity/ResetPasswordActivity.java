/*
 * Sets a new password for the phone number checked on the previous screen, whose phone, code and
 * smsToken arrive as intent extras. Once both password fields agree, the same PasswordResetRequest
 * is sent by one of its two methods, chosen from NetConfig's retry count. On success the screen
 * shows a toast and closes; on failure it shows the server message and stays open.
 */
package com.selveno.bdprofile.activity;

import android.view.View;
import android.widget.EditText;

import app.login.PasswordResetRequest;
import app.network.NetConfig;

import callback.ReportActionCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;

import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * 忘记密码第二步：输入新密码，连同 ForgetPhoneCheckActivity 交来的手机号、验证码和短信 token 重置
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public EditText pwdInput;
    public EditText pwd2Input;
    public View submitButton;
    public View backButton;
    public PasswordResetRequest resetRequest;

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_reset_password);
        pwdInput = findViewById(R.id.pwd);
        pwd2Input = findViewById(R.id.pwd2);
        submitButton = findViewById(R.id.sub_btn);
        backButton = findViewById(R.id.back_btn);
    }

    @Override
    public void initViews() {
        resetRequest = new PasswordResetRequest(this, this, new ReportActionCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("密码已重置，请登录");
                ResetPasswordActivity.this.finish();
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
        backButton.setOnClickListener(this);
    }

    @Override
    public void checkLogin() {
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the screen before any input is read.
        if (v == backButton) {
            finish();
            return;
        }
        // The password is not trimmed, so spaces are part of both the empty check and the
        // comparison with the second field.
        String pwd = pwdInput.getText().toString();
        if (pwd.isEmpty()) {
            ToastUtil.show("密码不能为空");
        } else if (!pwd.equals(pwd2Input.getText().toString())) {
            ToastUtil.show("两次输入的密码不一致");
        } else {
            // The extras are read only at submit time; when one is missing, null is passed on to
            // the request as it is.
            String phone = getIntent().getStringExtra("phone");
            String code = getIntent().getStringExtra("code");
            String smsToken = getIntent().getStringExtra("smsToken");
            // the same choice of server as logout: retry count 1 is the auth server
            if (NetConfig.getInstance().getRetryCount() == 1) {
                resetRequest.requestPasswordResetAuth(pwd, phone, code, smsToken);
            } else {
                resetRequest.requestPasswordReset(pwd, phone, code, smsToken);
            }
        }
    }
}
