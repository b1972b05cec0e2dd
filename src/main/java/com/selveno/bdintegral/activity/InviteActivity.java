/*
 * Shows the user's own invite code as text and as a QR image, lets them share or copy it, and lets
 * them enter or scan someone else's code to register being invited. After login,
 * checkPermissionsAndInit picks the device identifier according to whether phone-state permission
 * is held. init then asks the server whether this device can still be invited, with the answer
 * cached in the "invite" preferences, loads the user's own code and wires the buttons. Camera
 * scanning runs through startCameraScan and onRequestPermissionsResult, which share request code
 * 186593 and the permission dialog. A scan only fills the input field, and the invited button
 * submits it.
 */
package com.selveno.bdintegral.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import a2.AccountManager;

import statusbar.StatusBarUtil;

import app.network.BaseObserver;
import app.network.NetConfig;
import app.network.RetrofitProvider;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.tools.activity.CustomCaptureActivity;

import config.AppConfig;

import display.DensityUtil;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import integral.api.InviteApi;

import java.util.ArrayList;
import java.util.List;

import share.ShareHelper;

import pub.devrel.easypermissions.EasyPermissions;

import clipboard.ClipboardUtil;

import utils.AppNameUtil;
import settings.AppSettingsLauncher;
import device.DeviceIdUtil;
import qrcode.QrCodeUtil;

import app.notification.IntegralNotifier;

import dialog.MessageDialog;
import dialog.PermissionDialog2;

import toast.ToastUtil;

public class InviteActivity extends NeedLoginActivity implements EasyPermissions.PermissionCallbacks {
    
    /**
     * Stays empty when no user is saved, and shares then go out with an empty title and
     * description.
     */
    public String shareTitle = "";
    
    public String shareDesc = "";
    
    public SharePopupWindow sharePopup;
    
    public BaseImageView backButton;
    
    public TextView inviteButton;
    
    public TextView inviteCodeView;
    
    public TextView inviteRecordButton;
    
    /**
     * Identifier sent with both invite requests. It is set by checkPermissionsAndInit or the
     * permission callbacks before init runs.
     */
    public String deviceCode;
    
    /**
     * The user's own code from the server. It holds null until loadInviteCode succeeds, and the
     * copy, share and QR-switch actions read it at click time.
     */
    public String inviteCode;
    
    public TextView invitedButton;
    
    public EditText invitedCodeInput;
    
    public ShareHelper shareHelper;
    
    public User user;
    
    public RelativeLayout inviteCodeContainer;
    
    public BaseImageView qrCodeView;
    
    public BaseImageView scanButton;
    
    /**
     * 显示切换二维码
     */
    public boolean showSwitchQr = false;
    
    public TextView switchQrButton;
    
    public TextView inviteCodeText;
    
    /**
     * Intent extra read in initBeforeLayout. launch never sets it, so screens opened through
     * launch hide the QR switch.
     */
    public static String EXTRA_SWITCH_QR = "switchQR";
    
    /**
     * Built once per instance from the configured host. Appending inviteCode gives the link that
     * is shared, and the same link is encoded by the QR switch handler.
     */
    public final String INVITE_URL_PREFIX = "https://" + NetConfig.getInstance().getHost()
            + "/dailytasks/index.html?code=";
    
    /**
     * Only phone-state is checked here. Whether it is held decides the argument passed to
     * DeviceIdUtil.getDeviceId; this class makes no request for it.
     */
    public final String[] requiredPermissions = new String[]{Manifest.permission.READ_PHONE_STATE,};
    
    public PermissionDialog2 permissionDialog;
    
    /**
     * Local copy of the stored flag, read in startCameraScan. The stored value becomes true only
     * after a call in which the system reported that a rationale should be shown.
     */
    public boolean cameraPermissionAsked = false;
    
    /**
     * Needs deviceCode set first, because loadCanBeInvited sends it. The cached flag defaults to
     * true, so the server is asked on first use. Once false is stored, by the server reply or by a
     * successful submit, the query is skipped and this code never shows the invited-code input
     * again.
     */
    private void init() {
        boolean canBeInvited = getSharedPreferences("invite", MODE_PRIVATE).getBoolean("canBeInvited", true);
        if (canBeInvited) {
            loadCanBeInvited();
        }
        loadInviteCode();
        invitedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInvitedCode();
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        // The listener is attached only when the switch button is visible.
        if (showSwitchQr) {
            switchQrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current mode is read back from the button's own label. The first label
                    // means the raw code is showing, so the click switches to the link form and
                    // hides the code text. Any other label switches back to the raw code and shows
                    // the code text again.
                    if (switchQrButton.getText().toString().equals("切换微信二维码")) {
                        switchQrButton.setText("切换APP二维码");
                        inviteCodeText.setText("使用微信扫一扫");
                        inviteCodeView.setVisibility(View.GONE);
                        // Same string as INVITE_URL_PREFIX followed by the code.
                        String codeLink = "https://" + NetConfig.getInstance().getHost()
                                + "/dailytasks/index.html?code=" + inviteCode;
                        qrCodeView.setImageBitmap(QrCodeUtil.createQrCode(codeLink));
                    } else {
                        switchQrButton.setText("切换微信二维码");
                        inviteCodeText.setText("我的邀请码：");
                        inviteCodeView.setVisibility(View.VISIBLE);
                        qrCodeView.setImageBitmap(QrCodeUtil.createQrCode(inviteCode));
                    }
                }
            });
        }
    }
    
    public static void launch(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    public void initViews() {
        shareHelper = new ShareHelper(this, AppConfig.getInstance().getShareConfig());
        user = UserSave.getUser(this);
        
        // The scan button is looked up here rather than in initBeforeLayout. The other views used
        // below must already have been found there.
        scanButton = findViewById(R.id.scan);
        // With no saved user, the share texts keep their empty defaults.
        if (user != null) {
            shareTitle = user.getName() + "邀请您使用" + AppNameUtil.getAppName(this);
            shareDesc = "您有一封邀请函";
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCameraScan();
            }
        });
        inviteRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteActivity.this, InviteRecordActivity.class);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_invite);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back_btn);
        inviteButton = findViewById(R.id.invite_btn);
        inviteCodeView = findViewById(R.id.invite_code);
        invitedButton = findViewById(R.id.invited_btn);
        invitedCodeInput = findViewById(R.id.invited_code);
        inviteRecordButton = findViewById(R.id.invite_record);
        inviteCodeContainer = findViewById(R.id.invite_code_container);
        qrCodeView = findViewById(R.id.qr_code);
        // Read before the visibility check below and before init, which attaches the switch
        // listener only when this is true.
        showSwitchQr = getIntent().getBooleanExtra(EXTRA_SWITCH_QR, false);
        switchQrButton = findViewById(R.id.switch_qr);
        inviteCodeText = findViewById(R.id.invite_code_text);
        if (!showSwitchQr) {
            switchQrButton.setVisibility(View.GONE);
        }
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
        // Nothing is requested from the server before this callback; all loading starts here.
        checkPermissionsAndInit();
    }
    
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Falls back to the identifier obtained without the permission. Unlike
        // onPermissionsGranted, this does not call init.
        deviceCode = DeviceIdUtil.getDeviceId(this, false);
    }
    
    /**
     * 查询是否被邀请过
     */
    public void loadCanBeInvited() {
        // The server reply decides whether this device may still enter a code. On 200 the boolean
        // is cached for init, and when it is true the input container and submit button are shown
        // and the invite button's top margin becomes 29dp. A false reply, or any other code,
        // changes no views.
        RetrofitProvider.getInstance(InviteActivity.this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .canBeInvited(deviceCode)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result>(InviteActivity.this) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            getSharedPreferences("invite", MODE_PRIVATE).edit()
                                    .putBoolean("canBeInvited", ((boolean) result.getData()))
                                    .apply();
                            if (((boolean) result.getData())) {
                                invitedButton.setVisibility(View.VISIBLE);
                                inviteCodeContainer.setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
                                params.topMargin = DensityUtil.dp2px(InviteActivity.this, 29);
                            }
                        }
                    }
                    
                    @Override
                    public void onFinish() {
                    }
                });
    }
    
    public final void showShareMenu() {
        // Items are rebuilt each time the menu opens. The two share targets (types 2 and 1) are
        // offered only when an account token is present, while the copy item (type 5) always is.
        List<ShareItem> items = new ArrayList<ShareItem>();
        String token = AccountManager.getInstance(this).getToken();
        if (!TextUtils.isEmpty(token)) {
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制邀请码", 5));
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed to 60% alpha while the popup is open, and the dismiss listener
        // below restores full alpha.
        params.alpha = 0.60f;
        getWindow().setAttributes(params);
        sharePopup = new SharePopupWindow(this, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int type) {
                // Type 1 shares with target 0 and type 2 with target 1, both sending
                // INVITE_URL_PREFIX plus inviteCode; type 5 copies the bare code. Whatever the
                // type, the popup is then dismissed, which also restores the window alpha.
                switch (type) {
                    case 5:
                        boolean isCopyResult = ClipboardUtil.copy(inviteCode, InviteActivity.this);
                        // The toast appears only when the copy reports success.
                        if (isCopyResult) {
                            ToastUtil.show("邀请码已复制到剪贴板");
                        }
                        break;
                    case 1:
                        shareHelper.share(InviteActivity.this, 0, shareTitle, INVITE_URL_PREFIX + inviteCode, shareDesc,
                                null);
                        break;
                    case 2:
                        shareHelper.share(InviteActivity.this, 1, shareTitle, INVITE_URL_PREFIX + inviteCode, shareDesc,
                                null);
                        break;
                }
                sharePopup.dismiss();
            }
        });
    }
    
    public final void submitInvite(String code) {
        // Sends someone else's code together with deviceCode. On 200 it shows the success notice,
        // hides the input and its button, moves the invite button down to a 100dp margin, and
        // stores canBeInvited as false so init skips the query next time. Code 205 shows the
        // server's message, and other codes are ignored.
        RetrofitProvider.getInstance(InviteActivity.this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .inviteFriend(code, deviceCode)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result>(InviteActivity.this) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(Result result) {
                        if (result.getCode() == 200) {
                            IntegralNotifier.show(InviteActivity.this, "提交成功", "积分+5");
                            invitedButton.setVisibility(View.GONE);
                            inviteCodeContainer.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inviteButton.getLayoutParams();
                            params.topMargin = DensityUtil.dp2px(InviteActivity.this, 100);
                            getSharedPreferences("invite", MODE_PRIVATE).edit()
                                    .putBoolean("canBeInvited", false)
                                    .apply();
                        } else if (result.getCode() == 205) {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                    
                    @Override
                    public void onFinish() {
                    }
                });
    }
    
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Same effect as the granted branch of checkPermissionsAndInit.
        deviceCode = DeviceIdUtil.getDeviceId(this, true);
        init();
    }
    
    public final void submitInvitedCode() {
        String code = invitedCodeInput.getText().toString();
        // Only an exactly empty string is rejected; whitespace or any other text is sent as typed.
        if ("".equals(code)) {
            ToastUtil.show("请先填写邀请码");
            return;
        }
        submitInvite(code);
    }
    
    /**
     * 打开扫描相机
     */
    public final void startCameraScan() {
        // Without camera permission this method never scans. It may show the explanation dialog,
        // then asks the system for the permission and returns, and the scan starts from
        // onRequestPermissionsResult instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean shouldRequestPermission = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                cameraPermissionAsked = SharedPreferencesUtil.getBoolean2(this, "openCameraWithPermission",
                        "openCamerapermissionOne");
                // The stored flag is set the first time the rationale flag is true, but the local
                // copy stays false for this call. Trace: on the first request, rationale and flag
                // are both false, so the dialog shows. After one denial, rationale is true and the
                // flag false, so the flag is stored and the dialog shows. Later calls with
                // rationale false and flag true skip the dialog but still request.
                if (shouldRequestPermission && !cameraPermissionAsked) {
                    SharedPreferencesUtil.putBoolean(this, "openCameraWithPermission", "openCamerapermissionOne", true);
                }
                if (shouldRequestPermission || !cameraPermissionAsked) {
                    String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                    // Created once and then reused; onDestroy clears the reference.
                    if (permissionDialog == null) {
                        permissionDialog = new PermissionDialog2(this);
                        permissionDialog.setTitle(appName + "需要申请摄像头权限");
                        permissionDialog.setMessage(appName
                                + "需申请摄像头拍摄权限以便您能通过扫一扫实现扫描二维码服务。拒绝或取消授权不影响使用其他服务。");
                    }
                    if (permissionDialog != null) {
                        if (!permissionDialog.isShowing()) permissionDialog.show();
                    }
                }
            }
            // The request is made on every SDK level, including below M where the dialog branch is
            // skipped. The code 186593 is matched in onRequestPermissionsResult.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(InviteActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 186593);
                }
            });
            return;
        }
        
        // Permission already held: close any leftover explanation dialog, then open the scanner
        // with all code types, camera 0, no beep and no saved barcode image. The result comes back
        // in onActivityResult.
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) permissionDialog.dismiss();
        }
        new IntentIntegrator(this).setCaptureActivity(CustomCaptureActivity.class)
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setPrompt("请扫描二维码/条形码")
                .setCameraId(0)
                .setBeepEnabled(false)
                .setBarcodeImageEnabled(false)
                .initiateScan();
    }
    
    public final void loadInviteCode() {
        RetrofitProvider.getInstance(InviteActivity.this)
                .getRetrofit(false, false)
                .create(InviteApi.class)
                .getInviteCode()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .to(autodispose2.AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new BaseObserver<Result>(InviteActivity.this) {
                    @SuppressLint("CheckResult")
                    @Override
                    public void onSuccess(Result result) {
                        // On 200 the data string becomes inviteCode and is shown both as text and
                        // as a QR image of the raw code. Other codes leave the text, the image and
                        // the field untouched.
                        if (result.getCode() == 200) {
                            inviteCode = (String) result.getData();
                            inviteCodeView.setText(inviteCode);
                            qrCodeView.setImageBitmap(QrCodeUtil.createQrCode(inviteCode));
                        }
                    }
                    
                    @Override
                    public void onFinish() {
                    }
                });
    }
    
    public void checkPermissionsAndInit() {
        // Both branches call init; they differ only in whether getDeviceId is told the phone-state
        // permission is held. No permission request is made here.
        if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {
            //没有授权
            deviceCode = DeviceIdUtil.getDeviceId(this, false);
            init();
        } else {
            //已授权
            deviceCode = DeviceIdUtil.getDeviceId(this, true);
            init();
        }
    }
    
    public final void launchCameraScan() {
        startCameraScan();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for results that are not from the scanner, and a
        // cancelled scan has null contents. Only a real scan fills the input, and the user still
        // has to press the submit button.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            if (scanResult.getContents() != null) {
                invitedCodeInput.setText(scanResult.getContents());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onDestroy() {
        // Releases the dialog reference before the base teardown.
        permissionDialog = null;
        super.onDestroy();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request from startCameraScan is handled here; any other code just goes
        // to super.
        if (requestCode == 186593) {
            // The explanation dialog is closed whatever the outcome.
            if (permissionDialog != null) {
                if (permissionDialog.isShowing()) permissionDialog.dismiss();
            }
            //如果第一个参数不为空并且授予相机权限
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Also closes the dialog that PermissionDialog2 hands back for this context, if
                // one is showing, then opens the scanner with the same settings as
                // startCameraScan.
                if (PermissionDialog2.getDialog(this) != null && PermissionDialog2.getDialog(this).isShowing()) {
                    PermissionDialog2.getDialog(this).dismiss();
                }
                new IntentIntegrator(this).setCaptureActivity(CustomCaptureActivity.class)
                        .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                        .setPrompt("请扫描二维码/条形码")
                        .setCameraId(0)
                        .setBeepEnabled(false)
                        .setBarcodeImageEnabled(false)
                        .initiateScan();
            } else {
                // Denied, or an empty result array: explain the need again and offer cancel or
                // opening the app settings. Both buttons dismiss the dialog.
                final MessageDialog messageDialog = new MessageDialog(InviteActivity.this);
                String label = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                messageDialog.setTitle(label + "需要申请摄像头权限");
                messageDialog.setMessage(
                        label + "需申请摄像头拍摄权限以便您能通过扫一扫、上传照片或视频实现扫描二维码服务。拒绝或取消授权不影响使用其他服务");
                messageDialog.setNegativeButton("取消", new MessageDialog.NegativeListener() {
                    @Override
                    public void onClick() {
                        messageDialog.dismiss();
                    }
                });
                messageDialog.setPositiveButton("去设置", new MessageDialog.PositiveListener() {
                    @Override
                    public void onClick() {
                        AppSettingsLauncher.open(InviteActivity.this, null);
                        messageDialog.dismiss();
                    }
                });
                messageDialog.show();
            }
        }
    }
}
