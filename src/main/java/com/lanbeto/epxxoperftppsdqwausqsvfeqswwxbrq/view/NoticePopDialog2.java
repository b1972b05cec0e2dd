/*
 * A BaseDialog showing a notice's text with an open button and a close button. setNotice fills it
 * in. Both buttons close the dialog, and the open button first hands the link to UrlRouter.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;
import com.selveno.bdviews.dialog.BaseDialog;

import app.navigation.UrlRouter;

/**
 * The server's notice over the main screen: its text, and a button that opens its link when it
 * has one.
 */
public class NoticePopDialog2 extends BaseDialog implements View.OnClickListener {

    public TextView contentText;
    public TextView openButton;
    public View closeButton;
    public String url;

    public NoticePopDialog2(Context context) {
        super(context);
        setContentView(R.layout.dialog_notice_pop);
        configureWindow(false, Gravity.CENTER);
        contentText = findViewById(R.id.notice_text);
        openButton = findViewById(R.id.notice_open);
        closeButton = findViewById(R.id.no);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setNotice(String content, String url) {
        this.url = url;
        contentText.setText(content);
        // A null or empty url hides the open button, so onClick never routes an empty link.
        openButton.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Any other click, the close button included, only dismisses the dialog.
        if (v == openButton) {
            // url is the one set by the most recent setNotice call.
            UrlRouter.openUrl(url, getContext());
        }
        dismiss();
    }
}
