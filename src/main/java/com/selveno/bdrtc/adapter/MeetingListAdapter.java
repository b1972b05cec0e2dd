/*
 * Builds the meeting record list, mixing real meetings with marker rows: a today heading, an
 * upcoming-section tip and no-data notices, each told apart by the item's layout type. resetItems
 * must come first: it clears the list, puts the today heading at position 0, resets
 * firstUpcomingIndex and hands the data to addItems. On that first pass addItems splits
 * in-progress meetings from the rest by inserting the markers. Later addItems calls only append,
 * so paging keeps the section layout. Creators can rename or delete their meetings through a
 * reused action dialog that updates the list in place.
 */
package com.selveno.bdrtc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.R;
import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.activity.MeetingDetailActivity;
import com.selveno.bdrtc.entity.MeetingItem;
import com.selveno.bdrtc.view.MeetingActionSelect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import t6.DateFormatter;

// 会议记录界面视频会议列表
public class MeetingListAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder> {

    public final Context context;
    public final List<MeetingItem> items;

    /**
     * Position where the upcoming-section tip was inserted; -1 means the markers still need
     * inserting, so the marker logic in addItems runs once per reset.
     */
    public int firstUpcomingIndex;

    /**
     * Taken from the saved user at construction and replaceable through setUserId; it decides on
     * which rows the more button is shown.
     */
    public String userId;

    // 编辑，删除弹窗
    public MeetingActionSelect actionDialog;
    // 视频图标
    public Drawable videoIconDrawable;
    public ActionListener actionListener;

    public MeetingListAdapter(Context context){
        this.context = context;
        items = new ArrayList<>();
        firstUpcomingIndex = -1;
        // With no saved user, userId stays null until setUserId is called, and meanwhile no row
        // shows the more button.
        User user = UserSave.getUser(context);
        if (user!=null){
            userId = user.getId();
        }
        AppConfig appConfig = AppConfig.getInstance();
        // May be null, in which case rows keep the icon from their layout.
        videoIconDrawable = appConfig.getVideoIcon();
    }

    public void addItems(List<MeetingItem> newItems){
        // A null list returns before any redraw, which is why resetItems issues its own notify in
        // that case.
        if (newItems == null){
            return;
        } else {
            items.addAll(newItems);
        }
        if (firstUpcomingIndex ==-1){
            // 遍历列表项，判断是否有进行中
            for (int i = 0; i < items.size(); i++) {
                MeetingItem item = items.get(i);
                // Scans the whole list, including rows already present, and stops at the first
                // item whose status is set and not 1; rows before it form the in-progress section.
                if (item.getStatus()!=null && item.getStatus()!=1){
                    firstUpcomingIndex = i; // 记录第一个未来行程的位置
                    break;
                }
            }
            // 未找到明天的标志
            if (firstUpcomingIndex ==-1){
                // With no such item, the tip goes at the end of the list.
                firstUpcomingIndex = items.size();
            }
            // 告示
            MeetingItem tipItem = new MeetingItem();
            tipItem.setLayoutType(3);
            // Inserting shifts the found item and everything after it down by one; e.g. heading,
            // two in-progress meetings, then an upcoming one at 3 gives the tip at 3 and that
            // meeting at 4.
            items.add(firstUpcomingIndex,tipItem);
            // 如果是添加到末尾，添加到最后一定要添加提示信息
            if (firstUpcomingIndex == items.size() -1){
                MeetingItem noDataItem = new MeetingItem();
                noDataItem.setLayoutType(4);
                items.add(noDataItem);
            }
            // firstUpcomingIndex == 1，意味着今天没有进行中的行程，那么今天要加没有其他行程的提示
            if (firstUpcomingIndex==1){
                MeetingItem nowItem = new MeetingItem();
                nowItem.setLayoutType(4);
                items.add(1,nowItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The list always restarts with the today heading, and the index is cleared so the markers are
     * rebuilt. A null list leaves only the heading.
     */
    public void resetItems(List<MeetingItem> newItems){
        items.clear();
        MeetingItem tipItem = new MeetingItem();
        tipItem.setLayoutType(2);
        items.add(tipItem);
        firstUpcomingIndex = -1;
        addItems(newItems);
        if (newItems == null){
            notifyDataSetChanged();
        }
    }

    public void removeItemById(String id){
        // id must not be null since equals is called on it; marker rows with no id never match, so
        // headings and notices stay even if a section empties.
        Iterator<MeetingItem> meetingItemListIterator = items.listIterator();
        while (meetingItemListIterator.hasNext()){
            if (id.equals(meetingItemListIterator.next().getId())){
                meetingItemListIterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MeetingItem item = items.get(position);
        // Returning the layout resource itself lets onCreateViewHolder inflate viewType directly
        // and pick the holder by comparing it.
        switch (item.getLayoutType()){
            case 1:
                return R.layout.meeting_list_item_now;
            case 2:
                return R.layout.meeting_list_item_now_title;
            case 3:
                return R.layout.meeting_list_item_pre_title;
            case 4:
                return R.layout.meeting_list_item_no_data;
            default:
                return R.layout.meeting_list_item;
        }
    }

    //设置当前用户id
    public void setUserId(String userId){
        this.userId = userId;
    }

    public void setActionListener(ActionListener actionListener){
        this.actionListener = actionListener;
    }

    public final void showActionDialog(String id, String name){
        // Created once and reused; each call rebinds it to the chosen meeting and replaces its
        // listener.
        if (actionDialog == null){
            actionDialog = new MeetingActionSelect(context);
        }
        actionDialog.setMeetingInfo(id, name, new MeetingActionSelect.MeetingActionListener() {
            @Override
            public void onRenamed(String meetingId, String meetingName) {
                // 修改名称
                actionDialog.dismiss();
                // 更新item名称显示
                for (int i = 0; i < items.size(); i++) {
                    // Only the first row with that id is renamed and refreshed; rows without an id
                    // are skipped.
                    MeetingItem item = items.get(i);
                    if (item.getId()!=null && item.getId().equals(meetingId)){
                        // 先修改数据项
                        item.setTitle(meetingName);
                        // 再通知更新
                        notifyItemChanged(i);
                        break;
                    }
                }
            }

            @Override
            public void onDeleted(String meetingId) {
                // 删除会议
                // 关闭弹窗
                actionDialog.dismiss();
                // 删除一次会议的首页数据
                removeItemById(meetingId);
            }
        });
        actionDialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MeetingItem item = items.get(position);
        if (holder instanceof NowMeetingViewHolder){ // 正在进行中的会议
            if (videoIconDrawable!=null){
                ((NowMeetingViewHolder) holder).videoIconView.setImageDrawable(videoIconDrawable);
            }
            ((NowMeetingViewHolder) holder).titleView.setText(item.getTitle());
            ((NowMeetingViewHolder) holder).describeView.setText("会议正在进行中...   \u4e28 "+item.getUserNum()+"人");
            // 加入会议
            ((NowMeetingViewHolder) holder).enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MeetingCreateActivity.launchJoin(context,item.getId());
                }
            });
        } else if (holder instanceof TodayTitleViewHolder){
            DateFormatter dateFormatter = new DateFormatter();
            ((TodayTitleViewHolder) holder).dateView.setText(dateFormatter.format("MM月dd日")+" 今天");
        } else if (holder instanceof MeetingViewHolder){ // 会议记录，普通会议，包括未来和历史
            if (videoIconDrawable!=null){
                ((MeetingViewHolder) holder).videoIconView.setImageDrawable(videoIconDrawable);
            }
            // 编辑或者删除权由创建人触发
            if (userId!=null && userId.equals(item.getUserId())){
                ((MeetingViewHolder) holder).moreButton.setVisibility(View.VISIBLE);
            } else {
                ((MeetingViewHolder) holder).moreButton.setVisibility(View.GONE);
            }
            ((MeetingViewHolder) holder).titleView.setText(item.getTitle());
            // 描述
            StringBuilder describe = new StringBuilder();
            // Each part is added only when present: start date and time, then the end time after a
            // separator, then the user count. The separator before the count is added only when
            // text precedes it, so a row with only a count of 5 reads "5人".
            if (item.getStartTime()!=null){
                describe.append(new DateFormatter(item.getStartTime()).format("MM月dd日  HH:mm"));
            }
            if (item.getEndTime()!=null){
                DateFormatter dateFormatter = new DateFormatter(item.getEndTime());
                describe.append("\u2014 ").append(dateFormatter.format("HH:mm"));
            }
            if (item.getUserNum()!=null){
                if (describe.length()>0){
                    describe.append(" \u4e28 ");
                }
                describe.append(item.getUserNum()).append("人");
            }
            ((MeetingViewHolder) holder).describeView.setText(describe.toString());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row body opens the meeting's detail page.
                    MeetingDetailActivity.start(context,item);
                }
            });
            // 进行编辑
            ((MeetingViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showActionDialog(item.getId(), item.getTitle());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType,parent,false);
        // Marker rows get holders with no fields, since their content comes from the layout; only
        // the today heading's holder has a field, which is given the date text when bound.
        if (viewType == R.layout.meeting_list_item_now){ //进行中的
            return new NowMeetingViewHolder(view);
        } else if (viewType == R.layout.meeting_list_item_now_title){ // 今天的标题
            return new TodayTitleViewHolder(view);
        } else if (viewType == R.layout.meeting_list_item_pre_title){ // 明天之后的标题
            return new PreTitleViewHolder(view);
        } else if (viewType == R.layout.meeting_list_item_no_data){ // 无数据提示文本
            return new NoDataViewHolder(view);
        } else { // 正常的会议
            return new MeetingViewHolder(view);
        }
    }

    public static class NowMeetingViewHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public TextView describeView;
        public ImageView videoIconView;
        public TextView enterButton;
        public NowMeetingViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.meeting_item_now_title);
            describeView = itemView.findViewById(R.id.meeting_item_now_describe);
            enterButton = itemView.findViewById(R.id.meeting_enter_btn);
            videoIconView = itemView.findViewById(R.id.video_icon);
        }
    }

    public static class TodayTitleViewHolder extends RecyclerView.ViewHolder{
        public TextView dateView;
        public TodayTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.today_date);
        }
    }
    public static class PreTitleViewHolder extends RecyclerView.ViewHolder{
        public PreTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    public static class NoDataViewHolder extends RecyclerView.ViewHolder{
        public NoDataViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class MeetingViewHolder extends RecyclerView.ViewHolder{

        public TextView titleView;
        public TextView describeView;
        public ImageView moreButton;
        public ImageView videoIconView;
        public MeetingViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.meeting_item_title);
            describeView = itemView.findViewById(R.id.meeting_item_describe);
            moreButton = itemView.findViewById(R.id.meeting_more_btn);
            videoIconView = itemView.findViewById(R.id.video_icon);
        }
    }

    public interface ActionListener{

    }
}
