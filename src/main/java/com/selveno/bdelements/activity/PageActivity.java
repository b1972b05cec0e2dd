/*
 * Hosts one content page described by a Page parcelable from the intent. Its title goes into the
 * header, and FragmentFactory builds the fragment for the container from the page's id, type and
 * config. updateShareUrl derives a shareable web URL from the page type and shows or hides the
 * share button. showShareMenu opens a bottom popup whose items share that URL through ShareHelper
 * or copy it to the clipboard. initBeforeLayout must run before initViews because it binds the
 * views initViews uses, and the page crosses recreation in the saved-state bundle under "page".
 */
package com.selveno.bdelements.activity;

import a2.AccountManager;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.FragmentFactory;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.image.BaseImageView;

import java.util.ArrayList;
import java.util.List;

import share.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

import clipboard.ClipboardUtil;
import app.network.NetConfig;
import app.startup.PrivacyPrefs;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

public class PageActivity extends BaseActivity {
    public final String defaultText = "";
    public Page page;
    public TextView titleView;
    public BaseImageView backButton;
    public NetErrView netErrView;
    public ImageView shareButton;
    /**
     * Starts empty and is overwritten only by a successful branch of updateShareUrl; the share and
     * copy actions send whatever it holds.
     */
    public String pageUrl = "";
    /**
     * Created on the first WeChat or Moments share and reused after that.
     */
    public ShareHelper shareHelper;
    public SharePopupWindow sharePopup;

    @Override
    public void initViews() {
        if (getIntent() != null) {
            page = getIntent().getParcelableExtra("data");
        }


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageActivity.this.closePage();
            }
        });


        // Without a page there is nothing to build, so the screen closes and no fragment, share
        // URL or share listener is set up.
        if (page == null) {
            finish();
            return;
        }

        titleView.setText(page.getTitle());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        BaseFragment fragment = FragmentFactory.createFragment(page.getId(), page.getType(), page.getConfig(), -1);
        // replace removes any fragment already in the container before adding this one, and commit
        // schedules the transaction rather than running it at once.
        ft.replace(R.id.fragment_container, fragment);
        ft.show(fragment);
        ft.commit();

        // Must come after the null check above, since updateShareUrl reads page without checking
        // it.
        updateShareUrl();
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageActivity.this.showShareMenu();
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_page);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);
        netErrView = findViewById(R.id.net_err_view);
        shareButton = findViewById(R.id.share_btn);
        netErrView.setVisibility(View.GONE);
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public void closePage() {
        finish();
    }

    public final void updateShareUrl() {
        // Type 0 links by the page's own id. Types 5, 8 and 14, and type 6, link by the "ids"
        // value inside the JSON config, and any other type hides the share button. For example, a
        // type 6 page whose config is {"ids":12} gets a URL ending in subject?id=12.
        switch (page.getType()) {
            case 0:
                pageUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/appindex/#/pages/index/page?id=" + page.getId();
                shareButton.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 8:
            case 14:
                // A null config, invalid JSON or a missing "ids" key leaves both pageUrl and the
                // button's visibility unchanged, since both assignments come after the parse
                // inside the try.
                if (page.getConfig() != null) {
                    try {
                        JSONObject object = new JSONObject(page.getConfig());
                        int id = object.getInt("ids");

                        pageUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/appindex/#/pages/index/channel?id=" + id;
                        shareButton.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                if (page.getConfig() != null) {
                    try {
                        JSONObject object = new JSONObject(page.getConfig());
                        int id = object.getInt("ids");

                        pageUrl = "https://" + NetConfig.getInstance().getHost() + "/NRpaisss/appindex/#/pages/index/subject?id=" + id;
                        shareButton.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                shareButton.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * WeChat and Moments are offered only when AccountManager returns a non-empty token; copy is
     * always listed, so with an empty token the menu has one item.
     */
    private void showShareMenu() {

        List<ShareItem> data = new ArrayList<>();
        if (!TextUtils.isEmpty(AccountManager.getInstance(this).getToken())) {
            data.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            data.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));

        }
        data.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));


        // Dims the whole window to 60% opacity behind the popup; the dismiss listener below sets
        // it back to full opacity whenever the popup closes, including on outside taps.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.6f;
        getWindow().setAttributes(params);
        sharePopup = new SharePopupWindow(this, data);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int type) {
                // 1: WeChat, 2: Moments, 5: copy link
                switch (type) {
                    case 1: {
                        // Sharing needs the privacy agreement; without it the agreement dialog is
                        // shown and nothing is shared.
                        if (!PrivacyPrefs.hasPrivacyAgreement(PageActivity.this)) {
                            showAgreementDialog();
                        } else {
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(PageActivity.this,
                                        ElementConfig.getInstance().getIcon());
                            }
                            // The second argument is 0 here and 1 for Moments below; the empty
                            // string and null are passed to ShareHelper as given.
                            shareHelper.share(PageActivity.this, 0,
                                    titleView.getText().toString(), pageUrl, "", null);
                        }
                        break;
                    }
                    case 2: {
                        if (!PrivacyPrefs.hasPrivacyAgreement(PageActivity.this)) {
                            showAgreementDialog();
                        } else {
                            if (shareHelper == null) {
                                shareHelper = new ShareHelper(PageActivity.this,
                                        ElementConfig.getInstance().getIcon());
                            }
                            shareHelper.share(PageActivity.this, 1,
                                    titleView.getText().toString(), pageUrl, "", null);
                        }
                        break;
                    }
                    case 5: {
                        // A failed copy shows no message; the toast only reports success.
                        boolean success = ClipboardUtil.copy(pageUrl, PageActivity.this);
                        if (success) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                    }
                }
                // Every branch, and any unknown type, ends by dismissing the popup, which fires
                // the dismiss listener and restores window opacity.
                sharePopup.dismiss();
            }
        });
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart and only when state was saved; it reads the same key
        // that onSaveInstanceState writes.
        page = savedInstanceState.getParcelable("page");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("page", page);
    }
}
