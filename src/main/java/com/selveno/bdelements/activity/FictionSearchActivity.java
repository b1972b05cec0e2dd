/*
 * Runs voice search on top of a web page. The page at searchUrl loads in the WebView inherited
 * from BaseLinkActivity, and SpeechHelper captures speech. Each final result is shown in the
 * native header and also passed into the page through its getKey JavaScript function. The header
 * switches between a listening box and a result line with a re-search button, driven by the speech
 * callback and the re-search click. Listening starts at launch while the search page is current,
 * on re-search, after a permission grant and after one activity result. It stops on a result and
 * in onStop, and the helper is released in onDestroy.
 */
package com.selveno.bdelements.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import statusbar.StatusBarUtil;

import app.network.NetConfig;

import com.selveno.bdelements.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.webview.activity.BaseLinkActivity;

import org.json.JSONObject;

import speech.SpeechHelper;

import settings.AppSettingsLauncher;

public class FictionSearchActivity extends BaseLinkActivity {

    /**
     * Built from the NetConfig host when the activity object is created. The contains checks treat
     * any URL that embeds it, such as the same address with ?q=x appended, as the search page.
     */
    public final String searchUrl = "https://" + NetConfig.getInstance().getHost() + "/console/intelligentQA/search.html";

    public SpeechHelper voiceHelper;

    public BaseImageView backButton;
    public TextView searchText;
    public TextView reSearchButton;
    public LinearLayout searchBox;
    public TextView currentSearchText;

    @Override
    public void showBlockedPageDialog() {
        // The dialog cannot be cancelled, so its one button, which finishes the activity, is the
        // only way out.
        new MyAlertDialog.AlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false)
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void initViews() {
        super.initViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The helper is built before initListeners, whose first step may start listening.
        initVoiceHelper();

        // url must be set before loadPage, which reads it.
        url = searchUrl;
        initWebView();
        loadPage(false);

        initListeners();
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_fiction_search);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        //设置背景透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // webView and loadingView are fields of BaseLinkActivity. They must be bound here, before
        // initViews calls initWebView.
        webView = findViewById(R.id.web);
        loadingView = findViewById(R.id.loading);

        backButton = findViewById(R.id.back);
        searchText = findViewById(R.id.search_text);
        reSearchButton = findViewById(R.id.re_search);
        searchBox = findViewById(R.id.search_box);
        currentSearchText = findViewById(R.id.search_text_current);
    }

    public void initListeners() {
        // Listening starts automatically only while the search page is loaded (or still waits for
        // the host check).
        if (webView.getUrl() == null || webView.getUrl().contains(searchUrl)) {
            startVoice();
        }

        reSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSearchButton.setVisibility(View.GONE);
                currentSearchText.setVisibility(View.GONE);
                searchText.setText("");
                searchBox.setVisibility(View.VISIBLE);

                // If the user has navigated away, the search page is reloaded instead, and
                // listening is not restarted in that branch.
                if (webView.getUrl() != null && !webView.getUrl().contains(searchUrl)) {
                    webView.loadUrl(searchUrl);
                } else {
                    startVoice();
                }
            }
        });
    }

    @Override
    public void onDisplayFeatureHidden() {
        // 设置纵向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        // 跟随传感器旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public final void initVoiceHelper() {
        // The three active callbacks drive the header: partial text fills the box, a final result
        // switches to the result state, and silence opens a dialog.
        voiceHelper = new SpeechHelper(this, this, new SpeechHelper.Callback() {
            @Override
            public void onSuccess(String result) {
                // For example, a final result of weather fills the box, shows the prefixed
                // current-search line with weather, hides the box, sends the keyword to the page
                // and stops listening.
                searchText.setText(result);
                currentSearchText.setText("当前搜索：" + result);
                reSearchButton.setVisibility(View.VISIBLE);
                currentSearchText.setVisibility(View.VISIBLE);
                searchBox.setVisibility(View.GONE);

                setSearchKeyword(result);

                stopVoice();
            }

            @Override
            public void onNoSpeechTimeout() {
                // After silence, the dialog offers to listen again with the same helper or to
                // leave the page.
                new MyAlertDialog.AlertDialogBuilder(FictionSearchActivity.this)
                        .setTitle("提示")
                        .setMessage("长时间没有接收到声音，如需继续使用请点击开始后说话")
                        .setPositiveButton("开始", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                voiceHelper.startListening();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onPartialResult(String text) {
                // Partial text only updates the box. Nothing reaches the page until onSuccess.
                searchText.setText(text);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void setSearchKeyword(String keyword) {
        // 关键字作为 JS 字符串字面量转义后传入
        final String script = "javascript:getKey(" + JSONObject.quote(keyword) + ")" ;
        // Posting to the main looper lets this be called from any thread, since WebView calls
        // belong on the UI thread. The script's return value is ignored.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    /**
     * Builds the helper if it does not exist yet, so callers need not run initVoiceHelper first.
     */
    public final void startVoice() {
        if (voiceHelper == null) {
            initVoiceHelper();
        }

        voiceHelper.startListening();
    }

    /**
     * Does nothing before the helper exists.
     */
    public final void stopVoice() {
        if (voiceHelper == null) {
            return;
        }

        voiceHelper.stopListening();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request code 39172 restarts listening, whatever resultCode holds.
        if (requestCode == 39172) {
            startVoice();
        }
    }

    @Override
    public void onDestroy() {
        // release runs only if a helper was ever created.
        if (voiceHelper != null) {
            voiceHelper.release();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 123 is handled. The first grant result chooses between listening and a
        // non-cancellable dialog whose buttons go to settings or close the page.
        if (requestCode == 123) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startVoice();
            }else {
                // 设置麦克风权限
                new MyAlertDialog.AlertDialogBuilder(FictionSearchActivity.this)
                        .setTitle("提示")
                        .setMessage("使用语音搜索需要使用麦克风")
                        .setCancelable(false)
                        .setPositiveButton("去设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 去设置
                                AppSettingsLauncher.open(FictionSearchActivity.this, null);
                            }
                        })
                        .setNegativeButton("关闭页面", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    @Override
    public void onStop() {
        // Listening stops whenever the activity stops. Nothing here restarts it on return, so only
        // the paths that call startVoice do.
        if (voiceHelper != null) {
            voiceHelper.stopListening();
        }
        super.onStop();
    }
}
