/*
 * Bottom dialog for creating or editing a scheduled live preview, made of a title and a start
 * time. With a null liveItem, submitting creates a live under circleId; otherwise it updates that
 * item. The title is edited in a separate text-input dialog, and each title or date change
 * recomputes whether submit is enabled. Submit checks the title length, remembers the text and
 * time, and calls the API, whose success callback tells the listener and closes the dialog.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.bdviews.pickerviw.DateTimePickerView;

import java.util.Calendar;

import t6.DateFormatter;

import v4.LiveEditApi;

import toast.ToastUtil;

public class PreviewEditBottomWindow extends AppCompatDialog implements View.OnClickListener {

    private DateTimePickerView datePicker;
    private TextView submitButton;
    private TextView titleView;
    private InputTextMsgDialog inputDialog;
    private Context context;
    private PreLiveItem liveItem;
    private String circleId;
    private OnPreviewEditListener listener;
    /**
     * Set in onClick just before the API call and read in onSuccess, so the listener gets exactly
     * the values that were submitted.
     */
    private Long selectedTimeMillis;
    private String editedText;
    private LiveEditApi liveEditApi;

    public PreviewEditBottomWindow(Context context, String circleId, PreLiveItem liveItem) {
        super(context);
        setContentView(R.layout.view_preview_edit_bottom);
        this.circleId = circleId;
        this.liveItem = liveItem;
        this.context = context;
        titleView = findViewById(R.id.title);
        submitButton = findViewById(R.id.sub_btn);
        datePicker = findViewById(R.id.date_picker);
        datePicker.setStartDate(Calendar.getInstance());
        if (liveItem != null) {
            datePicker.setSelectedDate(new DateFormatter(liveItem.getStartTime()).toCalendar());
            titleView.setText(liveItem.getTitle());
        }
        // An error only shows the message and leaves the dialog open, so the user can correct the
        // input and submit again.
        liveEditApi = new LiveEditApi(context, null, new LiveEditApi.Callback() {
            @Override
            public void onSuccess() {
                ToastUtil.show("设置成功");
                if (listener != null) {
                    listener.onEdited(editedText, selectedTimeMillis);
                }
                dismiss();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });
        submitButton.setOnClickListener(this);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTitleInput(titleView);
            }
        });
        datePicker.setOnSelectedDateChangedListener(new DateTimePickerView.OnSelectedDateChangedListener() {
            @Override
            public void onSelectedDateChanged(Calendar calendar) {
                updateSubmitState();
            }
        });
        setupWindow();
        Window window = getWindow();
        if (window != null) {
            // The animation applies to the bottom-anchored full-width window set up just above.
            window.setWindowAnimations(R.style.bottom_spread_anim_style);
        }
    }

    private void setupWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCancelable(true);
        getWindow().setBackgroundDrawableResource(R.drawable.bottom_select_bg_r12);
    }

    private void updateSubmitState() {
        String title = titleView.getText().toString();
        if (liveItem == null) {
            submitButton.setEnabled(!TextUtils.isEmpty(title));
        } else {
            // In edit mode submit stays disabled while the title is empty, or while both title and
            // start time equal the stored item; e.g. the same title with the time moved one minute
            // later enables it.
            submitButton.setEnabled(!(TextUtils.isEmpty(title) || (title.equals(liveItem.getTitle()) && datePicker.getSelectedDate().getTimeInMillis() == liveItem.getStartTime())));
        }
    }

    private void showInputDialog() {
        inputDialog.show();
    }

    private void showTitleInput(View view) {
        // The previous dialog is always dismissed, cancelled and set to null, so the null check
        // below always builds a new dialog seeded with the current title.
        dismissInputDialog();
        if (inputDialog == null) {
            inputDialog = new InputTextMsgDialog(context, R.style.asdk_dialog_center);
            inputDialog.setHint("直播点什么...");
            inputDialog.setConfirmText("确定");
            inputDialog.setInputText(titleView.getText().toString());
            // 26 matches the upper limit checked in onClick.
            inputDialog.setMaxLength(26);
            inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String text) {
                    titleView.setText(text);
                    updateSubmitState();
                }

                @Override
                public void dismiss(String text) {

                }
            });
        }
        showInputDialog();
    }

    private void dismissInputDialog() {
        if (inputDialog != null) {
            if (inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog.cancel();
            inputDialog = null;
        }
    }

    public void setListener(OnPreviewEditListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Checks run in order empty, shorter than 5, longer than 26, counting Java chars; a
        // 4-character title shows the minimum-length toast and sends nothing.
        String title = titleView.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("请填写内容");
            return;
        }
        if (title.length() < 5) {
            ToastUtil.show("内容不能少于5个字");
            return;
        }
        if (title.length() > 26) {
            ToastUtil.show("内容不能多于26个字");
            return;
        }
        Calendar calendar = datePicker.getSelectedDate();
        selectedTimeMillis = calendar.getTimeInMillis();
        editedText = title;
        if (liveItem != null) {
            // Both calls send the selected time as text in the pattern "yyyy-MM-dd HH:mm:ss".
            liveEditApi.updateLive(liveItem.getId(), title,
                    new DateFormatter(calendar.getTime()).format("yyyy-MM-dd HH:mm:ss"));
        } else {
            liveEditApi.createLive(circleId, title,
                    new DateFormatter(calendar.getTime()).format("yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Rebinds the dialog for reuse: an item fills in its title and start time, while null clears
     * the title and selects the date from a default DateFormatter.
     */
    public void bindLiveItem(PreLiveItem liveItem) {
        this.liveItem = liveItem;
        datePicker.setStartDate(Calendar.getInstance());
        if (liveItem != null) {
            datePicker.setSelectedDate(new DateFormatter(liveItem.getStartTime()).toCalendar());
            titleView.setText(liveItem.getTitle());
        } else {
            titleView.setText("");
            datePicker.setSelectedDate(new DateFormatter().toCalendar());
        }
    }

    /**
     * Called only after the server call succeeds, with the submitted title and start time in
     * milliseconds.
     */
    public interface OnPreviewEditListener {
        void onEdited(String text, Long timeMillis);
    }
}
