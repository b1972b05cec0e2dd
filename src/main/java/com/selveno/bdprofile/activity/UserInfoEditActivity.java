/*
 * Edits the user's nickname, starting from the value passed in the intent, and returns RESULT_OK
 * once the server accepts it. Because it extends NeedLoginActivity, the base class decides what
 * happens without a login, and onLoggedIn adds nothing here. submit checks the text, writes it
 * into the stored User, and sends that User through UserProfileUpdater. On an error a toast is
 * shown and the screen stays open so the user can try again.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;

import app.login.UserProfileUpdater;

import callback.IntegralCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;

import statusbar.StatusBarUtil;
import toast.ToastUtil;
import validator.PhoneNumberValidator;

/**
 * 修改昵称（type 1）
 */
public class UserInfoEditActivity extends NeedLoginActivity {

    public static final int REQUEST_CODE = 1001;

    public EditText editText;
    public TextView submitButton;
    public View backButton;
    public UserProfileUpdater updater;

    /**
     * The callback given here receives the result that the updater's success handler sets with
     * setResult.
     */
    public static void startForResult(BaseActivity activity, int type, String value, ActivityResultCallback callback) {
        Intent intent = new Intent(activity, UserInfoEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        activity.launchIntent(intent, callback);
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.acitvity_user_info_edit);
        editText = findViewById(R.id.edit_text);
        submitButton = findViewById(R.id.sub_btn);
        backButton = findViewById(R.id.back_btn);
    }

    @Override
    public void initViews() {
        // The field starts with the current value, and it is empty when no value was passed in.
        editText.setText(getIntent().getStringExtra("value"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        updater = new UserProfileUpdater(this, this, new IntegralCallback() {
            @Override
            public void onSuccess(Object user) {
                // The result is set before the screen finishes, so the caller sees RESULT_OK and
                // can reload the profile.
                setResult(RESULT_OK);
                UserInfoEditActivity.this.finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
    }

    @Override
    public void onLoggedIn() {
    }

    public void submit() {
        // The name is trimmed, so input made only of spaces counts as empty.
        String name = editText.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtil.show("昵称不能为空");
        } else if (PhoneNumberValidator.containsSpecialChars(name)) {
            ToastUtil.show("请不要使用特殊字符");
        } else {
            // The stored User is changed before the request is sent, so the new name is set on it
            // even if the update then fails.
            User user = UserSave.getUser(this);
            user.setName(name);
            updater.updateUser(user);
        }
    }
}
