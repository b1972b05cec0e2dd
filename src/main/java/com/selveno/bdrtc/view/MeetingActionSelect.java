/*
 * A centered dialog offering rename and delete for one meeting; setMeetingInfo must be called
 * first, since clicks are ignored while meetingId is null. Delete asks for confirmation before the
 * request is sent, while rename opens a text input prefilled with meetingName. Both requests go
 * through MeetingRenamePresenter, whose success callbacks show a toast and forward the result to
 * the MeetingActionListener. Errors only show the server message.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.dialog.MyAlertDialog;

import app.meeting.MeetingRenamePresenter;

import toast.ToastUtil;

/**
 * 会议操作选择弹框（重命名、删除）
 */
public class MeetingActionSelect extends BaseDialog implements View.OnClickListener {
    private TextView renameText;
    private TextView deleteText;

    public interface MeetingActionListener {
        void onRenamed(String meetingId, String meetingName);

        void onDeleted(String meetingId);
    }

    private String meetingId;
    private String meetingName;
    private MeetingActionListener listener;
    private MeetingRenamePresenter actionPresenter;


    public MeetingActionSelect(Context context) {
        super(context);
        initView(context);
    }

    private RenameInputView renameDialog;

    private void initView(Context context) {
        this.setContentView(R.layout.view_meeting_action_select);
        renameText = findViewById(R.id.meeting_rename);
        deleteText = findViewById(R.id.meeting_delete);
        configureWindow(true, Gravity.CENTER);

        // Rename success also closes and drops the input dialog. On an error the input dialog
        // stays open so the user can retry.
        actionPresenter = new MeetingRenamePresenter(context, new MeetingRenamePresenter.MeetingRenameView() {
            @Override
            public void onRenamed(String meetingId, String meetingName) {
                ToastUtil.show("修改成功");
                hideRenameDialog();
                if (listener != null) {
                    listener.onRenamed(meetingId, meetingName);
                }
            }

            @Override
            public void onDeleted(String meetingId) {
                ToastUtil.show("删除成功");
                if (listener != null) {
                    listener.onDeleted(meetingId);
                }
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });

        renameText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    public void setMeetingInfo(String meetingId, String meetingName, MeetingActionListener listener) {
        this.meetingId = meetingId;
        this.listener = listener;
        this.meetingName = meetingName;
    }

    @Override
    public void onClick(View v) {
        // Guards against clicks before setMeetingInfo; otherwise requests would be sent with a
        // null id.
        if (this.meetingId == null) {
            return;
        }
        if (v == renameText) {
            showRenameDialog();
        } else if (v == deleteText) {
            MyAlertDialog.AlertDialogBuilder builder = new MyAlertDialog.AlertDialogBuilder(getContext());
            builder.setTitle("提示").setMessage("删除当前会议？").setNegativeButton("取消", v1 -> {

            }).setPositiveButton("确定", v1 -> {
                actionPresenter.deleteMeeting(meetingId);
            }).create().show();


        }
    }

    private void showRenameDialog() {
        // The input dialog is created lazily and reused while it exists. Its send listener reads
        // the meetingId field when text is sent, so it uses the current meeting.
        if (renameDialog == null) {
            renameDialog = new RenameInputView(getContext());
            renameDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    actionPresenter.renameMeeting(meetingId, msg);
                }

                @Override
                public void dismiss(String msg) {

                }
            });
        }
        // Prefills with the name given to setMeetingInfo each time the dialog opens.
        renameDialog.setInputText(meetingName);
        renameDialog.show();
    }

    private void hideRenameDialog() {
        // dismiss is called only while showing. cancel and setting the field to null then make the
        // next rename build a fresh dialog.
        if (renameDialog != null) {
            if (renameDialog.isShowing()) {
                renameDialog.dismiss();
            }
            renameDialog.cancel();
            renameDialog = null;
        }
    }
}
