/*
 * Side column for a short-video player that shows an article's approve, collect and comment
 * counts, toggles approve and collect, and opens the share and comment screens. initViews inflates
 * the layout, caches selected and normal icons, starts two integral-config fetches and builds an
 * ArticleActionPresenter whose listener applies each result. setData must run before any button
 * works, because it stores the article, fills the counters, picks the icons and attaches every
 * click listener. A click goes through submitApprove or submitCollect to the presenter, and its
 * onAction callback updates the article, icons and labels, reports integral tasks and posts an
 * EventBus event.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.entity.IntegralConfig;

import event.ApproveEvent;
import event.CollectEvent;
import app.feed.ArticleActionPresenter;
import integral.api.IntegralTasks;
import app.navigation.UrlRouter;
import app.startup.PrivacyPrefs;
import toast.ToastUtil;

import java.util.List;

public class RightView extends LinearLayout {

    public TextView approveText;

    public TextView collectText;

    public TextView commentText;


    public LinearLayout approveBtn;

    public LinearLayout collectBtn;

    public LinearLayout commentBtn;

    public ImageView collectImage;

    public ImageView approveImage;

    /**
     * Selected and normal drawables are swapped into collectImage and approveImage whenever the
     * state flips, so they are loaded once here and not per click.
     */
    public Drawable collectIconSel;
    public Drawable collectIconNor;

    public Drawable approveIconSel;
    public Drawable approveIconNor;

    public CommentView commentView;


    public LinearLayout shareBtn;

    public ArticleActionPresenter interactionHelper;

    public Article article;

    /**
     * Configs returned by the fetch with code 8; each one is reported as a task after a successful
     * approve. Stays null until that fetch succeeds.
     */
    public List<IntegralConfig> approveIntegrals;

    /**
     * Configs from the fetch with code 3, reported the same way after a successful collect; null
     * until loaded.
     */
    public List<IntegralConfig> collectIntegrals;
    public IntegralConfigFetcher integralLoader;

    public RightView(Context context) {
        super(context);
        initViews();
    }

    public RightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor, so the child views and icons exist before setData or any click
     * handler touches them.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.short_video_player_right, this, true);
        approveText = findViewById(R.id.approve);
        collectText = findViewById(R.id.collect);
        commentText = findViewById(R.id.comment);
        approveBtn = findViewById(R.id.approve_btn);
        collectBtn = findViewById(R.id.collect_btn);
        commentBtn = findViewById(R.id.comment_btn);
        collectImage = findViewById(R.id.collect_image);
        approveImage = findViewById(R.id.approve_image);
        shareBtn = findViewById(R.id.share_btn);
        collectIconSel = ResourcesCompat.getDrawable(getResources(), R.mipmap.viedio_collect_icon_sel, getContext().getTheme());
        // Bounds are set from the drawable's minimum size, so an icon placed as a compound
        // drawable has a definite box.
        collectIconSel.setBounds(0, 0, collectIconSel.getMinimumWidth(), collectIconSel.getMinimumHeight());
        approveIconSel = ResourcesCompat.getDrawable(getResources(), R.mipmap.viedio_appreciate_icon_sel, getContext().getTheme());
        approveIconSel.setBounds(0, 0, approveIconSel.getMinimumWidth(), approveIconSel.getMinimumHeight());

        collectIconNor = ResourcesCompat.getDrawable(getResources(), R.mipmap.viedio_collect_icon_nor, getContext().getTheme());
        // The normal icons take the selected icons' minimum sizes as bounds, so both states of a
        // button get the same box.
        collectIconNor.setBounds(0, 0, collectIconSel.getMinimumWidth(), collectIconSel.getMinimumHeight());
        approveIconNor = ResourcesCompat.getDrawable(getResources(), R.mipmap.viedio_appreciate_icon_nor, getContext().getTheme());
        approveIconNor.setBounds(0, 0, approveIconSel.getMinimumWidth(), approveIconSel.getMinimumHeight());

        integralLoader = new IntegralConfigFetcher(getContext());
        integralLoader.fetch(8, new IntegralConfigFetcher.IntegralCallback() {
            // A failed fetch is ignored; approveIntegrals stays null and approvals then report no
            // tasks. The collect fetch below behaves the same.
            @Override
            public void onFailure() {

            }

            @Override
            public void onLoaded(List list) {
                approveIntegrals = list;
            }
        });
        integralLoader.fetch(3, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onLoaded(List list) {
                collectIntegrals = list;
            }
        });
        // The listener reads the article field, so results are only handled correctly after
        // setData has stored an article; the submit methods return early while it is null.
        interactionHelper = new ArticleActionPresenter(getContext(), null, new ArticleActionPresenter.ActionListener() {
            @Override
            public void onAction(ArticleActionPresenter.ActionType type, String message, int integral) {
                switch (type) {
                    case APPROVE:
                        approveImage.setImageDrawable(approveIconSel);
                        // Each config id is reported once against this article's id and divcol; an
                        // empty or still-unloaded list skips reporting, but the count below is
                        // still updated.
                        if (approveIntegrals != null && approveIntegrals.size() > 0) {
                            for (IntegralConfig config : approveIntegrals) {
                                IntegralTasks.reportTask(getContext(),
                                        config.getId(), article.getId(), article.getDivcol(), 0);
                            }
                        }
                        // Counts change locally by one instead of being reloaded: 12 approvals
                        // become 13 and the label shows "13".
                        article.setApproveNum(article.getApproveNum() + 1);
                        article.setApproved(true);
                        approveText.setText("" + article.getApproveNum());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApproveEvent(article.getId(), true));
                        break;

                    case UNAPPROVE:
                        approveImage.setImageDrawable(approveIconNor);
                        article.setApproveNum(article.getApproveNum() - 1);
                        article.setApproved(false);
                        approveText.setText("" + article.getApproveNum());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApproveEvent(article.getId(), false));
                        break;

                    case COLLECT:
                        collectImage.setImageDrawable(collectIconSel);
                        article.setCollectNum(article.getCollectNum() + 1);
                        article.setCollected(true);
                        collectText.setText("" + article.getCollectNum());

                        if (collectIntegrals != null && collectIntegrals.size() > 0) {
                            for (IntegralConfig config : collectIntegrals) {
                                IntegralTasks.reportTask(getContext(),
                                        config.getId(), article.getId(), article.getDivcol(), 0);
                            }
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CollectEvent(article.getId(), false));
                        break;

                    case UNCOLLECT:
                        collectImage.setImageDrawable(collectIconNor);
                        article.setCollectNum(article.getCollectNum() - 1);
                        article.setCollected(false);
                        collectText.setText("" + article.getCollectNum());
                        org.greenrobot.eventbus.EventBus.getDefault().post(new CollectEvent(article.getId(), true));
                        break;
                }
            }

            @Override
            public void error(int type, String message) {
                ToastUtil.show(message);
            }
        });
    }

    public void setData(Article article) {
        // A null article leaves the previous article, counts, comment view and listeners in place.
        if (article == null) {
            return;
        }
        this.article = article;
        approveText.setText("" + article.getApproveNum());
        collectText.setText("" + article.getCollectNum());
        commentText.setText("" + article.getCommentNum());
        // A new CommentView is built each time an article is bound, so posted comments go to this
        // article's id and divcol.
        commentView = new CommentView(getContext(), article.getId(), article.getDivcol());
        commentView.setListener(new CommentView.OnCommentListener() {
            @Override
            public void onCommentPosted() {
                // The comment count is bumped locally after a post, in the same way as approve and
                // collect.
                article.setCommentNum(article.getCommentNum() + 1);
                commentText.setText("" + article.getCommentNum());
            }
        });

        // Icons follow the flags stored on the article, so a reused view shows the new article's
        // state.
        if (article.isCollected()) {
            collectImage.setImageDrawable(collectIconSel);
        } else {
            collectImage.setImageDrawable(collectIconNor);
        }

        if (article.isApproved()) {
            approveImage.setImageDrawable(approveIconSel);
        } else {
            approveImage.setImageDrawable(approveIconNor);
        }
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCollect();
            }
        });
        approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state before the click: 1 when the article is already approved, 0
                // otherwise.
                submitApprove(article.isApproved() ? 1 : 0);
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Sharing only works when the hosting context is a ShortVideoPlayerActivity; in
                // any other host the click does nothing.
                if (context instanceof ShortVideoPlayerActivity) {
                    ((ShortVideoPlayerActivity) context).showShareDialog(article);
                }
            }
        });

        commentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Without a stored privacy agreement the comment panel is not opened; a
                // BaseActivity host shows its agreement dialog instead.
                if (!PrivacyPrefs.hasPrivacyAgreement(context)) {
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).showAgreementDialog();
                    }
                    return;
                }
                commentView.show();
            }
        });
    }

    /**
     * The last argument passed to the presenter from this view is always -1.
     */
    public final void submitApprove(Integer isApproved) {
        if (article == null) {
            return;
        }

        // With an empty token the home screen is opened, and the approve request below is still
        // sent.
        if (TextUtils.isEmpty(TokenStore.getToken(getContext()))) {
            UrlRouter.openHome(getContext());
        }
        interactionHelper.approve(article.getId(),
                article.getDivcol(), isApproved, -1);
    }

    public final void submitCollect() {
        if (article == null) {
            return;
        }

        if (TextUtils.isEmpty(TokenStore.getToken(getContext()))) {
            UrlRouter.openHome(getContext());
        }
        // As with approve, the flag is the state before the click: 1 when already collected.
        interactionHelper.toggleCollect(article.getId(),
                article.getDivcol(),
                article.isCollected() ? 1 : 0,
                -1);
    }

}
