/*
 * Lists conference members and organizations in one view, each with a checkbox, and reports
 * selection changes to a MemberSelectListener that may veto them. An item of type 1 binds a member
 * row with name, optional department, photo and checkbox; any other type binds an organization row
 * with name, head count and checkbox. The selectable and showDepart flags are read only at bind
 * time and their setters do not refresh, so the caller sets them before data arrives. Selection
 * state lives on each item, so selectAll and bind read and write the same objects.
 */
package com.selveno.bdconference.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.ConferenceMemberSelectItem;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

public class ConferenceMemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Filled through raw-typed lists, so each element is cast to ConferenceMemberSelectItem only
     * when read; a wrong element type fails at that cast, not when it is added.
     */
    private final List<ConferenceMemberSelectItem> items = new ArrayList<>();
    private boolean selectable;
    private MemberSelectListener listener;
    private boolean showDepart;

    public ConferenceMemListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the existing rows; unlike ConferenceListAdapter there is no null check, so a
     * null list throws from addAll.
     */
    public void addItems(List items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inserts the whole batch before the current first row and keeps the batch's own order, e.g.
     * [C] plus [A, B] gives [A, B, C].
     */
    public void addItemsToTop(List items) {
        this.items.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it skip notifyDataSetChanged, so the
     * caller must refresh afterwards.
     */
    public List<ConferenceMemberSelectItem> getItems() {
        return items;
    }

    /**
     * Counts only type 1 entries, so organization rows are excluded: for [org, member, member] the
     * result is 2.
     */
    public int countMembers() {
        int count = 0;
        for (Object object : items) {
            ConferenceMemberSelectItem item = (ConferenceMemberSelectItem) object;
            if (item.getType() == 1) {
                count ++;
            }
        }
        return count;
    }

    /**
     * Sets the flag on members and organizations alike, including self and non-cancelable members,
     * without asking the listener.
     */
    public void selectAll(boolean selected) {
        for (Object object : items) {
            ConferenceMemberSelectItem item = (ConferenceMemberSelectItem) object;
            item.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ConferenceMemberSelectItem item = (ConferenceMemberSelectItem) items.get(position);
        return item.getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a member, anything else an organization
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_item_member, parent, false);
            return new MemberViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_item_orgnazation, parent, false);
            return new OrgViewHolder(view);
        }
    }

    public void setListener(MemberSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Read only during bind and this setter does no refresh, so rows already on screen keep the
     * old state until rebound.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowDepart(boolean showDepart) {
        this.showDepart = showDepart;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ConferenceMemberSelectItem item = (ConferenceMemberSelectItem) items.get(position);
        if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberHolder = (MemberViewHolder) holder;
            memberHolder.nameView.setText(item.getName());
            // The department appears in parentheses only when enabled and non-empty; otherwise it
            // is cleared, so a recycled row does not keep another member's department.
            if (showDepart && !TextUtils.isEmpty(item.getDepName())) {
                memberHolder.departView.setText("(" + item.getDepName() + ")");
            } else {
                memberHolder.departView.setText("");
            }
            ImageLoader.load(context,item.getPic(),memberHolder.headPic,R.mipmap.pic_loading,R.mipmap.pic_loading);
            memberHolder.selectBox.setChecked(item.isSelected());
            // Self and non-cancelable members are locked: the box is disabled and both click
            // listeners are removed, because a recycled holder may still carry listeners from an
            // editable row.
            if (item.isSelf() || !item.isCancelable()) {
                memberHolder.selectBox.setEnabled(false);
                holder.itemView.setClickable(false);
                memberHolder.selectBox.setOnClickListener(null);
                holder.itemView.setOnClickListener(null);
            } else {
                memberHolder.selectBox.setEnabled(true);
                holder.itemView.setClickable(true);
                memberHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox has already toggled itself when onClick runs, so isChecked
                        // is the new state; if the listener rejects it, the box is forced back to
                        // unchecked.
                        boolean checked = ((MemberViewHolder)holder).selectBox.isChecked();
                        if (listener != null) {
                            if (listener.onItemCheck(item, checked)) {
                                item.setSelected(checked);
                            } else {
                                ((MemberViewHolder)holder).selectBox.setChecked(false);
                            }
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row tap does not toggle the box, so the wanted state is the inverse of
                        // its current one, and it is applied to box and item only if the listener
                        // accepts.
                        boolean checked = !((MemberViewHolder)holder).selectBox.isChecked();
                        if (listener != null && listener.onItemCheck(item, checked)) {
                            ((MemberViewHolder)holder).selectBox.setChecked(checked);
                            item.setSelected(checked);
                        }
                    }
                });
            }
        } else if (holder instanceof OrgViewHolder) {
            OrgViewHolder orgHolder = (OrgViewHolder) holder;
            orgHolder.nameView.setText(item.getName());
            // The box's checked state is refreshed from the item and a listener attached only in
            // selectable mode.
            if (selectable) {
                orgHolder.selectBox.setEnabled(true);
                orgHolder.selectBox.setChecked(item.isSelected());
                orgHolder.selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean checked = ((OrgViewHolder) holder).selectBox.isChecked();
                        if (listener != null) {
                            if (listener.onItemCheck(item, checked)) {
                                item.setSelected(checked);
                            } else {
                                ((OrgViewHolder) holder).selectBox.setChecked(false);
                            }
                        }
                    }
                });
            } else {
                orgHolder.selectBox.setEnabled(false);
            }
            // The head count goes in parentheses with a unit suffix, e.g. a count of 5 shows as (5
            // followed by the suffix and the closing parenthesis.
            orgHolder.countView.setText("(" + item.getCount() + "人)");
            // Tapping an organization row, as opposed to its checkbox, passes the item to
            // onItemClick and leaves its selection unchanged.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView departView;
        CornerImageView headPic;
        CheckBox selectBox;
        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            selectBox = itemView.findViewById(R.id.sel_point);
            headPic = itemView.findViewById(R.id.headpic);
            departView = itemView.findViewById(R.id.member_depart);
        }
    }

    public static class OrgViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView countView;
        CheckBox selectBox;
        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            selectBox = itemView.findViewById(R.id.sel_point);
            countView = itemView.findViewById(R.id.member_count);
        }
    }

    /**
     * onItemCheck returns whether the requested state is accepted; onItemClick receives taps on
     * organization rows.
     */
    public interface MemberSelectListener{
        boolean onItemCheck(ConferenceMemberSelectItem item, boolean isChecked);
        void onItemClick(ConferenceMemberSelectItem item);
    }
}
