/*
 * Shows a full-screen incoming-call dialog with the inviter's name and photo. Its two buttons only
 * forward to the Listener, and neither closes the dialog itself, so the caller decides what
 * joining or declining does. Call setListener and setInviter before show.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdviews.dialog.BaseDialog;

import image.ImageLoader;

/**
 * 来电界面：谁邀请你入会，接听或挂断
 */
public class MeetingDialingView extends BaseDialog {
    public ImageView photoView;
    public TextView nameView;
    public Listener listener;

    public MeetingDialingView(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.view_meeting_dialing);
        photoView = findViewById(R.id.dialing_photo);
        nameView = findViewById(R.id.dialing_name);
        findViewById(R.id.dialing_join).setOnClickListener(v -> {
            // With no listener set, the tap is ignored and the dialog stays up.
            if (listener != null) listener.onJoin();
        });
        findViewById(R.id.dialing_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
        configureWindow(true, Gravity.CENTER);
        // Back presses cannot cancel the dialog, so it is left through the join or cancel
        // handlers.
        setCancelable(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setInviter(String name, String photo) {
        // A null name shows an empty line rather than a half-built sentence. A name such as "A"
        // shows as "A" followed by the invitation phrase.
        nameView.setText(name == null ? "" : name + " 邀请您加入视频会议");
        ImageLoader.load(getContext(), photo, photoView, R.mipmap.pic_loading, R.mipmap.pic_loading);
    }

    public interface Listener {
        void onJoin();

        void onCancel();
    }
}
