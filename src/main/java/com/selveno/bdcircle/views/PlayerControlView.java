/*
 * Overlay panel drawn over each circle video player. bind fills it with a post's author, text and
 * counts, and shows a delete button only to the author; one onClick handles all its taps. Likes
 * and deletes go through a ThemeInteractor made on first use, whose callbacks post LikeEvent or
 * DeleteEvent for other screens and then update this panel. Taps elsewhere toggle the player
 * through target. The state callbacks show the centre play icon while idle or paused and hide it
 * while playing.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdviews.dialog.MyAlertDialog;

import app.navigation.UrlRouter;

import org.greenrobot.eventbus.EventBus;

import playback.PlayerManager;

import r2.DeleteEvent;
import r2.LikeEvent;

import s2.ThemeInteractor;

import toast.ToastUtil;

/**
 * 圈子视频的控制面板：单击暂停/播放；显示动态的作者和正文，点赞、评论，作者本人可删除。
 */
public class PlayerControlView extends AbsControlPanel {

    public ImageView centerPlayButton;
    public TextView nameText;
    public TextView contentText;
    public TextView likeButton;
    public TextView commentButton;
    public TextView deleteButton;

    public CircleTheme theme;
    /**
     * May be null, in which case onDeleted only posts the event.
     */
    public OnRemoveListener removeListener;
    public ThemeInteractor interactor;
    public CommentReplyView commentReplyView;

    /**
     * 动态被作者删除后回调
     */
    public interface OnRemoveListener {
        void onRemove(String id);
    }

    public PlayerControlView(Context context, String name) {
        super(context, name);
    }

    @Override
    public int getResourceId() {
        return R.layout.view_player_control;
    }

    @Override
    public void init(Context context, String name) {
        super.init(context, name);
        centerPlayButton = findViewById(R.id.center_play);
        nameText = findViewById(R.id.tvName);
        contentText = findViewById(R.id.tvContent);
        likeButton = findViewById(R.id.btLikeLayout);
        commentButton = findViewById(R.id.btComment);
        deleteButton = findViewById(R.id.btn_delete);
        // The panel and the three buttons share one listener, so onClick tells them apart by
        // identity.
        setOnClickListener(this);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    public void bind(CircleTheme theme, OnRemoveListener listener) {
        this.theme = theme;
        this.removeListener = listener;
        nameText.setText(theme.getUserName());
        // Shows the title, or the body when the title is empty.
        contentText.setText(TextUtils.isEmpty(theme.getName()) ? theme.getContent() : theme.getName());
        // 只有作者本人可以删除
        User user = UserSave.getUser(getContext());
        // The button is also hidden when no user is stored.
        deleteButton.setVisibility(user != null && theme.getUserId().equals(user.getId()) ? VISIBLE : GONE);
        showLike();
        setComment(theme.getComment());
    }

    public void setComment(int count) {
        commentButton.setText("评论 " + count);
    }

    private void showLike() {
        likeButton.setText((theme.getMyLike() == 1 ? "已赞 " : "赞 ") + theme.getLikes());
        likeButton.setSelected(theme.getMyLike() == 1);
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void onClick(View view) {
        if (view == likeButton) {
            if (!TokenStore.isLoggedIn(getContext())) {
                UrlRouter.openLogin(getContext());
                return;
            }
            // Sends a like when myLike is not 1 and a cancel when it is; the counts change only in
            // onLiked.
            interactor().like(theme.getId(), theme.getDivcol(), theme.getMyLike() != 1);
        } else if (view == commentButton) {
            // Made once per panel and reused for later taps.
            if (commentReplyView == null) commentReplyView = new CommentReplyView(getContext());
            commentReplyView.loadComments(theme.getId(), theme.getDivcol());
            commentReplyView.show();
        } else if (view == deleteButton) {
            // The delete runs only after the dialog's confirm button; the cancel button does
            // nothing.
            new MyAlertDialog.AlertDialogBuilder(getContext())
                    .setTitle("提示")
                    .setMessage("确定删除该内容？")
                    .setPositiveButton("删除", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            interactor().delete(theme.getId(), theme.getDivcol());
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).create().show();
        } else if (target != null) {
            // Any other tap on the panel pauses the player if it is playing and starts it if not,
            // and does nothing while target is null.
            if (PlayerManager.getInstance(name).isPlaying()) {
                target.pause();
            } else {
                target.start();
            }
        }
    }

    /**
     * Created on the first like or delete, using the panel's context.
     */
    private ThemeInteractor interactor() {
        if (interactor == null) {
            interactor = new ThemeInteractor(getContext(), new ThemeInteractor.Callback() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onLiked(String themeId, String siteId, boolean cancel) {
                    // 先通知列表；列表与本面板共用同一条动态时，这里不再重复计数
                    EventBus.getDefault().post(new LikeEvent(cancel, themeId));
                    // The counts change only if the theme still shows the old state. For example,
                    // with myLike 1, likes 5 and a cancel, they become 0 and 4. If an event
                    // subscriber holding this same object has already changed them, the test fails
                    // and nothing is counted twice.
                    if ((theme.getMyLike() == 1) == cancel) {
                        theme.setMyLike(cancel ? 0 : 1);
                        theme.setLikes(theme.getLikes() + (cancel ? -1 : 1));
                    }
                    showLike();
                }

                @Override
                public void onCommentLiked(String commentId, boolean cancel) {
                }

                @Override
                public void onReplyLiked(String replyId, boolean cancel) {
                }

                @Override
                public void onDeleted(String themeId) {
                    // Posted first so other screens drop the post, then the listener removes it
                    // here.
                    EventBus.getDefault().post(new DeleteEvent(themeId));
                    if (removeListener != null) removeListener.onRemove(themeId);
                }
            });
        }
        return interactor;
    }

    @Override
    public void onIdle() {
        showViews(centerPlayButton);
    }

    @Override
    public void onPaused() {
        showViews(centerPlayButton);
    }

    @Override
    public void onPlaying() {
        hideViews(centerPlayButton);
    }
}
