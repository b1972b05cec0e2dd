/*
 * Bottom dialog listing the meeting's members. refreshData copies RtcManager's list into members
 * and shows or hides the host-only controls. The adapter binds from that copy, so the list changes
 * only when refreshData or updateList runs. Button and row taps go out through
 * MemberActionListener, and the dialog changes no meeting state itself.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import app.rtc.RtcManager;

/**
 * 参会人员列表：每人的状态和麦克风；主持人点他人可管理（静音、移出），并可全体静音。邀请在这里发起。
 */
public class MeetingMemberView extends BaseDialog {
    public TextView titleView, inviteButton, muteAllButton, unmuteAllButton;
    public RecyclerView listView;
    /**
     * Snapshot the adapter reads from. Changes made in RtcManager appear only after refreshData
     * copies them again.
     */
    public final List<MeetingMember> members = new ArrayList<>();
    public final MemberAdapter adapter = new MemberAdapter();
    public MemberActionListener listener;
    public RtcManager manager;

    public MeetingMemberView(Context context) {
        super(context);
        setContentView(R.layout.view_meeting_member);
        manager = RtcManager.getInstance();
        titleView = findViewById(R.id.member_title);
        inviteButton = findViewById(R.id.member_invite);
        muteAllButton = findViewById(R.id.member_mute_all);
        unmuteAllButton = findViewById(R.id.member_unmute_all);
        listView = findViewById(R.id.member_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        inviteButton.setOnClickListener(v -> {
            if (listener != null) listener.onInvite();
        });
        muteAllButton.setOnClickListener(v -> {
            // The mute-all button sends true and the unmute-all button sends false to the same
            // listener method.
            if (listener != null) listener.onMuteAll(true);
        });
        unmuteAllButton.setOnClickListener(v -> {
            if (listener != null) listener.onMuteAll(false);
        });
        configureWindow(true, Gravity.BOTTOM);
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the members from RtcManager again; only the host sees the mute-all buttons.
     */
    public void refreshData() {
        members.clear();
        members.addAll(manager.getMembers());
        // The host check is redone on every refresh, so the buttons follow a change of host.
        int visibility = manager.isHomeowner() ? View.VISIBLE : View.GONE;
        muteAllButton.setVisibility(visibility);
        unmuteAllButton.setVisibility(visibility);
        updateList();
    }

    public void updateList() {
        // The title counts every listed member whatever their status. Members with statuses 1, 0
        // and 2 show 3, unlike the in-meeting count of the start view.
        titleView.setText("参会人员(" + members.size() + ")");
        adapter.notifyDataSetChanged();
    }

    public class MemberAdapter extends RecyclerView.Adapter<MemberHolder> {
        @NonNull
        @Override
        public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_member, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
            MeetingMember member = members.get(position);
            String name = member.getShowName();
            // The tags stack, so a host viewing their own row gets both the host and self tags.
            if (member.getHomeowner() == 1) {
                name += "(主持人)";
            }
            if (member.isSelf()) {
                name += "(我)";
            }
            holder.nameView.setText(name);
            // Status 0 reads as not answered and 2 as left. Status 1, or any other value, shows no
            // status text.
            holder.statusView.setText(member.getStatus() == 0 ? "未接听" : member.getStatus() == 2 ? "已离开" : "");
            // The mic shows off for a member who is in the meeting and sends no sound.
            boolean micOn = member.isSelf() ? manager.shouldPublishAudio() : manager.isAudioPlaying(member.getRtcId());
            holder.micView.setSelected(!micOn);
            // The mic icon shows only for status 1, so absent and departed members show their
            // status text instead.
            holder.micView.setVisibility(member.getStatus() == 1 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // Host rights are checked at tap time, not at bind time, so a change of host takes
                // effect without rebinding. Rows for oneself never open the manage menu.
                if (listener != null && manager.isHomeowner() && !member.isSelf()) {
                    listener.onMemberManage(member);
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    public static class MemberHolder extends RecyclerView.ViewHolder {
        public TextView nameView, statusView;
        public ImageView micView;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.member_name);
            statusView = itemView.findViewById(R.id.member_status);
            micView = itemView.findViewById(R.id.member_mic);
        }
    }

    /**
     * onMicClick and onCameraClick get whether the button shows off (selected); member null is the
     * user.
     */
    public interface MemberActionListener {
        void onMicClick(MeetingMember member, boolean selected);

        void onCameraClick(boolean selected);

        void onInvite();

        void onMemberManage(MeetingMember member);

        void onMuteAll(boolean mute);
    }
}
