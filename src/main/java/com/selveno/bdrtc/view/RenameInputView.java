/*
 * A centered text-input dialog preset with the rename title, hint and confirm label. Prefilling
 * and the send handler are left to the code that opens it.
 */
package com.selveno.bdrtc.view;

import android.content.Context;

import com.selveno.bdviews.dialog.InputTextMsgDialog;

/**
 * 会议重命名输入框
 */
public class RenameInputView extends InputTextMsgDialog {

    public RenameInputView(Context context) {
        super(context, com.selveno.bdviews.R.style.asdk_dialog_center);
        setTitle("修改会议名称");
        setHint("请输入会议名称");
        setConfirmText("确定");
    }
}
