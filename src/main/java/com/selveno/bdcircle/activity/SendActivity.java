/*
 * Lets the user write a post and publish it to a circle. The user picks a circle, writes a title
 * and body, and attaches either images or one video through a photo dialog, a media picker or the
 * image selector. initBeforeLayout binds the views, and initViews wires the listeners and fetches
 * the points config and the circle list. onLoggedIn then opens the picker that startType asks for.
 * Picker results come back through onActivityResult into the SendGridView, and submitPost uploads
 * the attachments with FileUploader before publishCircle hands a SendCircleParam to CircleSender.
 * On success the screen posts a SendEvent, completes each fetched points task and finishes with
 * RESULT_OK.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdcircle.views.DialogChoosePhoto;
import com.selveno.bdcircle.views.SendGridView;
import com.selveno.bdcircle.views.SendTopSelectView;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.selveno.fileselector.activity.ImageSelectActivity;

import app.navigation.UrlRouter;

import mediapicker.MediaPickerFactory;
import mediapicker.MediaPicker;
import mediapicker.MediaType;

import a2.AccountManager;
import config.AppConfig;
import toast.ToastUtil;
import statusbar.StatusBarUtil;
import callback.CircleListCallback;
import callback.ReportActionCallback;
import upload.FileUploader;
import r2.SendEvent;
import integral.api.IntegralTasks;
import media.FileUriUtil;
import ui.DisplayUtils;
import presenter.CircleListLoader;
import presenter.CircleSender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布
 **/
public class SendActivity extends CheckLoginActivity  {
    /**
     * 返回键
     */
    private ImageView backButton;
    /**
     * 标题输入框
     */
    private EditText titleEdit;
    /**
     * 圈子选择框
     */
    private RelativeLayout titleBody;

    /**
     * 标题所选圈子信息
     */
    private TextView titleContent;
    /**
     * 标题箭头
     */
    private ImageView titleArrow;
    /**
     * 标题右侧发表按钮
     */
    private TextView titleRightText;
    /**
     * 内容输入框
     */
    private EditText contentEdit;
    /**
     * 网格
     */
    private SendGridView gridView;
    /**
     * 顶部圈子选择view
     */
    private SendTopSelectView topSelectView;

    /**
     * 启动方式
     */
    private int startType = 0;
    /**
     * 圈子ID
     */
    private String circleId;
    /**
     * 最大选择数量
     */
    private final int maxSelectCount = 9;

    /**
     * 选择弹框
     */
    private DialogChoosePhoto choosePhotoDialog = null;
    /**
     * 媒体选择器
     */
    private MediaPicker mediaPicker = MediaPickerFactory.getInstance().create();
    /**
     * 进度框
     */
    private CenterLoadingDialog loadingDialog;
    /**
     * 积分配置
     */
    private List<IntegralConfig> integralConfigs;
    /**
     * 圈子列表
     */
    private CircleListLoader circlePresenter;
    /**
     * 发布
     */
    private CircleSender sender;

    /**
     * 启动圈子发布页
     */
    public static void startSendActivity(Context context, String circleId, int startType) {
        // circleId may be null or empty, and then loadCircles preselects the first loaded circle;
        // startType chooses what openPickerByType opens after login.
        Intent intent = new Intent(context, SendActivity.class);
        intent.putExtra("startType", startType);
        intent.putExtra("circleId", circleId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // A missing startType extra falls back to 0, and a missing circleId stays null, which
        // loadCircles treats like an empty id.
        startType = getIntent().getIntExtra("startType", 0);
        circleId = getIntent().getStringExtra("circleId");
        // Stays blank until loadCircles shows the preselected circle's name.
        titleContent.setText("");
        //圈子选择
        topSelectView.setListener(new SendTopSelectView.OnSelectListener() {
            @Override
            public void onSelect(CircleDetail detail) {
                // Only the title text and the list closing happen here; submitPost later reads the
                // choice back through topSelectView.getSelect().
                titleContent.setText(detail.getName());
                topSelectView.hide();
            }
        });

        //积分配置
        IntegralConfigFetcher asdkConfigFetcher = new IntegralConfigFetcher(this);
        // The argument 6 is passed as is; a failure leaves integralConfigs null, so a later
        // successful post completes no points task.
        asdkConfigFetcher.fetch(6, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> data) {
                integralConfigs = data;
            }

            @Override
            public void onFailure() {

            }
        });
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //圈子选择
        titleBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCircleSelect();
            }
        });
        //发表事件
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPost();
            }
        });
        //gridView点击打开选择图片框
        gridView.setListener(new SendGridView.OnAddListener() {
            /**
             * 打开图片
             */
            @Override
            public void onAdd() {
                // The grid's add cell opens the photo dialog, which returns at once for a
                // logged-out user.
                openChoosePhotoDialog();
            }
        });
        //获取圈子列表
        loadCircles();
        //跳转检查登录
        if (!AccountManager.getInstance(this).isLoggedIn()) {
            // A logged-out user is sent home unless guest mode is on; in guest mode only the
            // default launch (startType 0) may stay, and every other startType is sent home too.
            // onRestart applies the same rules by finishing instead.
            if (!AppConfig.getInstance().isGuestMode()) {
                ToastUtil.show("");
                UrlRouter.openHome(this);
            } else {
                if (AppConfig.getInstance().isGuestMode() && startType != 0) {
                    ToastUtil.show("");
                    UrlRouter.openHome(this);
                }
            }
        }
    }

    @Override
    public void initBeforeLayout() {
        // The status bar is made transparent with light-mode styling before the layout is
        // inflated.
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setLightMode(this);
        //视图
        setContentView(R.layout.asdk_activity_send_layout);
        // Every view field is bound here, so initViews and all later methods rely on these lookups
        // having found their views.
        backButton = (ImageView) findViewById(R.id.title_back);
        titleEdit = (EditText) findViewById(R.id.s_edit_title);
        titleBody = (RelativeLayout) findViewById(R.id.title_cbody);
        titleContent = (TextView) findViewById(R.id.title_content);
        titleArrow = (ImageView) findViewById(R.id.title_arrow);
        titleRightText = (TextView) findViewById(R.id.title_rtxt);
        contentEdit = (EditText) findViewById(R.id.s_edit);
        gridView = (SendGridView) findViewById(R.id.send_grid_view);
        topSelectView = (SendTopSelectView) findViewById(R.id.top_select);
    }

    @Override
    public void onDisplayFeatureHidden() {
        //横竖屏适配
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // In portrait the grid images get the panel width less a 40dp margin; for example, a
        // 1080px panel at density 3 gives 1080 - 120 = 960px.
        int screenWidth = DisplayUtils.getPanelWidth(this);
        int margin = DisplayUtils.dpToPx(this, 40);
        int imageWidth = screenWidth - margin;
        //设置图片宽度
        gridView.setImageWidth(imageWidth);
    }

    @Override
    public void onDisplayFeatureShown() {
        //横竖屏适配
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // In full-sensor mode the whole display width is used instead of the panel width, with the
        // same 40dp deduction.
        int screenWidth = DisplayUtils.getDisplayWidth(this);
        int margin = DisplayUtils.dpToPx(this, 40);
        int imageWidth = screenWidth - margin;
        //设置图片宽度
        gridView.setImageWidth(imageWidth);
    }

    /**
     * 界面展示
     */
    @Override
    public void onLoggedIn() {
        // For a logged-out user the grid stays invisible, so nothing can be attached; once logged
        // in, the picker for startType opens straight away.
        if (!AccountManager.getInstance(this).isLoggedIn()) {
            gridView.setVisibility(View.INVISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            openPickerByType();
        }
    }

    /**
     * 将文件路径转换为Uri，Android 7.0及以上使用FileProvider
     */
    private Uri toUri(String path) {
        File file = new File(path);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(this, AppConfig.getInstance().getApplicationId() + ".provider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 显示圈子选择框
     */
    public void toggleCircleSelect() {
        // The list's visibility is the only state kept, and the arrow icon is switched to match
        // it: up while the list is open, down once it is closed.
        if (topSelectView.getVisibility() == View.VISIBLE) {
            topSelectView.hide();
            titleArrow.setImageResource(R.drawable.asdk_ic_down_black);
        } else {
            topSelectView.show();
            titleArrow.setImageResource(R.drawable.asdk_ic_up_black);
        }
    }

    /**
     * 提交发布
     */
    public void submitPost() {
        // A circle must be selected and the trimmed body must be non-empty before anything is
        // uploaded; the title may be empty.
        if (topSelectView.getSelect() == null) {
            ToastUtil.show("");
            return;
        }
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("");
            return;
        }
        // A single item of type 1 is sent as a video and a single item of type 2 as text only;
        // every other list goes through the image branch below.
        final List<SendGridView.FileItem> items = gridView.getFileList();
        boolean notpic = true;
        //判断视频和文字
        if (items.size() == 1) {
            if (items.get(0).type == 1) {
                notpic = false;
                //发表视频和文字
                Uri videoUri = items.get(0).uri;
                Uri cover = items.get(0).cover;
                // A video item without a Uri is published as text only, with no upload.
                if (videoUri == null) {
                    publishCircle(title, content, null, null, null, null, null);
                } else {
                    showLoading("正在上传视频...");
                    //视频封面和视频上传
                    final String videoTitle = title;
                    // flat holds one done flag per upload (video, cover) and urlPair holds their
                    // URLs. Whichever callback sets the second flag calls publishCircle, so the
                    // post goes out once both have finished, in either order.
                    final int[] flat = {0, 0};
                    final String[] urlPair = {null, null};
                    final String[] videoMsgs = new String[1];
                    //视频上传
                    FileUploader.upload(videoUri, this, new FileUploader.UploadCallback() {
                        @Override
                        public void callback(Files files) {
                            // The video URL and video info are stored; the server-made cover
                            // (getMcover) is used only when no cover URL has arrived by the time
                            // the video finishes.
                            flat[0] = 1;
                            urlPair[0] = files.getUrl();
                            videoMsgs[0] = files.getVideoMsg();
                            if (flat[0] == 1 && flat[1] == 1) {
                                //两个链接都获得了，没有封面时使用视频返回的封面
                                publishCircle(videoTitle, content, null, null, urlPair[0], urlPair[1] == null ? files.getMcover() : urlPair[1], videoMsgs[0]);
                            }
                        }

                        @Override
                        public void error(int code, String msg) {
                            // After a failed video upload the dialog closes and flat[0] stays 0,
                            // so the cover callback can never publish.
                            ToastUtil.show(msg);
                            dismissLoading();
                        }
                    });
                    //视频封面字段
                    if (cover == null || cover == videoUri) {
                        //没有视频封面
                        flat[1] = 1;
                    } else {
                        //封面上传
                        FileUploader.upload(cover, this, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files files) {
                                // The cover URL is stored so that whichever callback finishes last
                                // can send it.
                                flat[1] = 1;
                                urlPair[1] = files.getUrl();
                                if (flat[0] == 1 && flat[1] == 1) {
                                    //两个链接都获得了
                                    publishCircle(videoTitle, content, null, null, urlPair[0], urlPair[1], videoMsgs[0]);
                                }
                            }

                            @Override
                            public void error(int code, String msg) {
                                ToastUtil.show(msg);
                                // the post still goes out, without the picked cover
                                flat[1] = 1;
                                if (flat[0] == 1 && flat[1] == 1) {
                                    //两个链接都获得了
                                    publishCircle(videoTitle, content, null, null, urlPair[0], urlPair[1], videoMsgs[0]);
                                }
                            }
                        });
                    }
                }
            } else if (items.get(0).type == 2) {
                // A lone text item is published at once, with every media field null.
                notpic = false;
                //发表文字
                publishCircle(title, content, null, null, null, null, null);
            }
        }

        //发表图片和文字
        if (notpic) {
            // The images upload concurrently; count[0] counts finished items, and the post goes
            // out when it reaches the list size.
            showLoading("正在上传图片...");
            //上传的是图片文件
            final String finalTitle = title;
            // Each URL is appended with a leading comma, which substring(1) strips at publish
            // time, so ",u1,u2" becomes "u1,u2". sizes gets one {width,height} object per image in
            // the same completion order, so positions match the URLs.
            final StringBuilder urls = new StringBuilder();
            final JSONArray sizes = new JSONArray();
            final int[] count = {0};
            for (SendGridView.FileItem item : items) {
                //遇到非图片时计数并停止
                if (item.type != 0) {
                    count[0]++;
                    return;
                }
                if (item.uri == null) {
                    count[0]++;
                    return;
                }
                FileUploader.upload(item.uri, this, new FileUploader.UploadCallback() {
                    @Override
                    public void callback(Files files) {
                        //上传成功
                        urls.append(",").append(files.getUrl());
                        // A JSONException only leaves that size object incomplete; it is still
                        // added and counted, so the total can reach items.size().
                        JSONObject size = new JSONObject();
                        try {
                            size.put("width", files.getImgWidth());
                            size.put("height", files.getImgHeight());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sizes.put(size);
                        count[0]++;
                        if (count[0] == items.size()) {
                            publishCircle(finalTitle, content, urls.substring(1), sizes.toString(), null, null, null);
                        }
                    }

                    @Override
                    public void error(int code, String msg) {
                        // A failed image closes the dialog and is never counted, so the post is
                        // not sent.
                        ToastUtil.show(msg);
                        dismissLoading();
                    }
                });
            }
        }
    }

    /**
     * 发布
     */
    public void publishCircle(String title, String content, String img, String imgMsg, String video, String videoCover, String videoMsg) {
        // The empty message replaces the upload text while the post itself is sent.
        showLoading("");
        if (sender == null) {
            // The sender and its callback are built on the first publish and reused for later
            // ones.
            sender = new CircleSender(SendActivity.this, new ReportActionCallback() {
                @Override
                public void onSuccess() {
                    // The event carries the circleId field read from the launch intent, not the
                    // circle picked in topSelectView, because the local declared below is out of
                    // scope here.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SendEvent(circleId));
                    //关闭进度框
                    dismissLoading();
                    //如果有积分，回调完成接口
                    if (integralConfigs != null && integralConfigs.size() > 0) {
                        //发送上传积分任务
                        for (IntegralConfig config : integralConfigs) {
                            // Each fetched points config is completed as a task after a successful
                            // post; none run if the fetch failed or returned an empty list.
                            IntegralTasks.completeTask(SendActivity.this, config.getId(), null, null);
                        }
                    }
                    ToastUtil.show("");
                    // RESULT_OK is set with no data just before the screen closes.
                    setResult(RESULT_OK, null);
                    SendActivity.this.finish();
                }

                @Override
                public void error(int code, String msg) {
                    // Here the message is only shown; the dialog is closed in this callback's own
                    // finish().
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    //关闭进度框
                    dismissLoading();
                    ToastUtil.show("");
                }
            });
        }
        // getSelect() is non-null here, because submitPost returns early when no circle is
        // selected.
        String circleId = topSelectView.getSelect().getId();
        SendCircleParam param = new SendCircleParam();
        param.setCircleId(circleId);
        param.setTitle(title);
        param.setContent(content);
        param.setImg(img);
        param.setVideo(video);
        param.setVideoCover(videoCover);
        // longText is 1 only for the default launch (startType 0) and 0 for every other startType.
        param.setLongText(startType == 0 ? 1 : 0);
        param.setVideoMsg(videoMsg);
        param.setImgMsg(imgMsg);
        sender.send(param);
    }

    //获取圈子列表加载器
    private void loadCircles() {
        // The loader is created on the first call, and each call reloads the list through it.
        if (circlePresenter == null) {
            circlePresenter = new CircleListLoader(this, new CircleListCallback<CircleDetail>() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onLoaded(List<CircleDetail> data) {
                    // The list goes to the selector even when it is null or empty, but then no
                    // circle is preselected.
                    topSelectView.setList(data);
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    // Without a launch circleId, the first circle is shown and selected; otherwise
                    // the loop looks for the circle whose id equals circleId.
                    if (TextUtils.isEmpty(circleId)) {
                        showCircleTitle(data.get(0));
                        topSelectView.setSelect(0);
                    } else {
                        boolean choosed = false;
                        for (int i = 0; i < data.size(); i++) {
                            CircleDetail detail = data.get(i);
                            if (circleId.equals(detail.getId())) {
                                showCircleTitle(detail);
                                choosed = true;
                                topSelectView.setSelect(i);
                            }
                            //默认选中第一个
                            if (!choosed) {
                                showCircleTitle(data.get(0));
                                topSelectView.setSelect(0);
                            }
                        }
                    }
                }

                @Override
                public void finish() {
                }
            });
        }
        circlePresenter.load();
    }

    /**
     * 显示圈子标题
     */
    private void showCircleTitle(CircleDetail detail) {
        titleContent.setText(detail.getName());
    }

    /**
     * 展示等待框
     *
     * @param message 提示信息
     */
    public void showLoading(String message) {
        // One dialog is reused for every loading phase; later calls only change its message before
        // showing it again.
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(this).setMessage(message).build();
        } else {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    /**
     * 关闭等待框
     */
    public void dismissLoading() {
        // Does nothing if no dialog has been created yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //单文件回调
        if (requestCode == 37376) {
            // The result carries the extras dataType, type, uri and cover: with dataType 1, uri
            // and cover are file paths that toUri converts, and with any other value they are
            // already Uris.
            if (resultCode == RESULT_OK && data != null) {
                //获取的数据类型
                int dataType = data.getIntExtra("dataType", 0);
                //获取文件类型，看是图片还是视频
                int type = data.getIntExtra("type", 0);
                //图片类型文件
                Uri photoUri = null;
                //封面文件
                Uri videoUri = null;
                if (dataType == 1) {
                    //如果数据类型是1，File类型，需要转换为uri类型
                    String path = data.getStringExtra("uri");
                    String cover = data.getStringExtra("cover");
                    if (path != null) {
                        photoUri = toUri(path);
                    }
                    if (cover != null) {
                        videoUri = toUri(cover);
                    }
                } else {
                    //uri类型直接获取
                    photoUri = data.getParcelableExtra("uri");
                    videoUri = data.getParcelableExtra("cover");
                }
                // A missing Uri, including a failed toUri, closes the screen only when the grid is
                // empty; otherwise the attachments already there are kept.
                if (photoUri == null) {
                    if (!gridView.hasFiles()) {
                        finish();
                    }
                    return;
                }
                // Type 0 is added as an image; any other type is added as a video, with the
                // returned cover or one taken from the video by FileUriUtil.getVideoCover.
                if (type == 0) {
                    //是图片
                    addPhotoUri(photoUri);
                } else {
                    //视频，是否带有封面
                    if (videoUri != null) {
                        //带封面的视频
                        addVideoUris(photoUri, videoUri);
                    } else {
                        //没有封面，从视频获取封面
                        addVideoUris(photoUri, FileUriUtil.getVideoCover(this, photoUri));
                    }
                }
            } else {
                // A cancelled or empty result closes the screen only if nothing is attached yet,
                // so backing out of the first picker leaves the page.
                if (!gridView.hasFiles()) {
                    finish();
                }
            }
        } else if (requestCode == 37888) {
            //多文件回调
            if (resultCode == RESULT_OK && data != null) {
                // From the multi selector, type 1 returns a list of image Uris under
                // image_selects; any other type returns one video Uri there, plus its cover under
                // cover_selects.
                int type = data.getIntExtra("type", 0);
                if (type == 1) {
                    ArrayList<Uri> selects = data.getParcelableArrayListExtra("image_selects");
                    gridView.addImages(selects);
                } else {
                    Uri files = data.getParcelableExtra("image_selects");
                    Uri cover = data.getParcelableExtra("cover_selects");
                    gridView.addVideo(files, cover);
                }
            } else {
                if (!gridView.hasFiles()) {
                    finish();
                }
            }
        }
    }

    /**
     * 选择图片处理
     */
    private void addPhotoUri(final Uri path) {
        // Posting to the main looper makes the grid update run on the UI thread whichever thread
        // calls this.
        if (path == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gridView.addImage(path);
            }
        });
    }

    /**
     * 选择视频处理
     */
    private void addVideoUris(final Uri path, final Uri cover) {
        // This uses the same null guard and main-thread post as addPhotoUri; cover may be null and
        // is passed on as is.
        if (path == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gridView.addVideo(path, cover);
            }
        });
    }

    /**
     * 打开拍照弹框
     */
    private void openChoosePhotoDialog() {
        // Returns at once for a logged-out user, which matches the invisible grid in onLoggedIn.
        if (!AccountManager.getInstance(this).isLoggedIn()){
            return;
        }
        if (choosePhotoDialog == null) {
            // The dialog is created on the first open; later opens only refresh its button
            // visibility.
            choosePhotoDialog = new DialogChoosePhoto(this, true) {
                @Override
                public void onWriteLongWord() {

                }

                @Override
                public void onSelectPhoto() {
                    // getLastCount gives the free slots; 0 stops with a toast, and otherwise up to
                    // that many may be picked.
                    int size = gridView.getLastCount();
                    if (size == 0) {
                        ToastUtil.show("已达到最大选择数");
                        return;
                    }
                    // The last argument is 0 when at most one file is attached and startType is
                    // nonzero, and 1 otherwise; openPickerByType passes 0 for case 6 and 1 for
                    // case 4.
                    ImageSelectActivity.startSelect(SendActivity.this, size, ((gridView.getFileList().size() <= 1 && startType != 0) ? 0 : 1));
                }

                @Override
                public void onTakePhoto() {
                    // Under the same condition the picker is opened with (BOTH, 15) as in case 3,
                    // and otherwise with (PICTURE, 0) as in case 1.
                    if (gridView.getFileList().size() <= 1 && startType != 0) {
                        //调用库自动选择拍照
                        if (mediaPicker != null) {
                            mediaPicker.open(SendActivity.this, MediaType.BOTH, 15);
                        }
                    } else {
                        //调用库自动拍照
                        if (mediaPicker != null) {
                            mediaPicker.open(SendActivity.this, MediaType.PICTURE, 0);
                        }
                    }
                }

                @Override
                public void onCancelPicked() {

                }
            };
        } else {
            choosePhotoDialog.updateButtonVisibility();
        }
        if (!choosePhotoDialog.isShowing()) {
            choosePhotoDialog.show();
        }
    }


    /**
     * 打开选择器
     */
    private void openPickerByType() {
        // startType 0, and any value outside 1 to 6, opens nothing, so files are added through the
        // grid. Cases 1 to 3 open the media picker, cases 4 and 6 open the multi selector with up
        // to maxSelectCount (9) items, and case 5 opens the single selector.
        switch (startType) {
            //拍照
            case 1:
                if (mediaPicker != null) {
                    mediaPicker.open(SendActivity.this, MediaType.PICTURE, 0);
                }
                break;
            //录制
            case 2:
                if (mediaPicker != null) {
                    mediaPicker.open(SendActivity.this, MediaType.RECORD, 15);
                }
                break;
            //拍照和录制
            case 3:
                if (mediaPicker != null) {
                    mediaPicker.open(SendActivity.this, MediaType.BOTH, 15);
                }
                break;
            case 4:
                ImageSelectActivity.startSelect(SendActivity.this, maxSelectCount, 1);
                break;
            case 5:
                ImageSelectActivity.startSingleSelect(SendActivity.this, 2);
                break;
            case 6:
                ImageSelectActivity.startSelect(SendActivity.this, maxSelectCount, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When the user comes back to this screen, the access rules from initViews are applied
        // again, finishing the screen instead of routing home.
        if (!AppConfig.getInstance().isGuestMode() && !AccountManager.getInstance(this).isLoggedIn()) {
            finish();
        }
        if (AppConfig.getInstance().isGuestMode() && startType != 0) {
            finish();
        }
    }
}
