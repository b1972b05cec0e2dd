/*
 * Shows the saved user's profile (avatar, name, sex, signature and masked phone) and sends each
 * row tap to an editor. Name, phone and signature open separate activities, while sex and avatar
 * use bottom popups on this page. A new avatar goes through checkPermissions, then openCamera or
 * pickFromGallery, then startCrop, uploadAvatar and saveUserInfo. pendingPermissionAction carries
 * the chosen action across the asynchronous permission request, and cameraFileUri and cameraUri
 * carry URIs across the launched activities. initViews uses the views bound in initBeforeLayout,
 * and refreshUserInfo reloads the page on login and on resume when ProfileManager flags a refresh.
 */
package com.selveno.bdprofile.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdprofile.R;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;

import statusbar.StatusBarUtil;
import logging.LogUtil;
import callback.IntegralCallback;
import app.navigation.UrlRouter;
import app.login.UserProfileUpdater;
import profile.ProfileManager;
import upload.FileUploader;
import settings.AppSettingsLauncher;
import dialog.MessageDialog;
import dialog.PermissionDialog2;
import x5.BottomSelectWindow;
import toast.ToastUtil;
import image.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UserProfileActivity extends NeedLoginActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Used as the log tag when the cropped image cannot be opened.
     */
    public static final String CLASS_NAME = UserProfileActivity.class.getName();

    public CircleImageView headPic;
    public TextView nameText;
    public TextView sexText;
    public TextView signatureText;
    public TextView phoneText;

    public RelativeLayout headPicEdit;
    public RelativeLayout nameEdit;
    public RelativeLayout sexEdit;
    public RelativeLayout signatureEdit;
    public RelativeLayout phoneEdit;
    public BaseImageView backButton;

    /**
     * Snapshot from UserSave, replaced by each refreshUserInfo call; the sex and avatar flows
     * change it and then call saveUserInfo.
     */
    public User user;
    /**
     * Shared by the avatar and sex popups; each show replaces the previous instance, and the item
     * listeners dismiss whichever popup is current.
     */
    public BottomSelectWindow selectPopup;
    public UserProfileUpdater userUpdater;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_user_profile);
        StatusBarUtil.setDefaultStyle(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        headPic = findViewById(R.id.headpic);
        nameText = findViewById(R.id.name);
        sexText = findViewById(R.id.sex);
        signatureText = findViewById(R.id.signature);
        phoneText = findViewById(R.id.phone);
        headPicEdit = findViewById(R.id.headpic_edit);
        nameEdit = findViewById(R.id.name_edit);
        sexEdit = findViewById(R.id.sex_edit);
        signatureEdit = findViewById(R.id.signature_edit);
        phoneEdit = findViewById(R.id.phone_edit);
        backButton = findViewById(R.id.back_btn);
    }


    @Override
    public void initViews() {
        // If no user is saved, refreshUserInfo opens the home page and returns, but the click
        // listeners below are still attached.
        refreshUserInfo();

        nameEdit.setOnClickListener(this);
        headPicEdit.setOnClickListener(this);
        sexEdit.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        signatureEdit.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Success is ignored and only errors are toasted, so the screen keeps whatever was set
        // locally before the save, such as the sex label or the cropped avatar.
        userUpdater = new UserProfileUpdater(this, this, new IntegralCallback() {
            @Override
            public void onSuccess(Object result) {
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.name_edit) {

            // The result callback ignores the result; this page re-reads the user only in onResume
            // when ProfileManager's flag is set, or in onLoggedIn.
            UserInfoEditActivity.startForResult(this, 1, user.getName(), new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                }
            });
        } else if (id == R.id.headpic_edit) {
            showAvatarPopup();
        } else if (id == R.id.sex_edit) {
            showSexPopup();
        } else if (id == R.id.phone_edit) {
            UserPhoneEditActivity.startForResult(this, new ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                }
            });
        } else if (id == R.id.signature_edit) {
            // The current signature is passed so the editor can show it as a hint.
            UserSignEditActivity.start(this, user.getAutograph());
        } else if (id == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onLoggedIn() {
        refreshUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 资料在编辑页修改后，回到本页重新读取已保存的用户
        if (ProfileManager.getInstance(this).needsRefresh) {
            // The flag is cleared before reloading so later resumes do not read the user again
            // until something sets it.
            ProfileManager.getInstance(this).setNeedsRefresh(false);
            refreshUserInfo();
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

    /**
     * Item positions are matched by label text, so changing a label here also means changing the
     * comparison in the item listener. While the popup is open, the window is dimmed to alpha 0.6,
     * and the dismiss listener restores it to 1.
     */
    public final void showAvatarPopup() {
        List<String> items = new ArrayList<>();
        items.add("拍摄");
        items.add("从相册选择");
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        selectPopup = new BottomSelectWindow(this, items, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPopup.setOutsideTouchable(true);
        selectPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        selectPopup.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if ("拍摄".equals(items.get(position))) {
                    String[] permissions;
                    // From API 33, READ_MEDIA_IMAGES takes the place of READ_EXTERNAL_STORAGE for
                    // reading images.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
                    } else {
                        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                    }
                    // Tag 0 later selects openCamera, both here and in onPermissionsGranted.
                    checkPermissions(permissions, 0);
                } else {
                    String[] permissions;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                    } else {
                        permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    }
                    // Tag 1 selects pickFromGallery; checkPermissions treats any tag other than 0
                    // the same way.
                    checkPermissions(permissions, 1);
                }

                // Dismissing fires the dismiss listener, which restores the window alpha.
                selectPopup.dismiss();
            }
        });
    }

    /**
     * Unlike the avatar popup, this one does not dim the window, although its dismiss listener
     * still sets alpha back to 1. Sex 0 means 男 and 1 means 女, the same mapping refreshUserInfo
     * uses.
     */
    public final void showSexPopup() {
        List<String> items = new ArrayList<>();
        items.add("男");
        items.add("女");
        selectPopup = new BottomSelectWindow(this, items, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPopup.setOutsideTouchable(true);
        selectPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        selectPopup.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The label changes right away, before the save finishes, and it is not reverted
                // if the update fails.
                sexText.setText(items.get(position));
                if ("男".equals(items.get(position))) {
                    // A save is sent only when the value changes. For example, if sex is already
                    // 0, tapping 男 sends no request.
                    if (user.getSex() != 0) {
                        user.setSex(0);
                        saveUserInfo();
                    }
                } else {
                    if (user.getSex() != 1) {
                        user.setSex(1);
                        saveUserInfo();
                    }
                }

                selectPopup.dismiss();
            }
        });
    }

    /**
     * One request code serves both the camera and gallery requests; the grant callback tells them
     * apart by pendingPermissionAction, not by the code.
     */
    private static final int RC_CAMERA = 1;

    /**
     * cameraUri is the MediaStore row created by startCrop as the crop output; cameraFileUri is
     * the file the camera writes to.
     */
    public Uri cameraUri;
    public Uri cameraFileUri;

    /**
     * Created once and cached, so its title and message are set only on first use.
     */
    public PermissionDialog2 permissionDialog;
    /**
     * 0打开Camera1打开相册
     */
    public int pendingPermissionAction = 0;
    public boolean cameraPermissionAsked = false;

    /**
     * If every permission is already held, the chosen action runs at once. Otherwise an
     * explanatory dialog may appear, and EasyPermissions asks; the answer arrives in
     * onPermissionsGranted or onPermissionsDenied. An empty array returns without storing the tag.
     */
    private void checkPermissions(@NonNull String[] permissions, int actionTag) {
        if (permissions.length == 0) return;
        pendingPermissionAction = actionTag;
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the first permission's rationale is checked: camera on the camera path,
                // media or storage on the gallery path.
                boolean shouldShow = shouldShowRequestPermissionRationale(permissions[0]);
                // Worked cases: on the first request, the rationale is false and the flag is
                // unset, so the dialog shows. After one denial, the rationale is true, so the flag
                // is stored and the dialog shows. Once the rationale goes false with the flag
                // stored, no dialog shows. The local field holds the value read before the store
                // in this call.
                cameraPermissionAsked = SharedPreferencesUtil.getBoolean2(this, "startCameraWithPermission", "startCamerapermissionOne");
                if (shouldShow && !cameraPermissionAsked)
                    SharedPreferencesUtil.putBoolean(this, "startCameraWithPermission", "startCamerapermissionOne", true);
                if (shouldShow || !cameraPermissionAsked) {
                    String applicationName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                    if (permissionDialog == null) {
                        permissionDialog = PermissionDialog2.getInstance(this);
                        permissionDialog.setTitle(applicationName + "需要申请摄像头、存储权限");
                        permissionDialog.setMessage(applicationName + "需申请摄像头、存储权限以便您能通过拍照上传、上传本地照片或视频更换头像服务。拒绝或取消授权不影响使用其他服务");
                    }
                    if (permissionDialog != null && !permissionDialog.isShowing()) {
                        permissionDialog.show();
                    }
                }
            }
            // The request is sent whether or not the dialog was shown; below API 23 no dialog
            // logic runs.
            EasyPermissions.requestPermissions(this, "需要获取您的相册、照相使用权限",
                    RC_CAMERA, permissions);
        } else {        // Already have permission, do the thing
            if (actionTag == 0) openCamera();
            else pickFromGallery();
        }
    }

    private void openCamera() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file goes in the app's external Pictures directory and is named with the current
        // millisecond timestamp.
        String savePath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg";

        File outputImage = new File(savePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraFileUri = FileProvider.getUriForFile(this, getApplicationInfo().processName + ".provider", outputImage);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraFileUri = Uri.fromFile(outputImage);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);

        launchIntent(cameraIntent, new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                ActivityResult actResult = (ActivityResult) result;
                int resultCode = actResult.getResultCode();
                // Only a completed shot moves on to cropping; a cancelled camera leaves everything
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    //这里我们把图片传过去裁剪
                    startCrop(cameraFileUri);
                }
            }
        });
    }

    /**
     * Opens any app that can return image content; a result without data is ignored.
     */
    public final void pickFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");//相片类型
        launchIntent(galleryIntent, new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                ActivityResult actResult = (ActivityResult) result;
                int resultCode = actResult.getResultCode();
                if (resultCode == Activity.RESULT_OK && actResult.getData() != null) {
                    Uri src = actResult.getData().getData();
                    startCrop(src);
                }

            }
        });
    }

    /**
     * Sends the image to the system crop action for a square 150 by 150 result. A new MediaStore
     * row is created as the output target before launching. On success, the row is decoded,
     * uploaded and shown as the avatar.
     */
    private void startCrop(Uri srcImage) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop app read the source, which may be a FileProvider or picker content Uri,
        // and write the output row.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(srcImage, "image/*");
        //支持裁剪
        intent.putExtra("crop", "true");
        //缩放
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        //不启动人脸识别
        intent.putExtra("noFaceDetection", true);
        Uri outputUri;
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        // 执行insert操作，向系统文件夹中添加文件
        // EXTERNAL_CONTENT_URI代表外部存储器，該值不变
        long photoTime = System.currentTimeMillis();
        values.put(MediaStore.Images.Media.DATE_TAKEN, photoTime);
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        // Marks the row as private.
        values.put(MediaStore.Images.Media.IS_PRIVATE, 1);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "" + photoTime);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.TITLE, "图片");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from API 29; on those versions the row is placed under
            // DCIM.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        // The row's URI is kept in a field because the result callback reads it later.
        cameraUri = getContentResolver().insert(uri, values);
        outputUri = cameraUri;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Putting the output URI in ClipData makes the read and write grant flags apply to it as
        // well as to the data URI.
        intent.setClipData(ClipData.newRawUri("", outputUri));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        launchIntent(intent, new ActivityResultCallback() {
            @Override
            public void onActivityResult(Object result) {
                ActivityResult actResult = (ActivityResult) result;
                int resultCode = actResult.getResultCode();
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The upload starts first, and then the local row is shown at once instead
                        // of waiting for the uploaded URL. The callback reads the field when it
                        // runs, so a later startCrop call would change which row it reads.
                        Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cameraUri));
                        uploadAvatar(bitmap);
                        ImageLoader.load(UserProfileActivity.this, cameraUri, headPic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
                    } catch (FileNotFoundException e) {
                        // A missing row is only logged; no upload happens and the avatar stays
                        // unchanged.
                        Log.e(CLASS_NAME, "file not found", e);
                    }

                }
            }
        });
    }


    /**
     * On success, the returned URL becomes the user's photo and the profile is saved; on failure,
     * the message is toasted and the user is left unchanged.
     */
    private void uploadAvatar(Bitmap bitmap) {
        FileUploader.upload(bitmap, this, new FileUploader.UploadCallback() {

            @Override
            public void error(int status, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void callback(Files files) {
                String url = files.getUrl();
                user.setPhoto(url);
                saveUserInfo();
            }
        });

    }

    /**
     * Sends a new User that holds only id, autograph, birthday, photo, sex and name from the
     * snapshot; any other fields, phone among them, keep the new object's defaults.
     */
    private void saveUserInfo() {
        User u = new User();
        u.setId(user.getId());
        u.setAutograph(user.getAutograph());
        u.setBirthday(user.getBirthday());
        u.setPhoto(user.getPhoto());
        u.setSex(user.getSex());
        u.setName(user.getName());
        u.setBirthday(user.getBirthday());
        userUpdater.updateUser(u);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions reads these results and calls onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List perms) {
        // Hides the explanatory dialog shown by checkPermissions, fetched again through
        // getInstance instead of the cached field.
        if (PermissionDialog2.getInstance(this) != null && PermissionDialog2.getInstance(this).isShowing()) {
            PermissionDialog2.getInstance(this).dismiss();
        }

        // Runs the action saved in checkPermissions, because the request code alone cannot tell
        // camera from gallery.
        if (pendingPermissionAction == 0) openCamera();
        else pickFromGallery();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List perms) {
        LogUtil.debug("openCameraWithPermission: " + requestCode);
        if (PermissionDialog2.getInstance(this) != null && PermissionDialog2.getInstance(this).isShowing()){
            PermissionDialog2.getInstance(this).dismiss();
        }
        // Offers Cancel, or a button that opens the app's system settings so the user can grant
        // the permissions by hand.
        MessageDialog dialog = new MessageDialog(this);
        String applicationName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
        dialog.setTitle(applicationName + "需要申请摄像头和存储权限");
        dialog.setMessage(applicationName + "需申请摄像头和存储权限以便您能通过拍照上传、上传本地照片或视频实现更换头像服务。拒绝或取消授权不影响使用其他服务");
        dialog.setNegativeButton("取消", new MessageDialog.NegativeListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("去设置", new MessageDialog.PositiveListener() {
            @Override
            public void onClick() {
                AppSettingsLauncher.open(UserProfileActivity.this, null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reloads everything from UserSave. A missing user sends the app to the home page and leaves
     * the views unchanged.
     */
    public final void refreshUserInfo() {

        user = UserSave.getUser(this);
        if (this.user == null) {
            UrlRouter.openHome(this);
            return;
        }
        ImageLoader.load(this, user.getPhoto(), headPic, R.mipmap.not_logged_in_icon, R.mipmap.not_logged_in_icon);
        nameText.setText(user.getName());
        // Any sex value other than 0 is shown as 女.
        sexText.setText(user.getSex() == 0 ? "男" : "女");
        signatureText.setText(user.getAutograph());
        String phone = RSAUtil.decrypt(user.getPhone());
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first 3 and last 4 characters; for example, 12345678901 becomes
            // 123****8901. When the decrypted phone is null or empty, phoneText keeps its earlier
            // text.
            phone = phone.substring(0, 3) + "****" + phone.substring((phone.length() - 4));
            phoneText.setText(phone);
        }
    }
}
