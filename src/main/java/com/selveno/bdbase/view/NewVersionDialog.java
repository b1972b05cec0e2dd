/*
 * Shows an update prompt. bindVersion fills in the version name and description and wires the
 * confirm button to start a Downloader download, gated by the storage permission below Android 13.
 * Download events come back through DownloadCallback, whose posted runnables read and change this
 * dialog's views and fields through the static accessors. init computes progressWidth, minMargin
 * and percentParams once, and the runnables reuse them to slide the percent label along the bar.
 * When the download finishes, installFile or installUri launches the package installer with an
 * ACTION_VIEW intent. A forced version never shows the cancel button.
 */
package com.selveno.bdbase.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.Version;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;

import java.io.File;

import a2.AccountManager;
import download.Downloader;
import settings.AppSettingsLauncher;
import storage.StorageUtils;
import toast.ToastUtil;
import display.DensityUtil;

public class NewVersionDialog extends BaseDialog {

    public TextView confirmButton;
    public ImageView cancelButton;

    public ProgressBar progressBar;
    public TextView percentText;
    /**
     * Set from a fixed 225 dp in init rather than measured from the bar.
     */
    public int progressWidth;  // 进度条宽度
    public int minMargin;      // 百分比textView的最小左边距
    public RelativeLayout.LayoutParams percentParams;  // 百分比textView的layoutParams,用于修改左边距
    public Context context;

    public RelativeLayout progressContainer;

    /**
     * Stays 0 until SetMaxRunnable receives a positive size. The finishing runnables fill the bar
     * up to this value.
     */
    public int maxProgress;    // 进度条最大值
    public TextView describeText;
    public TextView versionNameText;
    /**
     * Set in bindVersion. Only getMforce() == 1 counts as forced.
     */
    public boolean forced;     // 是否强制更新

    public NewVersionDialog(Context context) {
        super(context);
        init(context);
    }

    // 供下载回调在主线程中访问弹窗的静态方法
    public static int getProgressWidth(NewVersionDialog dialog) {
        return dialog.progressWidth;
    }

    public static boolean isForced(NewVersionDialog dialog) {
        return dialog.forced;
    }

    public static RelativeLayout.LayoutParams getPercentParams(NewVersionDialog dialog) {
        return dialog.percentParams;
    }

    public static ImageView getCancelButton(NewVersionDialog dialog) {
        return dialog.cancelButton;
    }

    public static TextView getPercentText(NewVersionDialog dialog) {
        return dialog.percentText;
    }

    public static RelativeLayout getProgressContainer(NewVersionDialog dialog) {
        return dialog.progressContainer;
    }

    public static ProgressBar getProgressBar(NewVersionDialog dialog) {
        return dialog.progressBar;
    }

    public static int getMinMargin(NewVersionDialog dialog) {
        return dialog.minMargin;
    }

    public static int getMaxProgress(NewVersionDialog dialog) {
        return dialog.maxProgress;
    }

    public static TextView getConfirmButton(NewVersionDialog dialog) {
        return dialog.confirmButton;
    }

    /**
     * Written by SetMaxRunnable so that the finishing runnables can fill the bar completely.
     */
    public static void setMaxProgress(NewVersionDialog dialog, int maxProgress) {
        dialog.maxProgress = maxProgress;
    }

    public static void installFromUri(NewVersionDialog dialog, Uri uri) {
        dialog.installUri(uri);
    }

    public static void installFromFile(NewVersionDialog dialog, File file) {
        dialog.installFile(file);
    }

    public void init(Context context) {
        this.context = context;
        // ToastUtil is initialized here, before any download runnable calls show.
        ToastUtil.init(context);

        setContentView(R.layout.dialog_new_version);
        configureWindow(false, Gravity.CENTER);
        confirmButton = findViewById(R.id.yes);
        cancelButton = findViewById(R.id.no);

        progressBar = findViewById(R.id.progress);
        percentText = findViewById(R.id.percent);

        // At a density of 2.0, this gives progressWidth = 450 px and minMargin = 60 px.
        progressWidth = DensityUtil.dp2px(context, 225);
        minMargin = DensityUtil.dp2px(context, 30);

        // This is the LayoutParams object the label itself holds. The runnables change its
        // leftMargin and then call setLayoutParams so that a relayout happens.
        percentParams = (RelativeLayout.LayoutParams) percentText.getLayoutParams();
        progressContainer = findViewById(R.id.progress_container);

        describeText = findViewById(R.id.describe);
        versionNameText = findViewById(R.id.version_name);

    }

    /**
     * 绑定版本
     *
     * @param version
     * @param activity
     */
    public void bindVersion(Version version, Activity activity) {
        // Until this method is called, the confirm button has no listener.
        versionNameText.setText(version.getExternalEdit());
        // If the content is null, the layout's default description stays in place.
        if (version.getContent() != null) {
            describeText.setText(version.getContent());
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 13 on, no storage permission is requested and the download starts
                // at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // 13或者以上的
                    // 下载最新的App
                    confirmButton.setVisibility(View.GONE);     // 隐藏按钮
                    cancelButton.setVisibility(View.GONE);

                    progressContainer.setVisibility(View.VISIBLE);    // 展示进度条

                    downloadVersion(version);
                } else {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Runtime permissions start at API 23. Below that, the else branch downloads
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (context.checkSelfPermission(perms[0]) != PackageManager.PERMISSION_GRANTED) {
                            // Neither of these branches starts the download. This listener
                            // downloads only when the permission is already held at the moment of
                            // the tap.
                            if (activity.shouldShowRequestPermissionRationale(perms[0])) {
                                showStoragePermissionDialog();
                            } else {
                                activity.requestPermissions(perms, 101);
                            }
                        } else {
                            // 有权限
                            confirmButton.setVisibility(View.GONE);     // 隐藏按钮
                            cancelButton.setVisibility(View.GONE);

                            progressContainer.setVisibility(View.VISIBLE);    // 展示进度条

                            downloadVersion(version);
                        }
                    } else {
                        confirmButton.setVisibility(View.GONE);     // 隐藏按钮
                        cancelButton.setVisibility(View.GONE);

                        progressContainer.setVisibility(View.VISIBLE);    // 展示进度条

                        downloadVersion(version);
                    }
                }
            }
        });

        // For example, a getMforce() value of 0 or 2 leaves the cancel button visible, and tapping
        // it dismisses the dialog.
        forced = version.getMforce() == 1;

        if (forced) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

    }

    /**
     * 申请读写权限的提示
     */
    private void showStoragePermissionDialog() {
        // Explains why storage access is needed and offers a shortcut to the app's settings
        // screen. The negative button's handler is empty.
        new MyAlertDialog.AlertDialogBuilder(context)
                .setTitle("提示")
                .setMessage("请在设置中打开存储权限，才能正常下载更新")
                .setPositiveButton("前往设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = AppSettingsLauncher.appSettingsIntent(context);
                        context.startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).create().show();
    }

    /**
     * 下载app，下载完成后会直接提示安装
     *
     * @param version
     */
    public final void downloadVersion(Version version) {
        // Each call creates a new DownloadCallback tied to this dialog, with the "update"
        // directory from StorageUtils as the target.
        Downloader downloader = Downloader.getInstance(context);
        downloader.download(version.getUri(), StorageUtils.getDirectory(context, "update"), true, new DownloadCallback(this));
    }


    /**
     * 安装最新的App
     *
     * @param file
     */
    public final void installFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared with this applicationId plus
            // ".provider".
            String path = AccountManager.getInstance(context).getApplicationId() + ".provider";
            Uri contentUri = FileProvider.getUriForFile(context, path, file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        // The install screen is started on the dialog's context.
        context.startActivity(intent);
    }

    /**
     * 通过Uri安装最新的App
     *
     * @param fileUri
     */
    public final void installUri(Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Uri is passed through exactly as the downloader supplied it.
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


}
