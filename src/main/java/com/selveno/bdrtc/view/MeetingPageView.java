/*
 * Shows one page of meeting members as a tiled grid, each tile with a name, microphone icons, a
 * tag, a camera-flip button and either a video view or a placeholder. A caller supplies the page's
 * members and size through updateMembers, and MemberAdapter binds each tile from the members list.
 * Live call state is read from the shared RtcManager instance. The setUserInfo, setUserStatus and
 * setVolume methods update a single tile that is already on screen, without rebinding the whole
 * grid. The show flag marks the page the user is looking at, and only that page asks the manager
 * to subscribe to remote video.
 */
package com.selveno.bdrtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.entity.MeetingMember;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.list.NoScrollListview;

import app.rtc.RtcManager;
import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingPageView extends LinearLayout {
    public Context context;
    public NoScrollListview listView;
    /**
     * Holds this page's members in tile order, so a tile's adapter position is also its index in
     * this list.
     */
    public List<MeetingMember> members;
    public MemberAdapter adapter;
    public GridLayoutManager layoutManager;
    public int itemWidth;
    public int itemSpacing;
    /**
     * The shared RtcManager singleton, which answers every question about video, audio and
     * pinning.
     */
    public RtcManager meetingManager;
    public ItemListener itemListener;
    /**
     * True only while this page is the selected one, and it gates updateRemoteScribe in
     * onBindViewHolder.
     */
    public boolean show = false;

    public MeetingPageView(Context context) {
        super(context);
        initView(context);
    }

    public MeetingPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MeetingPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns the user ids in tile order; the pager passes them to updateShowingMembers when this
     * page becomes current.
     */
    public List<String> getUsers(){
        List<String> userIds = new ArrayList<>();
        for(MeetingMember member : members){
            userIds.add(member.getUserId());
        }
        return userIds;
    }

    public final void initView(Context context) {
        this.context = context;
        meetingManager = RtcManager.getInstance();
        LayoutInflater.from(context).inflate(R.layout.view_meeting_page, this);
        listView = (NoScrollListview)findViewById(R.id.view_list);
        members = new ArrayList<>();
        adapter = new MemberAdapter();
        // Starts with 2 columns; updateMembers later changes the span count to match the page
        // size.
        layoutManager = new GridLayoutManager(context, 2);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new SpaceItemDecoration(5));
        listView.setAdapter(adapter);
    }

    public void refreshAll(){
        for (int i = 0; i < members.size(); i++) {
            setUserInfo(i);
        }
    }

    /**
     * Replaces the members and picks the grid from type, which the pager passes as its items per
     * page. If parentWidth is 1000 px and dpToPx(5) gives 10, a 4-item page makes tiles (1000 -
     * 10) / 2 = 495 px. Any other type uses 3 columns, so with a 5 px gap the tiles are (1000 -
     * 10) / 3 = 330 px. The result is stored in itemWidth and used as each tile's height.
     */
    public void updateMembers(List<MeetingMember> list, int type, int parentWidth){
        members.clear();
        members.addAll(list);
        // Four members per page use a 2-column grid, otherwise 3 columns
        if (type == 4) {
            layoutManager.setSpanCount(2);
            itemSpacing = DisplayUtils.dpToPx(context, 5);
            itemWidth = (parentWidth - itemSpacing) / 2;
        }else {
            layoutManager.setSpanCount(3);
            itemSpacing = DisplayUtils.dpToPx(context, 2.5f);
            itemWidth = (parentWidth - itemSpacing * 2) / 3;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads this page's slice from the manager's full member list and rebinds only the tile at
     * position. For example, start 4, end 8 and 6 members gives members 4 and 5. start must not be
     * greater than the list size, or subList throws.
     */
    public void refreshRange(int start, int end, int position){
        members.clear();
        List<MeetingMember> list = meetingManager.getMembers();
        members.addAll(list.subList(start, Math.min(end, list.size())));
        adapter.notifyItemChanged(position);
    }

    public class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

        @NonNull
        @Override
        public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_meeting_item, parent, false);
            return new MemberViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MemberViewHolder holder, final int position) {
            // The height is set to the computed tile width, so the tiles come out roughly square
            // whatever the column count.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemWidth);
            holder.itemOut.setLayoutParams(params);
            final MeetingMember member = members.get(position);
            bindMemberInfo(holder, member);
            bindMemberStatus(holder, member);
            final View view = meetingManager.getRemoteView(member.getUserId());
            // The placeholder is shown when this member is the local user with local video off, or
            // when the manager reports no remote video for the member's rtc id.
            if ((member.isSelf() && !meetingManager.isLocalVideoOn())
                    || !meetingManager.isRemoteVideoOn(member.getRtcId())) {
                holder.noCameraView.setVisibility(VISIBLE);
            }else {
                holder.noCameraView.setVisibility(GONE);
                // Clears any video a recycled holder still shows from an earlier member.
                holder.surfaceContainer.removeAllViews();
                // The pinned member's video is shown in the full screen view instead
                if (view != null && !member.getUserId().equals(meetingManager.getPinnedId())) {
                    try {
                        // A View can have only one parent, so the shared video view is detached
                        // from its old container before it is added here.
                        if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                            ViewGroup vp = (ViewGroup)view.getParent();
                            vp.removeView(view);
                        }
                        holder.surfaceContainer.removeAllViews();
                        holder.surfaceContainer.addView(view);
                        // Only the visible page subscribes, so off-screen pages do not request
                        // remote video.
                        if (show) {
                            meetingManager.updateRemoteScribe(member.getUserId(), true, System.currentTimeMillis());
                        }
                    }catch (Exception e) {}
                }
            }

            // The listener is set again on every bind, because recycled holders get a new member
            // each time.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onMemberClick(member.getUserId());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemOut;
        public ImageView reverseButton;
        public TextView usernameView;
        public TextView tagView;
        public ImageView macEnableView, macDisableView;
        public NoCameraView noCameraView;
        public FrameLayout surfaceContainer;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            itemOut = itemView.findViewById(R.id.meeting_item_out);
            reverseButton = itemView.findViewById(R.id.meeting_item_reverse);
            surfaceContainer = itemView.findViewById(R.id.surface_container);
            usernameView = itemView.findViewById(R.id.meeting_item_username);
            tagView = itemView.findViewById(R.id.meeting_item_tag);
            macDisableView = itemView.findViewById(R.id.meeting_item_mac_disable);
            noCameraView = itemView.findViewById(R.id.meeting_item_no_camera);
            macEnableView = itemView.findViewById(R.id.meeting_item_mac_able);
        }
    }

    /**
     * Binds the name, the camera-flip button (visible only for the local user), the tag (shown
     * when getHomeowner is 1) and the microphone icons. For the local user the icons follow
     * shouldPublishAudio. For other users they show only when status is 1, and isAudioPlaying
     * picks which of the two is visible; any other status hides both.
     */
    public final void bindMemberInfo(MemberViewHolder holder, MeetingMember member) {
        holder.usernameView.setText(member.getShowName());
        if (member.isSelf()) {
            holder.reverseButton.setVisibility(VISIBLE);
        }else {
            holder.reverseButton.setVisibility(GONE);
        }
        holder.reverseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onCameraReverse();
                }
            }
        });
        holder.tagView.setVisibility(member.getHomeowner() == 1? VISIBLE : GONE);
        if (member.isSelf()) {
            holder.macDisableView.setVisibility(meetingManager.shouldPublishAudio()? GONE : VISIBLE);
            holder.macEnableView.setVisibility(meetingManager.shouldPublishAudio()? VISIBLE : GONE);
        }else {
            holder.macDisableView.setVisibility(member.getStatus() == 1 && !meetingManager.isAudioPlaying(member.getRtcId())? VISIBLE : GONE);
            holder.macEnableView.setVisibility(member.getStatus() == 1 && meetingManager.isAudioPlaying(member.getRtcId())? VISIBLE : GONE);
        }
    }

    /**
     * Sets the placeholder text and selected state from status: 1 shows the name, while 0 and 2
     * show fixed status texts. Any other value leaves the view as it was last bound.
     */
    public final void bindMemberStatus(MemberViewHolder holder, MeetingMember member){
        if (member.getStatus() == 1) {
            holder.noCameraView.setData(member.getShowName());
            holder.noCameraView.setSelected(true);
        }else if (member.getStatus() == 0) {
            holder.noCameraView.setData("未接听");
            holder.noCameraView.setSelected(false);
        }else if (member.getStatus() == 2) {
            holder.noCameraView.setData("已离开");
            holder.noCameraView.setSelected(false);
        }
    }

    /**
     * Swaps the enabled-microphone image according to member.isVolume.
     */
    public void bindVolume(MemberViewHolder holder, MeetingMember member){
        if (member.isVolume()) {
            holder.macEnableView.setImageResource(R.mipmap.able_speak_volume);
        }else {
            holder.macEnableView.setImageResource(R.mipmap.enable_speak_volume);
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * index is a position within this page. If the tile is not attached, nothing is done, and the
     * next bind reads the status from members instead.
     */
    public void setUserStatus(int index){
        if (index < 0 || index >= members.size()) {
            return;
        }
        MemberViewHolder holder = (MemberViewHolder)listView.findViewHolderForAdapterPosition(index);
        if (holder == null) {
            return;
        }
        MeetingMember member = members.get(index);
        bindMemberStatus(holder, member);
    }

    /**
     * Rebinds only the info of one attached tile; out-of-range indexes and tiles that are not on
     * screen are skipped.
     */
    public void setUserInfo(int index){
        if (index < 0 || index >= members.size()) {
            return;
        }
        MemberViewHolder holder = (MemberViewHolder)listView.findViewHolderForAdapterPosition(index);
        if (holder == null) {
            return;
        }
        MeetingMember member = members.get(index);
        bindMemberInfo(holder, member);
    }

    /**
     * Updates only the microphone image, so it can run often for volume changes without a full
     * rebind.
     */
    public void setVolume(int index){
        if (index < 0 || index >= members.size()) {
            return;
        }
        MemberViewHolder holder = (MemberViewHolder)listView.findViewHolderForAdapterPosition(index);
        if (holder == null) {
            return;
        }
        MeetingMember member = members.get(index);
        bindVolume(holder, member);
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public interface ItemListener {
        void onMemberClick(String userId);
        void onCameraReverse();
    }
}
