/*
 * lastLoginTime is the time of the last check. checkLogin sets it and calls onLoggedIn when
 * someone is signed in. onResume passes it to AccountManager.isLoginExpired, and subclasses
 * override the two empty hooks.
 */
package com.selveno.bdbase.activity;

import a2.AccountManager;

/**
 * For pages that work signed in or not but show more when signed in. checkLogin notes the login
 * state; when the page comes back after someone signed in or out, onLoginStateChanged runs.
 */
public abstract class CheckLoginActivity extends BaseActivity {
    public long lastLoginTime;

    /**
     * Runs from checkLogin when someone is signed in.
     */
    public void onLoggedIn() {
    }

    /**
     * Runs on resume when the account changed since the last check.
     */
    public void onLoginStateChanged() {
    }

    @Override
    public void checkLogin() {
        lastLoginTime = System.currentTimeMillis();
        if (AccountManager.getInstance(this).isLoggedIn()) {
            onLoggedIn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped when onCreate ended early, because created is still false then.
        if (created && AccountManager.getInstance(this).isLoginExpired(lastLoginTime)) {
            // Reset before the hook, so the same change does not fire again on the next resume.
            lastLoginTime = System.currentTimeMillis();
            onLoginStateChanged();
        }
    }
}
