/*
 * Bottom-sheet dialog that lists the comments on one target, pages through them and their replies,
 * and posts new comments or replies. The constructor fetches task configs into commentList and
 * builds the list, a CommentLoader and a CommentSubmitter. The caller then calls loadComments to
 * set the target and load the first page. CommentLoader results replace or extend the adapter and
 * advance pageNumber, which pull-to-refresh resets and load-more reuses. A successful submit
 * completes each fetched task, reloads the list or reply group it affects and posts a CommentEvent
 * for the target.
 */
package com.selveno.bdcircle.views;

import a2.AccountManager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.adapter.CommentDialogFirstAdapter;
import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import c3.DataCallback;

import comment.CommentLoader;
import comment.CommentSubmitter;

import r2.CommentEvent;

import integral.api.IntegralTasks;

import app.navigation.UrlRouter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

/**
 * Function : 评论回复界面
 *
 */
public class CommentReplyView extends BaseDialog implements OnLoadMoreListener, OnRefreshListener {

    private final Context context;                  //上下文
    private float dimmingAction = 0.f;

    /**
     * Next page to request on load-more: loadComments and onRefresh set it to 1, and it rises only
     * after a non-empty page arrives, so once page 1 has loaded it is 2.
     */
    private int pageNumber = 1;            //当前页
    private int pageSize = 10;                //页大小
    private int replyPageSize = 5;            //评论回复页大小

    private InputTextMsgDialog messageDialog;               //弹出的评论输入框
    /**
     * Stays null if the fetch fails or has not answered yet, in which case a successful submit
     * completes no tasks.
     */
    private List<IntegralConfig> commentList;                   //评论任务列表
    private RecyclerView recyclerView;              //评论列表
    private CommentDialogFirstAdapter adapter;          //评论对话框适配器
    private CustomSmartRefreshLayout refreshLayout;          //动态刷新布局
    /**
     * Set only by loadComments; refresh, load-more and submits all read these values.
     */
    private String targetId;
    private String targetType;

    private CommentLoader commentLoader;            //评论加载器
    private CommentSubmitter submitter;        //回复提交器

    public CommentReplyView(Context context) {
        super(context, R.style.commentReplyAnimDialog);

        //获取评论任务
        IntegralConfigFetcher fetcher = new IntegralConfigFetcher(context);
        // The loaded list is raw and assigned unchecked; failures are ignored.
        fetcher.fetch(7, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onFailure() {
                //失败不提示
            }

            @Override
            public void onLoaded(List integralConfigs) {
                //存储评论任务列表
                commentList = integralConfigs;
            }
        });

        ToastUtil.init(context);
        this.context = context;

        // Runs after context is stored because initView hands that field to the adapter and the
        // loaders.
        initView();
    }

    /**
     * 显示评论输入框
     */
    private void showInputWindow() {
        messageDialog.show();
    }

    /**
     * 关闭评论输入框
     */
    private void dismissInputDialog() {
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            // The dialog is cancelled and dropped, not reused, so each showInputDialog call builds
            // a new one whose send listener captures the current target comment.
            messageDialog.cancel();
            messageDialog = null;
        }
    }

    /**
     * 初始化各个组件
     */
    private void initView() {
        setContentView(R.layout.asdk_dialog_bottomsheet);

        LinearLayout rootLayout = findViewById(R.id.rootLayout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Fixes the sheet at 70% of the screen height; for example, a 2000 px screen gives 1400
        // px.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.7)));

        ImageView closeButton = findViewById(R.id.dialog_bottomsheet_iv_close);
        recyclerView = findViewById(R.id.dialog_bottomsheet_rv_lists);
        RelativeLayout commentBar = findViewById(R.id.rl_comment);
        refreshLayout = findViewById(R.id.dialog_comment_refresh);
        configureWindow(true, Gravity.BOTTOM);

        //设置上拉加载和下拉刷新
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        //初始化加载器
        initLoaders();

        //设置关闭按钮点击事件
        closeButton.setOnClickListener(v-> onCloseClick(v));

        //设置评论框点击事件
        commentBar.setOnClickListener(v-> onCommentButtonClick(v));

        //评论列表适配器
        adapter = new CommentDialogFirstAdapter(context);
        adapter.setListener(new CommentDialogFirstAdapter.OnCommentActionListener() {
            // Requests the page after the comment's already loaded reply pages; for example,
            // childrenPage 2 asks for page 3 of 5 replies.
            @Override
            public void onMoreReplies(CommentItem comment) {
                //加载更多回复
                commentLoader.loadReplies(
                        comment.getId(),
                        comment.getDivcol(),
                        comment.getChildrenPage() + 1,
                        replyPageSize
                );
            }

            @Override
            public void onItemClick(CommentItem comment) {
                //触发回复填写框
                showInputDialog(comment);
            }

            @Override
            public void onUserClick(String userId) {
                //打开用户详情
                UrlRouter.openTab(context, userId);
            }
        });


        //设置列表的相关属性
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        disableItemAnimations(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 关闭界面
     * @param view 关闭按钮
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * 评论按钮点击
     * @param view 评论框按钮
     */
    private void onCommentButtonClick(View view) {
        //如果要评论那么没登录就弹出登录界面
        if (!AccountManager.getInstance(context).isLoggedIn()) {
            // Unlike CircleTitleView, only the account login is checked here; logged-out users are
            // sent home instead of seeing the input box.
            UrlRouter.openHome(context);
            ToastUtil.show("请先登录");
        } else {
            showInputDialog(null);
        }
    }

    /**
     * 进入评论列表，加载评论
     * @param newTargetId 目标id
     * @param newTargetType 目标类型
     */
    public void loadComments(String newTargetId, String newTargetType) {
        targetId = newTargetId;
        targetType = newTargetType;
        // Resets paging so the first load-more after this page asks for page 2.
        pageNumber = 1;
        commentLoader.loadComments(newTargetId, newTargetType, 1, pageSize);
    }

    /**
     * pageNumber already points past the last non-empty page, so no increment is needed here.
     */
    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        //上拉加载
        commentLoader.loadComments(targetId, targetType, pageNumber, pageSize);
    }

    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        //下拉刷新
        pageNumber = 1;
        commentLoader.loadComments(targetId, targetType, 1, pageSize);
    }

    /**
     * 关闭recycleView的动画
     * @param mRecyclerView 列表
     */
    public void disableItemAnimations(RecyclerView mRecyclerView) {
        if (mRecyclerView == null)
            return;

        // Zero durations plus disabled change animations make adapter updates appear at once; the
        // cast expects a SimpleItemAnimator, which the default RecyclerView animator is.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 弹出回复列表输入框
     * @param targetComment 回复评论
     */
    private void showInputDialog(CommentItem targetComment) {
        // Because this always sets messageDialog to null, the branch below runs every time.
        dismissInputDialog();
        if (messageDialog == null) {
            messageDialog = new InputTextMsgDialog(getContext(),
                    com.selveno.bdviews.R.style.asdk_dialog_center);

            //给输入框添添加监听事件
            messageDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    // A null target, as passed from the comment bar, posts a top-level comment.
                    if (targetComment == null) {
                        //直接发表评论
                        submitter.submitComment(targetId, targetType, msg);
                    } else {
                        //评论回复设置目标
                        if (targetComment.getParentId() == null || targetComment.getParentDivcol() == null) {
                            // A comment without a parent is top-level, so it is both the thread
                            // root and the one replied to; otherwise the reply is filed under the
                            // comment's parent while still addressing the tapped comment.
                            submitter.submitReply(targetId, targetType, msg,
                                    targetComment.getId(), targetComment.getDivcol(),
                                    targetComment.getId(), targetComment.getDivcol());
                        } else {
                            submitter.submitReply(targetId, targetType, msg,
                                    targetComment.getParentId(), targetComment.getParentDivcol(),
                                    targetComment.getId(), targetComment.getDivcol());
                        }
                    }

                }

                @Override
                public void dismiss(String msg) { }
            });
        }
        showInputWindow();
    }

    /**
     * 初始化加载器
     */
    private void initLoaders() {
        //评论加载器
        commentLoader = new CommentLoader(context, new CommentLoader.Callback() {
            @Override
            public void error(int errId, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onCommentsLoaded(List comments, boolean isRefresh) {
                //更新适配器数据
                if (isRefresh) {
                    // isRefresh decides between replacing the list and appending a page.
                    adapter.setComments(comments);
                } else {
                    adapter.appendComments(comments);
                }
                //增加评论页数
                if (comments.size() > 0) {
                    // An empty page leaves pageNumber unchanged, so the next load-more asks for
                    // the same page again.
                    pageNumber++;
                }
            }

            @Override
            public void onRepliesLoaded(String commentId, List replies, boolean isRefresh) {
                //加载子项回复
                adapter.updateChildren(commentId, replies, isRefresh);
            }

            @Override
            public void finish() {
                // Both are ended because the same callback serves refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

        //评论回复提交器
        submitter = new CommentSubmitter(context, new DataCallback() {
            @Override
            public void onSuccess(Object data) {
               onCommentSent((CommentAndReplyParam) data);
            }

            /**
             * 评论发送成功
             * @param cdata 评论回复数据
             */
            public void onCommentSent(CommentAndReplyParam cdata) {
                // After the toast, the method completes the tasks, reloads the affected list, then
                // posts the target id on the default EventBus so subscribers can update its
                // comment count.
                ToastUtil.show("发表评论成功");

                //完成对应任务
                if (commentList != null && commentList.size() > 0) {
                    // Each fetched config completes its task by id, with both extra arguments
                    // null.
                    for (IntegralConfig integralConfig : commentList) {
                        IntegralTasks.completeTask(
                                context,
                                integralConfig.getId(),
                                null,
                                null
                        );
                    }
                }

                // A top-level comment reloads from page 1 as one large page covering the pages
                // fetched so far; for example, pageNumber 3 and pageSize 10 request 30 comments.
                if (cdata.getParentId() == null) {
                    //从第一页加载所有评论
                    commentLoader.loadComments(
                            targetId,
                            targetType,
                            1,
                            pageNumber * pageSize
                    );
                } else {
                    //获取子评论已加载的页数
                    int count = adapter.getChildPage(cdata.getParentId());
                    // Counts reply pages already shown under the parent; with 0 nothing is
                    // reloaded, while 2 pages reload as page 1 holding 10 replies.
                    if (count > 0) {
                        //加载子评论回复
                        commentLoader.loadReplies(
                                cdata.getParentId(),
                                cdata.getParentDivcol(),
                                1,
                                count * replyPageSize
                        );
                    }
                }

                //更新评论数量
                EventBus.getDefault().post(new CommentEvent(targetId));
            }

            @Override
            public void error(int errId, String msg) {

                // Error code 102 is shown as submitted and awaiting review rather than with the
                // server message.
                if (errId == 102) {
                    ToastUtil.show("提交成功，请耐心等待审核");
                } else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void finish() {

            }
        });
    }
}
