/*
 * Keeps a login timestamp for fragments: on each resume with a host, if the account manager
 * reports that the last check has expired, the timestamp is set to now. It starts at 0, so the
 * first expiry test uses 0.
 */
package com.selveno.bdbase.fragment;

import a2.AccountManager;

public abstract class CheckLoginFragment extends BaseFragment {
    public long lastLoginTime;

    public void markLoginChecked() {
        lastLoginTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a host there is no context for the account manager.
        if (activity == null) {
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(activity);
        if (accountManager.isLoginExpired(lastLoginTime)) {
            markLoginChecked();
        }
    }

    @Override
    public void initPresenter() {

    }
}
