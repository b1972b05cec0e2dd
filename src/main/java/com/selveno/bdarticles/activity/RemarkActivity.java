/*
 * Lets the user write and send a comment on an article. initViews starts loading the points
 * configs of type 7 in the background and sets up a CommentPostPresenter. The send button trims
 * and checks the text, disables itself and posts. On success, every loaded config is reported as a
 * task for this article before the screen closes with result 200; on error, the button is enabled
 * again.
 */
package com.selveno.bdarticles.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.feed.CommentPostPresenter;

import com.selveno.bdarticles.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;

import integral.api.IntegralTasks;

import java.util.List;

import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * Writes a comment on an article (extras "artid", "divcol" and "title"). A posted comment ends the
 * screen with result code 200, and reports the comment points tasks (configs of type 7).
 */
public class RemarkActivity extends BaseActivity {
    public TextView backButton;
    public TextView titleView;
    public EditText contentEdit;
    public TextView sendButton;
    public String artId;
    public String divcol;
    public CommentPostPresenter poster;
    /**
     * Null until the fetch succeeds; a comment posted before then reports no tasks.
     */
    public List<IntegralConfig> integralConfigs;

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_remark);
        backButton = findViewById(R.id.back_btn);
        titleView = findViewById(R.id.title);
        contentEdit = findViewById(R.id.remark_edit);
        sendButton = findViewById(R.id.send_btn);
    }

    @Override
    public void initViews() {
        artId = getIntent().getStringExtra("artid");
        divcol = getIntent().getStringExtra("divcol");
        titleView.setText(getIntent().getStringExtra("title"));
        // A failed fetch is ignored, so posting still works without points.
        new IntegralConfigFetcher(this).fetch(7, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                integralConfigs = configs;
            }

            @Override
            public void onFailure() {
            }
        });
        poster = new CommentPostPresenter(this, this, new CommentPostPresenter.CommentPostListener() {
            @Override
            public void onSuccess() {
                ToastUtil.show("发表评论成功");
                if (integralConfigs != null) {
                    for (IntegralConfig config : integralConfigs) {
                        IntegralTasks.reportTask(RemarkActivity.this, config.getId(), artId, divcol, 0);
                    }
                }
                // The caller can check result code 200 to know a comment was posted.
                setResult(200);
                finish();
            }

            @Override
            public void error(int code, String msg) {
                // Re-enables the button that was disabled on send, so the user can retry.
                sendButton.setEnabled(true);
                ToastUtil.show(msg);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                // Text made only of whitespace counts as empty and is not sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show("请输入评论内容");
                    return;
                }
                // Stays disabled until the presenter answers, which blocks a second post of the
                // same text.
                sendButton.setEnabled(false);
                poster.postComment(artId, divcol, content);
            }
        });
    }

    /**
     * Overridden empty, so this screen runs no login check of its own.
     */
    @Override
    public void checkLogin() {
    }
}
