/*
 * Builds a centered agreement dialog whose body is either a list of bold text items taken from
 * SettingsStore or, when that list is absent, one pre-line sentence built around the app name from
 * AccountManager. Every clickable view routes through the single onClick below, which tells the
 * views apart by identity. Close and refuse taps go to the AgreementListener. The two link views
 * go to the LinkListener when one is set, and otherwise open a page on the NetConfig host through
 * UrlRouter. Both listener fields are read only when a tap arrives, so they can be assigned at any
 * time after construction.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdbase.R;
import com.selveno.bdviews.dialog.BaseDialog;

import a2.AccountManager;
import app.navigation.UrlRouter;
import app.network.NetConfig;
import app.navigation.SettingsStore;
import ui.DisplayUtils;

import java.util.List;

public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public TextView closeView;
    public TextView refuseView;
    public TextView preLineView;

    public LinearLayout contentLayout;

    /**
     * May stay null, in which case close and refuse taps do nothing at all.
     */
    public AgreementListener agreementListener;

    /**
     * There is no setter, so callers assign this public field directly. When set, it takes over
     * both link taps and the built-in URLs are never opened.
     */
    public LinkListener linkListener;

    public Context context;

    public interface AgreementListener {
        void onClose();

        void onRefuse();
    }

    public interface LinkListener {
        void onUserAgreementClick();

        void onPrivacyPolicyClick();
    }

    public AgreementDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // setContentView has to run before the findViewById calls below, which search the inflated
        // dialog layout.
        setContentView(R.layout.dialog_agreement);
        configureWindow(false, Gravity.CENTER);
        userAgreementView = findViewById(R.id.user_agreement);
        privacyPolicyView = findViewById(R.id.privacy_policy);
        closeView = findViewById(R.id.close);
        refuseView = findViewById(R.id.refuse);
        preLineView = findViewById(R.id.pre_line);
        contentLayout = findViewById(R.id.content_layout);

        // This is a raw List, and each element is cast to CharSequence in the loop, so any other
        // element type throws ClassCastException.
        List items = SettingsStore.getInstance().getItems();
        if(items!=null&&!items.isEmpty()) {
            // Removes the children inflated from the layout, so that only the fetched items are
            // shown.
            contentLayout.removeAllViews();

            // Both dp values are converted to pixels once, before the loop, and reused for every
            // item.
            int padding = DisplayUtils.dpToPx(context,6);
            int itemTopMargin = DisplayUtils.dpToPx(context,5);

            for (int i = 0; i < items.size(); i++) {
                CharSequence item = (CharSequence) items.get(i);
                TextView textView = new TextView(context);
                textView.setText(item);
                textView.setTextSize(14f);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setLineSpacing(0, 1.3f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // The first item gets no top padding and every later item gets 6 dp. For three
                // items the top paddings are 0, 6 dp and 6 dp, so items are separated without
                // leaving a gap above the first.
                textView.setPadding(0, (i == 0 ? 0 : padding), 0, 0);

                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParam.topMargin = itemTopMargin;

                contentLayout.addView(textView);
            }
        }else {
            // This is the fallback when the list is null or empty. If the app name is empty, the
            // pre-line text from the layout is left unchanged.
            AccountManager accountManager = AccountManager.getInstance(context);
            String name = accountManager.getAppName();
            if (!TextUtils.isEmpty(name)) {
                preLineView.setText("《“" + name + "”隐私政策》《“" + name + "”用户协议》将帮助您了解如何保护您的个人信息和隐私，以及“" + name + "”如何收集、处理您的个人信息。");
            }
        }

        // All four views share this dialog as their click listener.
        closeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);

        privacyPolicyView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
    }

    public void setAgreementListener(AgreementListener agreementListener) {
        this.agreementListener = agreementListener;
    }


    @Override
    public void onClick(View v) {
        if (v == closeView) {
            if (agreementListener != null) {
                agreementListener.onClose();
            }
        } else if (v == refuseView) {
            if (agreementListener != null) {
                agreementListener.onRefuse();
            }
        } else if (v == privacyPolicyView) {
            if (linkListener != null) {
                linkListener.onPrivacyPolicyClick();
            } else {
                // The host is read at tap time, so the URL follows the current NetConfig host. The
                // privacy page and the user agreement page share one path and differ only in the
                // type query value.
                UrlRouter.openUrlWithTitle("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=2", context, "隐私政策");
            }
        } else if (v == userAgreementView) {
            if (linkListener != null) {
                linkListener.onUserAgreementClick();
            } else {
                UrlRouter.openUrlWithTitle("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRfx_yinsi2.html?type=0", context, "用户协议");
            }
        }
    }


}
