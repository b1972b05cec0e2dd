/*
 * Supplies the common startup and teardown for the app's screens. onCreate closes the screen at
 * once on an emulator or rooted device. Otherwise it sets up security, theme, window insets,
 * analytics, activity tracking and two result launchers, starts watching window layout, then runs
 * the subclass hooks initBeforeLayout, initViews and checkLogin in that order. Subclasses react
 * through empty hooks such as onWindowInsetsApplied, onDisplayFeatureShown,
 * onDisplayFeatureHidden, onAgreementResult and onKickoutConfirmed. The agreement dialog and its
 * refusal dialog hand control back and forth, each dismissing the other when shown, and the exit
 * policy read in onCreate decides whether the screen then finishes.
 */
package com.selveno.bdbase.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.rxjava3.layout.WindowInfoTrackerRx;

import com.selveno.bdbase.view.AgreementDialog;
import com.selveno.bdbase.view.RefuseAgreementDialog;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Map;

import a2.ActivityTracker;

import app.navigation.SettingsStore;
import app.navigation.UrlRouter;

import g2.ResultLauncher;

import app.startup.PrivacyPrefs;

import ui.ThemeManager;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import u6.DeviceChecker;
import u6.SecurityInitializer;

import toast.ToastUtil;

@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {

    public final String TAG = BaseActivity.class.getSimpleName();
    /**
     * 记录onCreate是否已完成初始化
     */
    public boolean created = false;
    /**
     * Created lazily by showAgreementDialog and reused on later calls; null until the first call,
     * which is why onDestroy checks it.
     */
    public AgreementDialog agreementDialog;
    public RefuseAgreementDialog refuseAgreementDialog;
    /**
     * Built on the first showLoading and reused afterwards, with only its message replaced.
     */
    public CenterLoadingDialog loadingDialog;
    /**
     * Read in onCreate; once the user accepts or finally refuses the agreement it decides whether
     * this screen finishes. Stays null if onCreate finished early on the device check.
     */
    public SettingsStore.ConsentChecker exitPolicy;
    /**
     * Both launchers are built in onCreate and dereferenced by launchIntent and
     * requestPermissionsWith, so those must not be called before onCreate or after an early finish
     * in onCreate.
     */
    public ResultLauncher startActivityLauncher;
    public ResultLauncher permissionLauncher;
    /**
     * Passed to exitPolicy.setConsented when the refusal is confirmed; false unless
     * setExitOnDismiss changes it.
     */
    public boolean exitOnDismiss = false;
    /**
     * Mirrors the latest window layout: true while at least one display feature, such as a fold,
     * is reported.
     */
    public boolean displayFeatureActive;
    /**
     * Kept so onDestroy can stop the layout stream.
     */
    private DisposableSubscriber windowLayoutSubscriber;

    /**
     * Runs in onCreate after theme and title setup, before the insets listener and before
     * initViews.
     */
    public abstract void initBeforeLayout();

    /**
     * 初始化界面控件
     */
    public abstract void initViews();

    /**
     * Called last in onCreate, after created has been set true.
     */
    public abstract void checkLogin();

    @Override
    public Resources getResources() {
        // Forces a font scale of 1 on every call, so text ignores the system font size setting; a
        // user scale of 1.3, for example, is overwritten with 1 before the resources are returned.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1;//设置正常字体大小的倍数
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.init(this);
        // The device check comes before any other setup, so on an emulator or rooted device the
        // screen finishes without registering a tracker, launcher or subscription, and created
        // stays false.
        if (!isDeviceSafe()) {
            finish();
            return;
        }
        SecurityInitializer.init(this);
        ThemeManager.getInstance().applyTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initBeforeLayout();
        applyWindowInsets();
        // Push start-up only runs once the privacy agreement has been accepted and stored.
        if (PrivacyPrefs.hasPrivacyAgreement(this)) {
            PushAgent.getInstance(this).onAppStart();
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Registered here and unregistered in onDestroy; the same tracker decides in onKeyDown
        // whether back is blocked.
        ActivityTracker.getInstance().register(this);
        exitPolicy = SettingsStore.getInstance().getChecker();
        startActivityLauncher = new ResultLauncher(this,
                new ActivityResultContracts.StartActivityForResult());
        permissionLauncher = new ResultLauncher(this,
                new ActivityResultContracts.RequestMultiplePermissions());
        observeWindowLayout();
        initViews();
        // Set before checkLogin, so subclass checks that read created, such as
        // NeedLoginActivity.onResume, see setup as finished.
        created = true;
        checkLogin();
    }

    public final void applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(
                getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                        // Pads the decor view's bottom by the system bar inset so content stays
                        // above the bar; a 48 px bottom bar gives 48 px padding, and hidden bars
                        // give 0. The insets are then returned unconsumed, so child views still
                        // receive them.
                        getWindow().getDecorView().setPadding(0, 0, 0,
                                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
                        onWindowInsetsApplied(insets);
                        return insets;
                    }
                });
    }

    /**
     * Empty hook called on each insets pass, after the bottom padding has been applied.
     */
    public void onWindowInsetsApplied(@NonNull WindowInsetsCompat insets) {

    }

    @Override
    public void onDestroy() {
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
        if (refuseAgreementDialog != null) {
            refuseAgreementDialog.dismiss();
        }
        // Stops layout callbacks from reaching hooks on a destroyed screen.
        if (windowLayoutSubscriber != null) {
            windowLayoutSubscriber.dispose();
        }
        ActivityTracker.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the tracker reports it blocked; any other key, and back
        // otherwise, goes to the default handling.
        if (ActivityTracker.getInstance().isBackBlocked() && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 当前界面退到后台
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts an activity through the launcher built in onCreate and hands its result to the
     * callback.
     */
    public void launchIntent(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        startActivityLauncher.launch(intent, callback);
    }

    /**
     * Requests several permissions at once; the callback receives a map from each permission to
     * whether it was granted.
     */
    public void requestPermissionsWith(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
        permissionLauncher.launch(permissions, callback);
    }

    /**
     * 登录被踢弹窗: 点击“我知道了”
     */
    public void onKickoutConfirmed() {

    }

    /**
     * 处理新的登录协议逻辑
     *
     * @param agree true:同意，false:不同意
     */
    public void onAgreementResult(boolean agree) {

    }

    /**
     * 窗口存在显示特征（如折叠）时回调
     */
    public void onDisplayFeatureShown() {

    }

    /**
     * 窗口不存在显示特征时回调
     */
    public void onDisplayFeatureHidden() {

    }

    /**
     * 拒绝协议时传给退出策略的参数，默认为false
     */
    public void setExitOnDismiss(boolean dismiss) {
        this.exitOnDismiss = dismiss;
    }

    /**
     * 登录协议弹窗
     */
    public void showAgreementDialog() {
        // The dialog and its listener are built once; later calls only show it again.
        if (agreementDialog == null) {
            agreementDialog = new AgreementDialog(this);
            // 协议的监听
            agreementDialog.setAgreementListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onClose() {
                    // Accepting enables the setting store, records the agreement in privacy prefs
                    // and tells the subclass. Then, on the UI thread, it finishes the screen if
                    // the exit policy reports consent and closes the dialog.
                    SettingsStore.getInstance().setEnabled(true);
                    PrivacyPrefs.grantPrivacyAgreement(BaseActivity.this);
                    onAgreementResult(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (exitPolicy != null && exitPolicy.isConsented(BaseActivity.this)) {
                                finish();
                            }
                            if (agreementDialog != null) {
                                agreementDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onRefuse() {
                    // Refusing disables the setting store and switches to the refusal dialog
                    // rather than finishing.
                    SettingsStore.getInstance().setEnabled(false);
                    showRefuseAgreementDialog();
                }
            });
            SettingsStore.getInstance().getObserver();
        }
        agreementDialog.show();
        // Showing one dialog of the pair dismisses the other, so at most one of them is open.
        if (refuseAgreementDialog != null) {
            refuseAgreementDialog.dismiss();
        }
    }

    /*
     * 处理再次确认协议逻辑
    */
    public void showRefuseAgreementDialog() {

        if (refuseAgreementDialog == null) {
            refuseAgreementDialog = new RefuseAgreementDialog(this);
            refuseAgreementDialog.setListener(new RefuseAgreementDialog.RefuseListener() {
                @Override
                public void onClose() {
                    // Backing out of the refusal returns to the agreement dialog.
                    showAgreementDialog();
                }

                @Override
                public void onRefuse() {
                    // A confirmed refusal reports false to the subclass; the screen finishes only
                    // if setConsented, given exitOnDismiss, returns true.
                    onAgreementResult(false);
                    if (BaseActivity.this.exitPolicy != null
                            && BaseActivity.this.exitPolicy.setConsented(BaseActivity.this, exitOnDismiss)) {
                        finish();
                    }
                    if (refuseAgreementDialog != null) {
                        refuseAgreementDialog.dismiss();
                    }
                }
            });
        }
        refuseAgreementDialog.show();
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }

    /**
     * 检查设备是否安全
     */
    public boolean isDeviceSafe() {
        // The emulator check runs before the root check, so an emulator gets only the emulator
        // message. Either case shows a short toast and returns false, which makes onCreate finish.
        if (DeviceChecker.isEmulator()) {
            TokenStore.isDebug(this);
            Toast.makeText(this, "为了您的信息安全，本应用不支持在模拟器上运行",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if (DeviceChecker.isRooted()) {
            TokenStore.isDebug(this);
            Toast.makeText(this, "为了您的信息安全，本应用不支持在root设备上运行",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void showLoading(String message) {
        // The first call builds the dialog with the message; later calls reuse it and only replace
        // the message.
        if (loadingDialog == null) {
            CenterLoadingDialog.Builder builder = new CenterLoadingDialog.Builder(this);
            loadingDialog = builder.setMessage(message).build();
        } else {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showKickoutDialog() {
        // Builds a new dialog on every call. The positive button opens home through the router;
        // the negative one calls onKickoutConfirmed, which NeedLoginActivity uses to re-run its
        // login check.
        Dialog dialog = new MyAlertDialog.AlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage("您的账号在其他设备登录，如果这不是您的操作，请及时修改您的登录密码。")
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        UrlRouter.openHome(BaseActivity.this);
                    }
                })
                .setNegativeButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKickoutConfirmed();
                    }
                })
                .create();
        dialog.getWindow().setType(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);
        dialog.show();
    }

    /**
     * 监听折叠屏、平板等的窗口布局变化
     */
    public final void observeWindowLayout() {
        // Subscribes to layout changes of this activity's window; the subscriber is kept in
        // windowLayoutSubscriber and disposed in onDestroy.
        windowLayoutSubscriber = WindowInfoTrackerRx
                .windowLayoutInfoFlowable(WindowInfoTracker.getOrCreate(this), this)
                .subscribeWith(new DisposableSubscriber() {
                    public void handleLayout(WindowLayoutInfo windowLayoutInfo) {
                        // An empty feature list means a flat window, so the flag is cleared and
                        // onDisplayFeatureHidden runs; any feature, such as a fold, sets the flag
                        // and calls onDisplayFeatureShown.
                        if (windowLayoutInfo.getDisplayFeatures().isEmpty()) {
                            displayFeatureActive = false;
                            onDisplayFeatureHidden();
                        } else {
                            displayFeatureActive = true;
                            onDisplayFeatureShown();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // Items arrive untyped through the raw subscriber and are cast to
                        // WindowLayoutInfo.
                        handleLayout((WindowLayoutInfo) o);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
