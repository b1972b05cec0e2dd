/*
 * Full-screen display of one pinned meeting member. setData records the member as pinned in
 * RtcManager. It then either moves the member's video view into the container or shows a
 * placeholder, and fills in the name, tag, mic-off icon and manage button. updateControls and
 * updateNoCamera look up the pinned member again from the manager and refresh only their own
 * parts, without moving video. They rely on an earlier setData having pinned a member that the
 * manager knows. hide detaches the video and hides the whole view.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;

import app.rtc.RtcManager;

public class MeetingStartFullView extends RelativeLayout {

    /**
     * The video view last fetched by setData. hide removes it from the container.
     */
    public View contentView;

    public Context context;

    public FrameLayout container;

    public ImageView macDisableIcon;

    public TextView userNameView, tagView, manageView;

    public NoCameraView noCameraView;

    /**
     * Gets manage-button taps with the displayed member; it may be null, and then taps do nothing.
     */
    public MemberClickListener listener;

    public RtcManager manager;

    public MeetingStartFullView(Context context) {
        super(context);
        initView(context);
    }

    public MeetingStartFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeetingStartFullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_meeting_start_full, this);
        container = findViewById(R.id.full_screen_container);
        macDisableIcon = findViewById(R.id.full_display_mac_disable);
        manageView = findViewById(R.id.full_display_manage);
        tagView = findViewById(R.id.full_display_tag);
        userNameView = findViewById(R.id.full_display_username);
        noCameraView = findViewById(R.id.full_no_camera);
        manager = RtcManager.getInstance();
    }

    /**
     * Only the video is detached; the pinned id in the manager and the placeholder state stay as
     * they were.
     */
    public void hide() {
        container.removeView(contentView);
        this.setVisibility(GONE);
    }

    /**
     * A null id hides the view. An id the manager does not know returns early, leaving the display
     * and the previous pin unchanged.
     */
    public void setData(final String rtcId) {
        if (rtcId == null) {
            this.setVisibility(GONE);
            return;
        }
        final MeetingMember member = manager.getMemberByUserId(rtcId);
        if (member == null) {
            return;
        }
        // The previous pin is read before it is overwritten, because it decides below whether the
        // placeholder hides at once or after a delay.
        final String pinned = manager.getPinnedId();
        manager.setPinnedUserId(rtcId);
        this.setVisibility(VISIBLE);

        // Fetched even when the placeholder is shown, so hide can still remove it.
        contentView = manager.getRemoteView(rtcId);

        if (manager.isHomeowner()) {
            manageView.setVisibility(VISIBLE);
            // A new click listener replaces the old one on each call, capturing the member being
            // shown now.
            manageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberClick(member);
                    }
                }
            });
        } else {
            manageView.setVisibility(GONE);
        }

        userNameView.setText(member.getShowName());
        tagView.setVisibility(member.getHomeowner() == 1 ? VISIBLE : GONE);
        if (member.isSelf()) {
            // For the local member the icon tracks audio publishing. For others it shows only when
            // status is 1 and no audio is playing for their id.
            macDisableIcon.setVisibility((manager.shouldPublishAudio() ? GONE : VISIBLE));
        } else {
            macDisableIcon.setVisibility((member.getStatus() == 1 && !manager.isAudioPlaying(member.getRtcId())) ? VISIBLE : GONE);
        }
        int status = member.getStatus();

        // The remote-video check also applies to the local member, so that member's video shows
        // only when both isLocalVideoOn and isRemoteVideoOn are true for its id.
        if ((member.isSelf() && !manager.isLocalVideoOn()) || !manager.isRemoteVideoOn(member.getRtcId())) {
            noCameraView.setVisibility(VISIBLE);
            // Status 1 shows the member's name as selected, and 0 and 2 show fixed labels as
            // unselected. Any other value leaves the previous text and state in place.
            if (status == 1) {
                noCameraView.setData(member.getShowName());
                noCameraView.setSelected(true);
            } else if (status == 0) {
                noCameraView.setData("未接听");
                noCameraView.setSelected(false);
            } else if (status == 2) {
                noCameraView.setData("已离开");
                noCameraView.setSelected(false);
            }
        } else {
            if (contentView != null) {
                ViewParent parent = contentView.getParent();
                // A view can have only one parent, and addView throws IllegalStateException if it
                // is still attached elsewhere, such as in a grid cell.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(contentView);
                }
                // Clears whatever was shown before, including the previous pin's video.
                container.removeAllViews();
                container.addView(contentView);
                manager.updateRemoteScribe(rtcId, true, System.currentTimeMillis());
            }
            // On the first pin the placeholder hides at once. When switching from another pin it
            // stays over the new video for 1000 ms, unless another member is pinned by then.
            if (pinned == null) {
                noCameraView.setVisibility(GONE);
            } else {
                // postDelayed on the view runs the check on the main thread once the delay has
                // passed.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcId.equals(manager.getPinnedId())) noCameraView.setVisibility(GONE);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Refreshes the tag, mic icon and manage button for the current pin, leaving the name, video
     * and placeholder as they are.
     */
    public void updateControls() {
        MeetingMember member = manager.getMemberByUserId(manager.getPinnedId());
        tagView.setVisibility(member.getHomeowner() == 1 ? VISIBLE : GONE);
        if (member.isSelf()) {
            macDisableIcon.setVisibility((manager.shouldPublishAudio() ? GONE : VISIBLE));
        } else {
            macDisableIcon.setVisibility((member.getStatus() == 1 && !manager.isAudioPlaying(member.getRtcId())) ? VISIBLE : GONE);
        }
        if (manager.isHomeowner()) {
            manageView.setVisibility(VISIBLE);
            manageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberClick(member);
                    }
                }
            });
        } else {
            manageView.setVisibility(GONE);
        }
    }

    /**
     * Changes only the placeholder's text and selected state, not its visibility, using the same
     * status mapping as setData.
     */
    public void updateNoCamera() {
        MeetingMember member = manager.getMemberByUserId(manager.getPinnedId());
        int status = member.getStatus();
        if (status == 1) {
            noCameraView.setData(member.getShowName());
            noCameraView.setSelected(true);
        } else if (status == 0) {
            noCameraView.setData("未接听");
            noCameraView.setSelected(false);
        } else if (status == 2) {
            noCameraView.setData("已离开");
            noCameraView.setSelected(false);
        }
    }

    public void setListener(MemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that opens member management from the manage button.
     */
    public interface MemberClickListener {
        void onMemberClick(MeetingMember member);
    }

}
