/*
 * Runs a settings screen that clears the cache and logs, toggles push, opens font, account and
 * policy pages, checks for updates, cancels the account and revokes privacy consent.
 * initBeforeLayout binds every view, initViews then attaches this activity as click listener, and
 * checkLogin fills in the version, account, cache size and push state and creates the progress
 * dialog. A push toggle goes to PushManager first. Success for enabling passes through a
 * notification-permission check before setPushEnabled stores the choice, and failure flips the
 * switch back. Revoking consent resets state, relaunches the app and kills the process.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity;

import statusbar.StatusBarUtil;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdelements.activity.FontSettingActivity;
import com.selveno.bdprofile.activity.AccountAndSaveActivity;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.lanbeto.app.R;
import com.umeng.message.api.UPushSettingCallback;

import app.navigation.UrlRouter;

import flags.BuildFlags;

import app.login.LogoutRequest;

import push.PushManager;

import util.CacheHelper;
import settings.AppSettingsLauncher;
import utils.AppNameUtil;

import toast.ToastUtil;

import account.AccountManager;

import app.startup.PrivacyPrefs;

import app.sync.PushSettings;

import session.SessionManager;

import update.UpdateChecker;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    public TextView cacheSizeText, accountLabel, versionText, revokeLabel;
    public ImageView backButton;
    public RelativeLayout cacheRow, fontRow, accountRow, clearLogsRow, privacyRow, updateRow;
    public RelativeLayout userAgreementRow, privacyPolicyRow, debugRow, revokeRow;
    public SwitchCompat pushSwitch, hiddenSwitch;
    public View accountDivider;
    public ProgressDialog progressDialog;
    /**
     * Created on first use by showCancelAccountDialog and reused afterwards, so its callback is
     * bound only once.
     */
    public LogoutRequest cancelAccountDialog;

    /**
     * Starts the screen with a plain intent carrying no extras or flags.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MySettingActivity.class));
    }

    @Override
    public void initViews() {
        // Every field used here is assigned in initBeforeLayout, which must run first. The account
        // label, debug row and hidden switch get no listener here; the account label gets one in
        // checkLogin, and only when logged in.
        backButton.setOnClickListener(this);
        cacheRow.setOnClickListener(this);
        fontRow.setOnClickListener(this);
        accountRow.setOnClickListener(this);
        clearLogsRow.setOnClickListener(this);
        privacyRow.setOnClickListener(this);
        updateRow.setOnClickListener(this);
        userAgreementRow.setOnClickListener(this);
        privacyPolicyRow.setOnClickListener(this);
        revokeRow.setOnClickListener(this);
    }

    @Override
    public void initBeforeLayout() {
        // The layout must be set before any findViewById below, or each lookup finds nothing.
        setContentView(R.layout.activity_mysetting);
        StatusBarUtil.setDefaultStyle(this);
        StatusBarUtil.setStatusBarColor(this, R.color.white);
        cacheSizeText = findViewById(R.id.cacheSizeText);
        pushSwitch = findViewById(R.id.pushSwitch);
        hiddenSwitch = findViewById(R.id.hiddenSwitch);
        accountDivider = findViewById(R.id.accountDivider);
        accountLabel = findViewById(R.id.accountLabel);
        versionText = findViewById(R.id.versionText);
        backButton = findViewById(R.id.backButton);
        cacheRow = findViewById(R.id.cacheRow);
        fontRow = findViewById(R.id.fontRow);
        accountRow = findViewById(R.id.accountRow);
        clearLogsRow = findViewById(R.id.clearLogsRow);
        privacyRow = findViewById(R.id.privacyRow);
        updateRow = findViewById(R.id.updateRow);
        userAgreementRow = findViewById(R.id.userAgreementRow);
        privacyPolicyRow = findViewById(R.id.privacyPolicyRow);
        debugRow = findViewById(R.id.debugRow);
        // The debug row stays in the layout but is shown only when BuildFlags.debugEnabled is
        // true.
        debugRow.setVisibility(BuildFlags.debugEnabled ? View.VISIBLE : View.GONE);
        revokeRow = findViewById(R.id.revokeRow);
        revokeLabel = findViewById(R.id.revokeLabel);
        // Sets the label from the current consent state, with the same two texts onAgreementResult
        // uses later.
        if (PrivacyPrefs.hasPrivacyAgreement(this)) {
            revokeLabel.setText("撤回隐私授权");
        } else {
            revokeLabel.setText("查看个人信息保护引导");
        }
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Locks the screen to portrait while the feature is hidden; onDisplayFeatureShown lets the
        // sensor choose any orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Clears synchronously on the calling thread, then re-reads the cache size so the row shows
     * the new value. Needs progressDialog, which only checkLogin creates.
     */
    public final void clearCache() {
        progressDialog.setMessage("正在清理...");
        progressDialog.show();
        CacheHelper.clearCache(this);
        progressDialog.cancel();
        cacheSizeText.setText(CacheHelper.getCacheSize(this));
    }

    /**
     * Same pattern as clearCache, but ends with a toast, since no log size is shown on screen.
     */
    public final void clearLogs() {
        progressDialog.setMessage("正在清理...");
        progressDialog.show();
        CacheHelper.clearLogs(this);
        progressDialog.cancel();
        ToastUtil.show("清理完成");
    }

    public final void showCancelAccountDialog() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog = new LogoutRequest(this, this, new LogoutRequest.LogoutCallback() {
                @Override
                public void onSuccess() {
                    // RESULT_OK tells the caller the account was cancelled before this screen
                    // closes.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void error(int code, String msg) {
                    // Shows the message passed to error, and the screen stays open so the user can
                    // retry.
                    ToastUtil.show(msg);
                }
            });
        }
        cancelAccountDialog.logout();
    }

    /**
     * The switch update is posted to the UI thread, so callers off the main thread can use this.
     * The choice is stored as "open" in the private "upush" preferences with apply, which writes
     * in the background.
     */
    public final void setPushEnabled(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushSwitch.setChecked(enabled);
            }
        });
        getSharedPreferences("upush", MODE_PRIVATE).edit().putBoolean("open", enabled).apply();
    }

    /**
     * Only API 33 and up query whether notifications are enabled. Older versions store push as
     * enabled at once. If the manager is null, the method returns without storing anything.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (!manager.areNotificationsEnabled()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new MyAlertDialog.AlertDialogBuilder(MySettingActivity.this).setTitle("提示").setMessage("开通推送权限才能正常收到通知").setPositiveButton("去打开", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the app's system settings. onActivityResult runs this
                                // check again when request code 39172 comes back.
                                AppSettingsLauncher.open(MySettingActivity.this, null);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unchecking fires the switch listener with false, which calls
                                // PushManager.setEnabled(false), and its success then stores false
                                // through setPushEnabled.
                                pushSwitch.setChecked(false);
                            }
                        }).create().show();
                    }
                });
            } else {
                setPushEnabled(true);
            }
        } else {
            setPushEnabled(true);
        }
    }

    public final void checkForUpdate() {
        // The callback is set on the static UpdateChecker before check runs, and only the
        // already-latest case is handled here.
        UpdateChecker.setCallback(new UpdateChecker.UpdateCallback() {
            @Override
            public void onLatestVersion() {
                ToastUtil.show("当前已是最新版本");
            }
        });
        UpdateChecker.check(this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-checking on return means a newly granted permission stores push as enabled, while a
        // still-denied one shows the dialog again.
        if (requestCode == 39172) {
            checkNotificationPermission();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields bound in initBeforeLayout.
        if (view == backButton) {
            finish();
        } else if (view == cacheRow) {
            clearCache();
        } else if (view == fontRow) {
            FontSettingActivity.launch(this);
        } else if (view == accountRow) {
            AccountAndSaveActivity.launch(this);
        } else if (view == clearLogsRow) {
            clearLogs();
        } else if (view == privacyRow) {
            UrlRouter.openUrlWithTitle("https://docs.example/pages/policy.html?type=3", this, "关于我们");
        } else if (view == updateRow) {
            checkForUpdate();
        } else if (view == userAgreementRow) {
            UrlRouter.openUrlWithTitle("https://docs.example/pages/policy.html?type=0", this, "用户协议");
        } else if (view == privacyPolicyRow) {
            UrlRouter.openUrlWithTitle("https://docs.example/pages/policy.html?type=2", this, "隐私政策");
        } else if (view == revokeRow) {
            // Without consent, the row opens the agreement dialog instead, and its outcome reaches
            // onAgreementResult.
            if (!PrivacyPrefs.hasPrivacyAgreement(this)) {
                showAgreementDialog();
                return;
            }
            new MyAlertDialog.AlertDialogBuilder(this).setTitle("提示").setMessage("撤回隐私授权需要重启，是否继续？").setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Session state is set to 1 and consent is revoked before the relaunch, so the
                    // new process starts from that state.
                    SessionManager.getInstance(MySettingActivity.this).setState(1);
                    PrivacyPrefs.revokePrivacyAgreement(MySettingActivity.this);
                    // Relaunch the app from its launcher entry, then end this process
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    // FLAG_ACTIVITY_CLEAR_TASK drops the existing task, so the relaunch does not
                    // stack onto this screen.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(launchIntent);
                    Process.killProcess(Process.myPid());
                }
            }).create().show();
        }
    }

    @Override
    public void onAgreementResult(boolean agreed) {
        // The base class handles the result first, then the label is switched to match the new
        // consent state.
        super.onAgreementResult(agreed);
        if (agreed) {
            revokeLabel.setText("撤回隐私授权");
        } else {
            revokeLabel.setText("查看个人信息保护引导");
        }
    }

    @Override
    public void checkLogin() {
        // Fills the view state each time it runs. When logged out, the account label and its
        // divider are hidden, so account cancellation is reachable only while logged in.
        versionText.setText("当前版本：" + AppNameUtil.getVersionName(this));
        if (!AccountManager.getInstance(this).isLoggedIn()) {
            accountLabel.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        } else {
            accountLabel.setVisibility(View.VISIBLE);
            accountDivider.setVisibility(View.VISIBLE);
            accountLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelAccountDialog();
                }
            });
        }
        // The switch is set from PushSettings before its listener is attached, so this initial
        // setChecked does not call PushManager.
        pushSwitch.setChecked(PushSettings.isPushOpen(this));
        cacheSizeText.setText(CacheHelper.getCacheSize(this));
        // The dialog cannot be dismissed by back or an outside touch; only the clear methods close
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, final boolean checked) {
                final PushManager pushManager = PushManager.getInstance(MySettingActivity.this);
                // Captures this listener so the failure path can detach it while reverting and
                // then attach it again.
                final CompoundButton.OnCheckedChangeListener listener = this;
                pushManager.setEnabled(checked, new UPushSettingCallback() {
                    @Override
                    public void onFailure(String errCode, String errDesc) {
                        if (checked) {
                            ToastUtil.show("开启推送失败");
                        } else {
                            ToastUtil.show("关闭推送失败");
                        }
                        // Puts the switch back to its previous position when PushManager reports
                        // failure, without calling this listener again.
                        pushSwitch.setOnCheckedChangeListener(null);
                        pushSwitch.setChecked(!checked);
                        pushSwitch.setOnCheckedChangeListener(listener);
                    }

                    @Override
                    public void onSuccess() {
                        if (checked) {
                            // Enabling succeeds only in PushManager here; the stored preference
                            // becomes true only once checkNotificationPermission finds
                            // notifications allowed or the system is below API 33.
                            checkNotificationPermission();
                        } else {
                            setPushEnabled(false);
                        }
                    }
                });
            }
        });
        // The hidden switch is bound but always set to GONE, and nothing else uses it.
        hiddenSwitch.setVisibility(View.GONE);
    }
}
