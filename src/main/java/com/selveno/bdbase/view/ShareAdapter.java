/*
 * Binds share targets into a RecyclerView, with each row showing an icon and a title from a
 * ShareItem. An item that has a selected icon gets a StateListDrawable, so its icon follows the
 * view's selected state. An item that has a selected title swaps its text in the same way. Tapping
 * a row flips the item's selected flag in the list, rebinds that row so both changes show, and
 * then reports the item's type to the ItemClickListener.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView icon;
        public TextView title;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface ItemClickListener {
        public void onClick(int type);
    }

    public final Context context;
    /**
     * This is a raw List holding the caller's reference, and each element is cast to ShareItem
     * when bound.
     */
    public final List items;
    public ItemClickListener itemClickListener;

    public ShareAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with a null parent means the layout_ attributes on the item's root view are
        // not applied.
        View itemView = View.inflate(context, R.layout.share_pop_item, null);
        return new ShareViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        final ShareItem shareItem = (ShareItem) items.get(position);

        // A value of -1 marks an item that has no selected icon.
        if(shareItem.getIconSelected()!=-1) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            Drawable iconSelectedDrawable = ResourcesCompat.getDrawable(context.getResources(), shareItem.getIconSelected(), context.getTheme());
            Drawable iconNormalDrawable = ResourcesCompat.getDrawable(context.getResources(), shareItem.getIcon(), context.getTheme());
            // A StateListDrawable uses the first state that matches. The empty state matches every
            // state, so it has to be added last.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},iconSelectedDrawable);
            stateListDrawable.addState(new int[]{},iconNormalDrawable);

            holder.icon.setImageDrawable(stateListDrawable);
        }else {
            holder.icon.setImageResource(shareItem.getIcon());
        }

        // This drives which drawable the StateListDrawable shows.
        holder.icon.setSelected(shareItem.isSelected());

        if(shareItem.getTitleSelected()!=null) {
            // If titleSelected is null, the plain title is shown whatever the selection state.
            holder.title.setText(shareItem.isSelected()?shareItem.getTitleSelected():shareItem.getTitle());
        }else {
            holder.title.setText(shareItem.getTitle());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareItem.setSelected(!shareItem.isSelected());
                // The position is read at tap time instead of using the bind-time position,
                // because the row may have moved since it was bound.
                notifyItemChanged(holder.getAbsoluteAdapterPosition());

                // There is no null check here, so setItemClickListener must be called before any
                // row is tapped.
                itemClickListener.onClick(shareItem.getType());
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
