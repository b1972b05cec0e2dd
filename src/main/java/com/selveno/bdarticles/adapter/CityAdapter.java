/*
 * Shows a list of top-level cities, each row carrying its own nested list of child cities. The
 * child list is built on bind and stays hidden until the row's spread button toggles it. Clicking
 * a parent name or any child row reports that city's name and code through the one
 * OnCityClickListener passed to the constructor, and a null listener makes those clicks do
 * nothing. Child rows are plain TextViews built in code with colours resolved once in the
 * constructor, each followed by a DividerLineView. Because holders are reused, each bind first
 * resets the container, visibility, label and button listener before filling them again.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.CityItem;
import com.selveno.bdbase.view.DividerLineView;

import display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
    /**
     * Raw list holding CityItem objects; it is never null, because the constructor substitutes an
     * empty list for a null argument.
     */
    private final List items;
    private final Context context;
    private final int backgroundColor;
    private final int textColor;
    private final OnCityClickListener listener;

    /**
     * Receives the clicked city's name and code, for both parent rows and child rows.
     */
    public interface OnCityClickListener {
        void onItemClick(String name,String code);
    }

    public CityAdapter(List<CityItem> cityItems, Context context, OnCityClickListener listener) {
        this.items = cityItems == null ? new ArrayList() : cityItems;
        this.context = context;
        this.listener = listener;
        // Both colours are resolved once here, so every child row built by createCityView shares
        // them without repeating the resource lookup on each bind.
        backgroundColor = ResourcesCompat.getColor(context.getResources(), com.selveno.bdviews.R.color.gray_f9, context.getTheme());
        textColor = ResourcesCompat.getColor(context.getResources(), com.selveno.bdviews.R.color.gray_3, context.getTheme());
    }

    /**
     * Builds one child row in code: full width, a fixed height from DensityUtil.dp2px(context,
     * 47F) and left-only padding from 60F. Its click handler captures this item, so it reports the
     * child's own name and code rather than the parent's.
     */
    private View createCityView(CityItem item){
        TextView textView = new TextView(context);
        textView.setText(item.getName());
        textView.setTextSize(12F);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backgroundColor);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(context,47F)));
        textView.setPadding(DensityUtil.dp2px(context,60F),0,0,0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(item.getName(),item.getCityCode());
                }
            }
        });
        return textView;
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, int position) {
        final CityItem item = (CityItem) items.get(position);
        holder.cityName.setText(item.getName());
        holder.cityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(item.getName(),item.getCityCode());
                }
            }
        });
        List<CityItem> children = item.getChildren();
        // Clearing and hiding first matters because a recycled holder may still hold the child
        // rows and expanded state of a different city. Without it, child rows would pile up or
        // appear under the wrong parent.
        holder.childrenContainer.removeAllViews();
        holder.childrenContainer.setVisibility(View.GONE);
        holder.spreadButton.setText("展开");
        // Dropping the old listener leaves the button inert for a city with no children, rather
        // than toggling the empty container left from an earlier bind.
        holder.spreadButton.setOnClickListener(null);
        if(children != null && children.size() > 0){
            for(CityItem childItem : children){
                holder.childrenContainer.addView(createCityView(childItem));
                // Each child is followed by a divider, so the container holds two views per child;
                // for example, 3 children give 6 views, the last being a divider.
                holder.childrenContainer.addView(new DividerLineView(context));
            }
            holder.spreadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle reads the live visibility instead of keeping its own flag, so the
                    // expanded state lasts only until the holder is rebound.
                    if(holder.childrenContainer.getVisibility() == View.VISIBLE){
                        holder.childrenContainer.setVisibility(View.GONE);
                        holder.spreadButton.setText("展开");
                    }else{
                        holder.childrenContainer.setVisibility(View.VISIBLE);
                        holder.spreadButton.setText("收起");
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_city, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView cityName;
        public LinearLayout childrenContainer;
        public TextView spreadButton;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.city);
            childrenContainer = itemView.findViewById(R.id.children);
            spreadButton = itemView.findViewById(R.id.spread);
        }
    }
}
