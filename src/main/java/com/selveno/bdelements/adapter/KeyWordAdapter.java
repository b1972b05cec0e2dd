/*
 * RecyclerView adapter that shows each string of a caller-owned list in a search_keyword_item row
 * and reports the tapped row's text to an optional listener. The list is held by reference and
 * never copied, so the caller changes it and then notifies the adapter. The listener is read at
 * click time, so it can be set or replaced after binding.
 */
package com.selveno.bdelements.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;

import java.util.List;

/**
 * 联想词列表。
 */
public class KeyWordAdapter extends RecyclerView.Adapter<KeyWordAdapter.KeyWordViewHolder> {

    public final Context context;
    /**
     * Not copied: getItemCount and onBindViewHolder read the caller's list directly, so changes to
     * it show after a notify call.
     */
    public final List<String> keyWords;
    /**
     * May be null; taps are then ignored.
     */
    public KeyWordClickListener listener;

    public KeyWordAdapter(Context context, List<String> keyWords) {
        this.context = context;
        this.keyWords = keyWords;
    }

    public interface KeyWordClickListener {
        void onKeywordClick(String keyword);
    }

    public void setListener(KeyWordClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public KeyWordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.search_keyword_item, parent, false);
        return new KeyWordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyWordViewHolder holder, int position) {
        // The word is captured when the row is bound, so after the list changes a rebind is needed
        // before a tap reports the new text.
        String keyword = keyWords.get(position);
        holder.keyword.setText(keyword);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeywordClick(keyword);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return keyWords.size();
    }

    public static class KeyWordViewHolder extends RecyclerView.ViewHolder {
        public TextView keyword;

        public KeyWordViewHolder(@NonNull View itemView) {
            super(itemView);
            keyword = itemView.findViewById(R.id.search_keyword);
        }
    }
}
