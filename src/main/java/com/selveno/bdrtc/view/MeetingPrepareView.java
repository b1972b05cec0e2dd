/*
 * Shows the pre-meeting setup screen, with microphone and camera toggles, a camera flip, a title
 * field and an optional allow-code checkbox. Every click goes through onClick, which keeps the
 * toggle states in the buttons' selected flags and forwards each action to the PrepareListener.
 * Tapping invite checks the title and submits it together with the checkbox state.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;

import config.AppConfig;
import toast.ToastUtil;

public class MeetingPrepareView extends RelativeLayout implements View.OnClickListener {
    public RelativeLayout container;
    public ImageView closeButton, cameraReverseButton, macButton, videoButton;
    public TextView titleView, inviteView;
    public LinearLayout allowCodeContainer;
    public CheckBox allowCodeCheck;
    public PrepareListener listener;

    public interface PrepareListener {
        void onMacToggled(boolean checked);
        void onVideoToggled(boolean checked);
        void onCameraReverse();
        void onSubmit(String title, boolean allowCode);
        void close();
    }

    public MeetingPrepareView(Context context) {
        super(context);
        initView(context);
    }

    public MeetingPrepareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeetingPrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_meeting_prepare, this);
        closeButton = findViewById(R.id.meeting_prepare_close);
        cameraReverseButton = findViewById(R.id.meeting_prepare_camera_reverse);
        titleView = findViewById(R.id.meeting_prepare_title);
        macButton = findViewById(R.id.meeting_prepare_mac_btn);
        videoButton = findViewById(R.id.meeting_prepare_video_btn);
        inviteView = findViewById(R.id.meeting_prepare_member_invite);
        container = findViewById(R.id.meeting_prepare_container);
        allowCodeCheck = findViewById(R.id.meeting_prepare_allow_code);
        allowCodeContainer = findViewById(R.id.meeting_prepare_allow_code_container);

        // The allow-code option is shown only when AppConfig enables it.
        allowCodeContainer.setVisibility(AppConfig.getInstance().isAllowCodeEnabled() ? VISIBLE : GONE);
        closeButton.setOnClickListener(this);
        cameraReverseButton.setOnClickListener(this);
        macButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        inviteView.setOnClickListener(this);
    }

    public void setListener(PrepareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.meeting_prepare_close) {
            if (listener != null) {
                listener.close();
            }
        }else if (id == R.id.meeting_prepare_camera_reverse) {
            // A selected video button means the camera is off
            if (videoButton.isSelected()) {
                ToastUtil.show("您没有开启摄像头");
                return;
            }
            if (listener != null) {
                listener.onCameraReverse();
            }
        }else if (id == R.id.meeting_prepare_mac_btn) {
            if (listener != null) {
                // The listener receives the state from before the toggle, and the selected flag is
                // flipped afterwards.
                listener.onMacToggled(v.isSelected());
            }
            v.setSelected(!v.isSelected());
        }else if (id == R.id.meeting_prepare_video_btn) {
            if (listener != null) {
                listener.onVideoToggled(v.isSelected());
            }
            v.setSelected(!v.isSelected());
            // The container's enabled state is flipped along with the video toggle, so the two
            // change together.
            container.setEnabled(!container.isEnabled());
        }else if (id == R.id.meeting_prepare_member_invite) {
            submitTitle();
        }
    }

    /**
     * The title is trimmed before it is checked, so a title made only of spaces counts as empty
     * and shows a toast instead of submitting.
     */
    public final void submitTitle() {
        String title = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("请填写会议标题");
        }else {
            if (listener != null) {
                listener.onSubmit(title, allowCodeCheck.isChecked());
            }
        }
    }
}
