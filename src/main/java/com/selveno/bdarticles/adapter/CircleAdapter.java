/*
 * Inflates one item_circle row for each entry in items and keeps each row's title TextView in a
 * CircleHolder. items is public and has no initial value, so it must be assigned before the
 * RecyclerView asks for the item count.
 */
package com.selveno.bdarticles.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

import java.util.List;

public class CircleAdapter extends RecyclerView.Adapter<CircleAdapter.CircleHolder> {

    public List items;

    @Override
    public CircleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle, parent, false);
        return new CircleHolder(view);
    }

    @Override
    public void onBindViewHolder(CircleHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CircleHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public CircleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
