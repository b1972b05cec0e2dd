/*
 * Shows the logged-in user's name and a masked phone number, with rows that open the phone-change
 * and password-change screens. initBeforeLayout sets the content and binds every view field, so
 * the listeners attached in initViews and onLoggedIn depend on it having run first. onLoggedIn
 * reads the saved user and wires the rows. onResume repeats that read whenever ProfileManager's
 * needsRefresh flag is set, so a changed phone number shows up on return.
 */
package com.selveno.bdprofile.activity;

import a2.AccountManager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import statusbar.StatusBarUtil;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.R;

import app.navigation.UrlRouter;

import profile.ProfileManager;

public class AccountAndSaveActivity extends NeedLoginActivity {

    public RelativeLayout phoneEditLayout;
    public RelativeLayout pwdEditLayout;
    public TextView nameText;
    public TextView phoneText;
    public ImageView backButton;
    /**
     * Holds the last user read from UserSave in onLoggedIn. It is null until that read succeeds.
     */
    public User user;

    public static void launch(Context context) {
        Intent intent = new Intent(context, AccountAndSaveActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // When no one is logged in, the back listener is never attached and the screen routes to
        // home instead.
        if (!AccountManager.getInstance(this).isLoggedIn()) {
            UrlRouter.openHome(this);
        } else {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_account_and_save);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        nameText = findViewById(R.id.name);
        phoneText = findViewById(R.id.phone_text);
        phoneEditLayout = findViewById(R.id.phone_edit);
        pwdEditLayout = findViewById(R.id.pwd_edit);
        backButton = findViewById(R.id.back_btn);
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
    public void onResume() {
        super.onResume();
        // 手机号修改后，回到本页重新读取已保存的用户
        if (ProfileManager.getInstance(this).needsRefresh) {
            // The flag is cleared before the reload so that one change causes one refresh, not a
            // reload on every later resume.
            ProfileManager.getInstance(this).setNeedsRefresh(false);
            onLoggedIn();
        }
    }

    @Override
    public void onLoggedIn() {
        user = UserSave.getUser(this);
        // Without a saved user, the screen goes home and removes both row listeners, so neither
        // edit flow can start without a user.
        if (user == null) {
            UrlRouter.openHome(this);
            phoneEditLayout.setOnClickListener(null);
            pwdEditLayout.setOnClickListener(null);
            return;
        }
        nameText.setText(user.getName());
        // The stored phone is kept encrypted and is decrypted here only to build the masked text.
        // If decryption yields null, the text view is left unchanged.
        String phone = RSAUtil.decrypt(user.getPhone());
        if (phone != null) {
            // Keeps the first three and last four characters. For example, 13812345678 is shown as
            // 138****5678. The phone must have at least four characters for the substring bounds
            // to hold.
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        }
        phoneEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result callback is empty. The updated number reaches this screen through the
                // needsRefresh check in onResume, not through this result.
                UserPhoneEditActivity.startForResult(AccountAndSaveActivity.this, new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                    }
                });
            }
        });

        pwdEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPasswordEditActivity.launch(AccountAndSaveActivity.this);
            }
        });
    }

}
