/*
 * Shows a centered dialog with close and refuse buttons and a message saying that, without
 * agreeing to the privacy policy and user agreement, only browsing and basic functions are
 * offered. The message embeds the app name from AccountManager. Both taps go to one optional
 * RefuseListener. Nothing in this class dismisses the dialog, so any dismissal has to come from
 * the listener or the caller.
 */
package com.selveno.bdbase.view;

import a2.AccountManager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdbase.R;
import com.selveno.bdviews.dialog.BaseDialog;

public class RefuseAgreementDialog extends BaseDialog implements View.OnClickListener {
    public TextView closeView;
    public TextView refuseView;
    public TextView refuseMessageView;

    public RefuseListener listener;
    public interface RefuseListener {
        void onClose();
        void onRefuse();
    }

    public RefuseAgreementDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_refuse_agreement);
        configureWindow(false, Gravity.CENTER);
        closeView = findViewById(R.id.close);
        refuseView = findViewById(R.id.refuse);
        refuseMessageView = findViewById(R.id.refuse_message);

        AccountManager accountManager = AccountManager.getInstance(context);
        String name = accountManager.getAppName();
        // If the app name is empty, the message from the layout is left unchanged.
        if (!TextUtils.isEmpty(name)) {
            refuseMessageView.setText("进入“"+name+"”APP前，需要先同意《“" + name + "”隐私政策》《“" + name + "”用户协议》，否则我们将无法为您提供完整的功能和服务。我们尊重您的选择权，如您选择“暂不同意”，“" + name + "”仅能向您提供部分内容的浏览和基本功能。");
        }

        // Both views share this dialog as their click listener, and onClick tells them apart by
        // identity.
        closeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
    }

    public void setListener(RefuseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v==closeView){
            // While no listener is set, taps are ignored.
            if (listener!=null){
                listener.onClose();
            }
        }else if (v == refuseView){
            if (listener!=null){
                listener.onRefuse();
            }
        }
    }
}
