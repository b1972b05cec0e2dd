/*
 * Reuses the parent's binding and then gives each row a background: the first row gets the top
 * background image and every other row a translucent gray. Both branches set a background, so a
 * recycled holder never keeps the first row's image.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;

import java.util.List;

public class DigitalListAdapterWithGround extends DigitalListAdapter {
    public DigitalListAdapterWithGround(List articles, Activity activity, boolean showDate, boolean showReadNum, String channel) {
        super(articles, activity, showDate, showReadNum, channel);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        if(i==0){
            viewHolder.itemView.setBackgroundResource(R.mipmap.digital_list_bg_top);
        }else {
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#33d8d8d8"));
        }
    }
}
