/*
 * Edits the user's signature, prefilling the old one only as a hint and limiting input to
 * maxLength characters with a live counter. Submitting rejects text with special characters,
 * otherwise writes the signature into the saved user and sends it through UserProfileUpdater. On
 * success, the activity returns RESULT_OK and closes. initialSign survives recreation through the
 * saved-instance state under the same "value" key the launch intent uses.
 */
package com.selveno.bdprofile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import callback.IntegralCallback;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.image.BaseImageView;

import statusbar.StatusBarUtil;
import app.login.UserProfileUpdater;
import validator.PhoneNumberValidator;
import toast.ToastUtil;

/**
 * 描述 ： 用户签名修改
 */
public class UserSignEditActivity extends NeedLoginActivity {

    public EditText signEdit;
    public TextView countText;
    public BaseImageView backButton;
    public TextView submitButton;

    /**
     * Used only as the edit box's hint, never as its text.
     */
    public String initialSign; //初始值
    public User user;
    public UserProfileUpdater updater;
    /**
     * Drives both the length filter and the counter's denominator.
     */
    public int maxLength = 100;

    /**
     * Uses UserInfoEditActivity's request code for the result.
     */
    public static void start(Activity context, String sign) {
        Intent intent = new Intent(context, UserSignEditActivity.class);
        intent.putExtra("value", sign);
        context.startActivityForResult(intent, UserInfoEditActivity.REQUEST_CODE);
    }
    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.acitvity_user_sign_edit);
        StatusBarUtil.setDefaultStyle(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);

        signEdit = findViewById(R.id.edit_text);
        submitButton = findViewById(R.id.sub_btn);
        countText = findViewById(R.id.text_count);
        backButton = findViewById(R.id.back_btn);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if(intent != null) {
            initialSign = intent.getStringExtra("value");
        }
        user = UserSave.getUser(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        if(initialSign != null && !"".equals(initialSign)) {
            signEdit.setHint(initialSign);
        }

        // The filter cuts input at 100 characters, so the counter can read at most 100/100.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        signEdit.setFilters(filters);
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                countText.setText(charSequence.length() + "/" + maxLength);

                // Clearing the text disables submit; typing any character enables it again.
                if(charSequence.length() == 0) {
                    submitButton.setEnabled(false);
                }
                else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // finish() is qualified with the activity because, inside this callback, the bare name
        // refers to the callback's own empty finish method.
        updater = new UserProfileUpdater(this, this, new IntegralCallback() {
            @Override
            public void onSuccess(Object result) {
                setResult(RESULT_OK);
                UserSignEditActivity.this.finish();
            }

            @Override
            public void error(int status, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Unlike UserProfileActivity.saveUserInfo, this sends the whole saved user object after
     * changing only its autograph.
     */
    private void submit() {
        String sign = signEdit.getText().toString();
        if(PhoneNumberValidator.containsSpecialChars(sign)) {
            ToastUtil.show("请不要使用特殊字符");
            return;
        }

        user.setAutograph(sign);
        updater.updateUser(user);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onLoggedIn() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the intent's key and read back in onRestoreInstanceState.
        outState.putString("value", initialSign);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.initialSign = savedInstanceState.getString("value");
    }
}
