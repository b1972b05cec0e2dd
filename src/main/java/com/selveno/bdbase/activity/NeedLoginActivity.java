/*
 * Adds a login gate to BaseActivity: checkLogin opens home when no account is logged in, otherwise
 * it records the check time and calls onLoggedIn. The check re-runs when onResume finds the last
 * check expired, when a login result with request code 65536 returns OK, and when the user
 * confirms the kickout dialog. onRestart without a login either finishes the screen or starts
 * login with that code.
 */
package com.selveno.bdbase.activity;

import a2.AccountManager;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.navigation.UrlRouter;

public abstract class NeedLoginActivity extends BaseActivity {
    /**
     * Time of the last successful checkLogin in milliseconds; it is 0 until then and is the value
     * isLoginExpired is given.
     */
    public long lastLoginTime;
    /**
     * On restart without a login, true finishes the screen and false launches login again.
     */
    public boolean finishOnLoginCancel = true;

    public abstract void onLoggedIn();

    @Override
    public void onKickoutConfirmed() {
        checkLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65536 is the same request code onRestart passes to UrlRouter.launchActivity, so only
        // that login's OK result re-runs the check.
        if (requestCode == 65536 && resultCode == RESULT_OK) {
            checkLogin();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AccountManager accountManager = AccountManager.getInstance(this);
        if (!accountManager.isLoggedIn()) {
            // 登录返回，结束界面
            if (finishOnLoginCancel) {
                finish();
            } else {
                UrlRouter.launchActivity(this, 65536);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountManager accountManager = AccountManager.getInstance(this);
        // created is false when onCreate finished early on an unsafe device, so no check runs
        // then.
        if (accountManager.isLoginExpired(lastLoginTime) && created) {
            checkLogin();
        }
    }

    @Override
    public void checkLogin() {
        AccountManager accountManager = AccountManager.getInstance(this);
        if (!accountManager.isLoggedIn()) {
            UrlRouter.openHome(this);
        } else {
            lastLoginTime = System.currentTimeMillis();
            onLoggedIn();
        }
    }
}
