/*
 * Shows a mixed list of people and organizations for inviting members to a conference, each row
 * drawn as a member row or an organization row according to the item's type. Callers fill the list
 * through setItems, appendItems or clearItems, and each of these redraws every row. A member's dot
 * is drawn from the shared ConferenceMultiView.selectedUsers and lockedUsers sets, and an
 * organization's dot from selectedOrgs, so those sets must be updated before a redraw for the dots
 * to change. Every selection toggle is first offered to SelectCallback.onSelectChange, which
 * decides whether it takes effect. Tapping an organization row's body calls onOrgOpen instead.
 */
package com.selveno.bdrtc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdrtc.R;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdrtc.view.ConferenceMultiView;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * 会议邀请列表
 *
 */
public class ConferenceMemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list; it is final and only changed in place, so the same list object stays in use
     * across setItems, appendItems and clearItems.
     */
    public final List<ConferenceMemberSelectItem> items = new ArrayList<>();
    public final Context context;

    /**
     * Receives both selection requests and organization opens; while it is null, taps toggle
     * nothing and organization rows open nothing.
     */
    public SelectCallback selectCallback;

    /**
     * When false, organization rows get a disabled dot with no click handler, so only members can
     * be picked.
     */
    public boolean orgSelectable;

    public boolean showDepName;

    public ConferenceMemListAdapter(Context context){
        this.context = context;
    }

    /**
     * 追加数据
     * @param resetDatas 追加的数据
     */
    public void appendItems(List<ConferenceMemberSelectItem> resetDatas){
        // Adds to the end without removing anything, then redraws every row rather than only the
        // inserted range.
        items.addAll(resetDatas);
        notifyDataSetChanged();
    }

    public void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<ConferenceMemberSelectItem> resetDatas){
        items.clear();
        items.addAll(resetDatas);
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on every item, but the rebind draws member and organization dots from the
     * ConferenceMultiView sets, so those sets decide what is shown.
     */
    public void setAllSelected(boolean allSelected){
        for (ConferenceMemberSelectItem item : items){
            item.setSelected(allSelected);
        }
        notifyDataSetChanged();
    }

    public void setSelectCallback(SelectCallback selectCallback){
        this.selectCallback = selectCallback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is passed straight to onCreateViewHolder, where 1 means a member row and
        // any other value an organization row.
        return items.get(position).getType();
    }

    public void setOrgSelectable(boolean selectable){
        this.orgSelectable = selectable;
    }

    /**
     * 设置人员项是否显示组织名
     * @param showDepName 显示组织名
     */
    public void setShowDepName(boolean showDepName){
        this.showDepName = showDepName;
    }

    /**
     * 刷新制定人员数据
     * @param userId 人员id
     */
    public void notifyItemChangedById(String userId){
        // Compares each item's id to userId with equals and refreshes each match at that item's
        // index in the list.
        for (ConferenceMemberSelectItem item : items){
            if (item.getId().equals(userId)){
                notifyItemChanged(items.indexOf(item));
            }
        }
    }

    //绑定viewholder
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConferenceMemberSelectItem item = items.get(position);
        if (holder instanceof MemberViewHolder){
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            memberViewHolder.nameView.setText(item.getName());
            // The department appears in parentheses only when enabled and non-empty; otherwise the
            // text is cleared so a recycled row doesn't keep the previous person's department.
            if (showDepName && !TextUtils.isEmpty(item.getDepName())){
                memberViewHolder.departView.setText("("+item.getDepName()+")");
            } else {
                memberViewHolder.departView.setText("");
            }
            ImageLoader.load(context,item.getPic(),memberViewHolder.headPic, R.mipmap.pic_loading,R.mipmap.pic_loading);
            // Selection comes from the shared selectedUsers set, not from the item's own selected
            // flag.
            memberViewHolder.selectPoint.setSelected(ConferenceMultiView.selectedUsers.contains(item.getId()));
            // Locked members get a disabled dot and no listeners, so neither the dot nor the row
            // can change their selection; the listeners are removed because a recycled holder may
            // still carry ones from an unlocked member.
            if (ConferenceMultiView.lockedUsers.contains(item.getId())){
                memberViewHolder.selectPoint.setEnabled(false);
                memberViewHolder.selectPoint.setOnClickListener(null);
                holder.itemView.setClickable(false);
                memberViewHolder.selectPoint.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
            } else {
                memberViewHolder.selectPoint.setEnabled(true);
                holder.itemView.setClickable(true);
                memberViewHolder.selectPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!((MemberViewHolder) holder).selectPoint.isEnabled()){
                            return;
                        }
                        // Flips the dot's current state and asks the callback; if it refuses, the
                        // dot is set back to its old value, and the item's flag changes only on
                        // acceptance.
                        boolean selected = ((MemberViewHolder) holder).selectPoint.isSelected();
                        selected = !selected;
                        if (selectCallback!=null){
                            if(selectCallback.onSelectChange(item,selected)){
                                item.setSelected(selected);
                                ((MemberViewHolder) holder).selectPoint.setSelected(selected);
                            } else{
                                ((MemberViewHolder) holder).selectPoint.setSelected(!selected);
                            }
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!((MemberViewHolder) holder).selectPoint.isEnabled()){
                            return;
                        }
                        // Tapping the whole row toggles the same way as the dot, but on refusal
                        // leaves the dot as it is.
                        boolean selected = ((MemberViewHolder) holder).selectPoint.isSelected();
                        selected = !selected;
                        if (selectCallback!=null){
                            if(selectCallback.onSelectChange(item,selected)){
                                ((MemberViewHolder) holder).selectPoint.setSelected(selected);
                                item.setSelected(selected);
                            }
                        }
                    }
                });
            }
        } else if (holder instanceof OrgViewHolder){
            OrgViewHolder orgViewHolder = (OrgViewHolder) holder;
            orgViewHolder.nameView.setText(item.getName());
            if (orgSelectable){
                orgViewHolder.selectPoint.setEnabled(true);
                orgViewHolder.selectPoint.setSelected(ConferenceMultiView.selectedOrgs.contains(item.getId()));
                orgViewHolder.selectPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-checks the flag at click time, since orgSelectable can be switched
                        // after the row was bound.
                        if (!orgSelectable){
                            return;
                        }
                        boolean selected = ((OrgViewHolder) holder).selectPoint.isSelected();
                        selected = !selected;
                        if (selectCallback!=null){
                            if(selectCallback.onSelectChange(item,selected)){
                                item.setSelected(selected);
                                ((OrgViewHolder) holder).selectPoint.setSelected(selected);
                            } else{
                                ((OrgViewHolder) holder).selectPoint.setSelected(!selected);
                            }
                        }
                    }
                });
            } else {
                orgViewHolder.selectPoint.setEnabled(false);
                orgViewHolder.selectPoint.setOnClickListener(null);
            }
            // Shows the member count in parentheses followed by 人, e.g. a count of 12 gives
            // "(12人)".
            orgViewHolder.countView.setText("("+item.getCount()+"人)");
            // The row body always opens the organization through onOrgOpen, whether or not it is
            // selectable; only the dot toggles selection.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectCallback!=null){
                        selectCallback.onOrgOpen(item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so any type other than 1 falls through to the
        // organization layout.
        if (viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member,parent,false);
            return new MemberViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orgnazation,parent,false);
            return new OrgViewHolder(view);
        }
    }

    // 用户
    public static class MemberViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public ImageView selectPoint;
        public CornerImageView headPic;
        public TextView departView;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            selectPoint = itemView.findViewById(R.id.sel_point);
            headPic = itemView.findViewById(R.id.headpic);
            departView = itemView.findViewById(R.id.member_depart);
        }
    }
    // 组织
    public static class OrgViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public ImageView selectPoint;
        public TextView countView;

        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            selectPoint = itemView.findViewById(R.id.sel_point);
            countView = itemView.findViewById(R.id.member_count);
        }
    }

    /**
     * onSelectChange returns true to accept the new state and false to reject it; onOrgOpen is
     * called when an organization row's body is tapped.
     */
    public interface SelectCallback{

        boolean onSelectChange(ConferenceMemberSelectItem item, boolean selected);

        void onOrgOpen(ConferenceMemberSelectItem item);

    }
}
