/*
 * Shows a single post passed whole in the intent and keeps its like and comment counts in step
 * with other screens through EventBus. A like tap goes to ThemeInteractor, whose result is posted
 * as a LikeEvent. This screen's own subscriber then updates the theme and redraws the counts, so
 * the change is applied once whichever screen caused it. Comments open a CommentReplyView made on
 * first use, and each CommentEvent for this post adds one to the count. The bus registration in
 * initViews is undone in onDestroy.
 */
package com.selveno.bdcircle.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.CommentReplyView;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdregion.activity.ImageViewActivity;

import app.navigation.UrlRouter;

import format.TimeFormatter;

import image.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import r2.CommentEvent;
import r2.LikeEvent;

import s2.ThemeInteractor;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

/**
 * 动态详情：作者、正文、图片，点赞与评论（评论和回复在底部弹出的评论页里）。
 */
public class CircleArtDetailsActivity extends BaseActivity {

    private CircleTheme theme;
    private TextView likeButton;
    private TextView commentButton;
    private ThemeInteractor interactor;
    private CommentReplyView commentReplyView;

    public static void start(Context context, CircleTheme theme) {
        Intent intent = new Intent(context, CircleArtDetailsActivity.class);
        intent.putExtra("theme", theme);
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_circle_art_details);
        likeButton = findViewById(R.id.btLikeLayout);
        commentButton = findViewById(R.id.btComment);
    }

    @Override
    public void initViews() {
        // The theme arrives as a deserialized copy, so count changes made here reach other screens
        // only through events, not through the object.
        theme = (CircleTheme) getIntent().getSerializableExtra("theme");
        // EventBus throws on a second registration, so the check keeps a repeated initViews from
        // failing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        findViewById(R.id.title_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvName)).setText(theme.getUserName());
        ((TextView) findViewById(R.id.tvTitle)).setText(theme.getName());
        ((TextView) findViewById(R.id.tvContent)).setText(theme.getContent());
        ((TextView) findViewById(R.id.tv_send_time)).setText(TimeFormatter.format(theme.getCreateTime()));
        ImageView picture = findViewById(R.id.imgPicture);
        // With no images the picture view is hidden. Otherwise only the first image is shown, and
        // tapping it opens the viewer at that image with the full list.
        if (theme.getImgBean() != null && !theme.getImgBean().isEmpty()) {
            ImageLoader.load(this, theme.getImgBean().get(0), picture);
            picture.setOnClickListener(v -> ImageViewActivity.start(this, theme.getImgBean().get(0),
                    theme.getImgBean().toArray(new String[0])));
        } else {
            picture.setVisibility(View.GONE);
        }
        findViewById(R.id.tvName).setOnClickListener(v -> UrlRouter.openTab(this, theme.getUserId()));
        interactor = new ThemeInteractor(this, new ThemeInteractor.Callback() {
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onLiked(String themeId, String siteId, boolean cancel) {
                EventBus.getDefault().post(new LikeEvent(cancel, themeId));
            }

            @Override
            public void onCommentLiked(String commentId, boolean cancel) {
            }

            @Override
            public void onReplyLiked(String replyId, boolean cancel) {
            }

            @Override
            public void onDeleted(String themeId) {
            }
        });
        likeButton.setOnClickListener(v -> {
            if (!TokenStore.isLoggedIn(this)) {
                UrlRouter.openLogin(this);
                return;
            }
            // Sends a like when myLike is not 1 and a cancel when it is; the counts are not
            // changed here but in onLikeEvent.
            interactor.like(theme.getId(), theme.getDivcol(), theme.getMyLike() != 1);
        });
        commentButton.setOnClickListener(v -> {
            // Created on the first tap and kept, so later taps reload comments into the same view.
            if (commentReplyView == null) commentReplyView = new CommentReplyView(this);
            commentReplyView.loadComments(theme.getId(), theme.getDivcol());
            commentReplyView.show();
        });
        showCounts();
    }

    @Override
    public void checkLogin() {

    }

    /**
     * Each label is a word plus the count; for example, myLike 1 with likes 12 gives "已赞 12" with
     * the button selected.
     */
    private void showCounts() {
        likeButton.setText((theme.getMyLike() == 1 ? "已赞 " : "赞 ") + theme.getLikes());
        likeButton.setSelected(theme.getMyLike() == 1);
        commentButton.setText("评论 " + theme.getComment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeEvent(LikeEvent event) {
        // Events for other posts are ignored, and so are events matching the state already shown,
        // so a repeated event does not count twice. For example, if the post shows as not liked
        // with 3 likes, a liked event sets myLike to 1 and likes to 4, and a second identical
        // event changes nothing.
        if (theme.getId().equals(event.getThemeId()) && (theme.getMyLike() == 1) != event.isLiked()) {
            theme.setMyLike(event.isLiked() ? 1 : 0);
            theme.setLikes(theme.getLikes() + (event.isLiked() ? 1 : -1));
            showCounts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        if (theme.getId().equals(event.getThemeId())) {
            // Every matching event adds exactly one; this screen has no other source for the
            // comment count.
            theme.setComment(theme.getComment() + 1);
            showCounts();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops events from reaching a screen that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
