/*
 * Bottom toolbar of the meeting screen, with microphone, camera, member-list and layout buttons.
 * Mic and camera taps go to the member listener together with the button's selected state.
 * refreshAudio and refreshCamera keep that state as the inverse of the RtcManager's audio-publish
 * and local-video flags. The member and layout panels are built on first tap and then reused.
 * Listeners and the layout type are read when a button is tapped, so they must be set before the
 * user taps.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdrtc.R;

import app.rtc.RtcManager;

public class MeetingStartBottomView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so the member and layout panels can be built later, on first tap.
     */
    public Context context;

    /**
     * Each button is found by id in the inflated layout, and this view listens for clicks on all
     * four.
     */
    public LinearLayout audioButton, cameraButton, memberButton, layoutButton;

    /**
     * Handed to the layout panel each time it opens, so a value set later still takes effect.
     */
    public int layoutType;

    public RtcManager manager;

    /**
     * Gets mic and camera taps, so it must be set before either is tapped. It is also given to the
     * member panel when that panel is created.
     */
    public MeetingMemberView.MemberActionListener memberListener;

    public MeetingLayoutView.LayoutChangeListener layoutListener;

    /**
     * Both panels stay null until first shown; refresh and refreshMemberView skip the member panel
     * while it is null.
     */
    public MeetingMemberView memberView;
    public MeetingLayoutView layoutView;

    public MeetingStartBottomView(Context context) {
        super(context);
        initView(context);
    }

    public MeetingStartBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeetingStartBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating with this view as root attaches the layout's
     * children directly to it.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_meeting_start_bottom, this);
        audioButton = findViewById(R.id.meeting_start_bottom_mac);
        cameraButton = findViewById(R.id.meeting_start_bottom_camera);
        memberButton = findViewById(R.id.meeting_start_bottom_member);
        layoutButton = findViewById(R.id.meeting_start_bottom_layout);
        manager = RtcManager.getInstance();

        audioButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        memberButton.setOnClickListener(this);
        layoutButton.setOnClickListener(this);
    }

    public void refresh() {
        refreshAudio();
        if (memberView != null) {
            memberView.refreshData();
        }
    }

    public final void showLayout() {
        if (layoutView == null) {
            layoutView = new MeetingLayoutView(context);
        }
        layoutView.setLayoutType(layoutType);
        layoutView.setListener(layoutListener);
        layoutView.show();
    }

    public final void showMember() {
        // The listener is applied only when the panel is created, so setMemberListener called
        // afterwards does not reach an existing panel.
        if (memberView == null) {
            memberView = new MeetingMemberView(context);
            memberView.setListener(memberListener);
        }
        memberView.refreshData();
        memberView.show();
    }

    public void refreshMemberView() {
        if (memberView != null) {
            memberView.updateList();
        }
    }

    public void refreshCamera() {
        boolean isOn = manager.isLocalVideoOn();
        // Selected means off: with local video on, the button is not selected.
        cameraButton.setSelected(!isOn);
    }

    public void refreshAudio() {
        boolean isOn = manager.shouldPublishAudio();
        audioButton.setSelected(!isOn);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.meeting_start_bottom_mac) {
            // Sends the state from before the tap, so true means audio was off when pressed. The
            // first argument is always null here.
            memberListener.onMicClick(null, audioButton.isSelected());
        } else if (viewId == R.id.meeting_start_bottom_camera) {
            memberListener.onCameraClick(cameraButton.isSelected());
        } else if (viewId == R.id.meeting_start_bottom_member) {
            showMember();
        } else if (viewId == R.id.meeting_start_bottom_layout) {
            showLayout();
        }
    }

    public void setLayoutChangeListener(MeetingLayoutView.LayoutChangeListener listener) {
        this.layoutListener = listener;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setMemberListener(MeetingMemberView.MemberActionListener listener) {
        this.memberListener = listener;
    }
}
