/*
 * Bottom-sheet dialog that lists the comments on one target, identified by targetId and
 * targetType, and lets the user post new ones. onCreate binds the views, fetches integral configs
 * and calls initList. initList builds the adapter, a scroll listener for paging, a
 * CommentPostPresenter and a CommListPresenter, then loads page 1. Paging is guarded by the
 * loading flag, which loadComments sets and the loader's finish callback clears. A successful post
 * resets to page 1, reports integral tasks, notifies the listener and posts a CommentEvent on
 * EventBus.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.CommListPresenter;
import app.feed.CommentPostPresenter;
import app.navigation.UrlRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoCommentAdapter;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.image.BaseImageView;
import integral.api.IntegralTasks;
import org.greenrobot.eventbus.EventBus;
import event.CommentEvent;
import toast.ToastUtil;
import com.selveno.bdconnector.data.TokenStore;

import java.util.ArrayList;
import java.util.List;

public class CommentView extends BaseDialog {

    public RecyclerView commentList;
    public TextView noRemarkText;
    public TextView remarkText;
    public BaseImageView closeButton;
    public ShortVideoCommentAdapter adapter;
    public final Context context;
    public LinearLayoutManager layoutManager;
    public final String targetId;
    public final String targetType;
    public final List comments = new ArrayList();
    public OnCommentListener listener;
    public CommListPresenter commentLoader;
    public CommentPostPresenter commentSubmitter;
    public List integralConfigs;
    /**
     * True while a list request is in flight; further loadComments calls are ignored until finish
     * clears it.
     */
    public boolean loading = false;
    /**
     * Next page to request, starting at 1; it advances only when a page returns items.
     */
    public int page = 1;
    /**
     * Pixels scrolled when the input dialog opened, reversed when that dialog reports dismissal.
     */
    public int scrollOffset;
    public InputTextMsgDialog inputDialog;

    public CommentView(@NonNull Context context , String targetId , String targetType) {
        super(context, R.style.BottomSheetDialogStyle);
        this.targetId = targetId;
        this.targetType = targetType;
        // ToastUtil is initialized here, before any callback in this dialog calls ToastUtil.show.
        ToastUtil.init(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_comment_view);
        commentList = findViewById(R.id.recyclerview);
        noRemarkText = findViewById(R.id.no_remark);
        remarkText = findViewById(R.id.remark_text);
        closeButton = findViewById(R.id.close_btn);
        configureWindow(true,Gravity.BOTTOM);

        IntegralConfigFetcher integralConfigFetcher = new IntegralConfigFetcher(getContext());
        // The fetched configs are kept for reporting tasks after a post. On failure
        // integralConfigs stays null, and the null checks then skip reporting.
        integralConfigFetcher.fetch(7, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onLoaded(List configs) {
                integralConfigs = configs;
            }
        });

        remarkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInputDialog(null);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initList();
    }

    private void showInputDialog(View offsetView){
        // Any existing input dialog is torn down first, which leaves the field null, so the check
        // below always builds a new one.
        dismissInputDialog();
        // With an anchor view, the list scrolls by that view's top so it stays visible above the
        // input. A null anchor, as passed by the remark button, scrolls nothing.
        if(offsetView != null){
            scrollOffset = offsetView.getTop();
            scrollBy(scrollOffset);
        }
        if(inputDialog == null) {
            inputDialog = new InputTextMsgDialog(getContext(), com.selveno.bdviews.R.style.asdk_dialog_center);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void dismiss(String cache) {
                    // Reverses the earlier scroll when the input dialog closes.
                    scrollBy(-scrollOffset);
                }

                @Override
                public void onTextSend(String msg) {
                    sendComment(msg);
                }
            });
        }

        showDialog();

    }

    private void dismissInputDialog() {
        if(inputDialog != null){
            if(inputDialog.isShowing()){
                inputDialog.dismiss();
            }
            // cancel follows dismiss and the reference is dropped, so the next show starts from a
            // fresh dialog.
            inputDialog.cancel();
            inputDialog = null;

        }
    }

    private void showDialog() {
        inputDialog.show();
    }

    private void initList() {
         layoutManager = new LinearLayoutManager(getContext());
         adapter = new ShortVideoCommentAdapter(comments,getContext());
        commentList.setLayoutManager(layoutManager);
        commentList.setAdapter(adapter);
        addScrollListener();
        commentSubmitter = new CommentPostPresenter(getContext(), null, new CommentPostPresenter.CommentPostListener() {
            @Override
            public void onSuccess() {
                // On success the input closes, each fetched config is reported as a task, and the
                // list reloads from page 1 so the new comment appears.
                dismissInputDialog();
                ToastUtil.show("发表评论成功");
                if(integralConfigs != null && integralConfigs.size() > 0){
                    for(Object config : integralConfigs){
                        IntegralTasks.reportTask(context,((IntegralConfig)config).getId(),null,null,0);
                    }
                }
                // Reset before loadComments, which reads page. If a load is already in flight, the
                // loading guard skips this reload.
                page = 1;
                loadComments();
                if(listener != null){
                    listener.onCommentPosted();
                }
                // Broadcast with the target id so other subscribers can react to the new comment.
                EventBus.getDefault().post(new CommentEvent(targetId));
            }

            @Override
            public void error(int cause, String message) {
                // Cause 205 also reports the integral tasks before the error message is shown.
                if(cause == 205){
                    if(integralConfigs != null && integralConfigs.size() > 0){
                        for(Object config : integralConfigs){
                            IntegralTasks.reportTask(context,((IntegralConfig)config).getId(),null,null,0);
                        }
                    }
                }
                ToastUtil.show(message);
            }
        });
        commentLoader = new CommListPresenter(getContext(), null, new CommListPresenter.CommListListener() {
            @Override
            public void onCommentsLoaded(List list) {
                if(page == 1){
                    adapter.setComments(list);
                }else{
                    adapter.appendComments(list);
                }
                // noRemarkText is hidden and page advanced only when the page has items; an empty
                // later page leaves page unchanged.
                if(list.size() > 0){
                    noRemarkText.setVisibility(View.GONE);
                    commentList.setVisibility(View.VISIBLE);
                    page++;
                }
            }

            @Override
            public void error(int cause, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Clearing the flag here lets the next scroll to the bottom request again.
                loading = false;
            }

        });
        loadComments();
    }

    private void addScrollListener(){
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last item visible, the next page loads. Example:
                // with 10 items and last visible index 9, 9 + 1 == 10, so the next page is
                // requested. An empty list gives -1, which also matches a count of 0.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    //判断是否滑到底部
                    int lastCompletePos = layoutManager.findLastVisibleItemPosition();
                    if((lastCompletePos + 1) == adapter.getItemCount()){
                        loadComments();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public final void sendComment(String text) {
        // An empty token opens the home screen through UrlRouter before the post request is made.
        if(TextUtils.isEmpty(TokenStore.getToken(getContext()))){
            UrlRouter.openHome(getContext());
        }
        commentSubmitter.postComment(targetId,targetType,text);
    }

    public final void loadComments() {
        if(loading){
            return;
        }
        loading = true;
        // Pages are fixed at 10 comments.
        commentLoader.loadList(page,10,targetId,targetType);
    }

    public interface OnCommentListener{
        void onCommentPosted();
    }

    public void setListener(OnCommentListener listener) {
        this.listener = listener;
    }

    public void scrollBy(int offset){
        // Failures from smoothScrollBy are caught and printed, so a scroll request never passes an
        // exception to its caller.
        try {
            commentList.smoothScrollBy(0,offset);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
