/*
 * setData clears the row and rebuilds one vertical cell per JSON entry, an icon above a name. The
 * cells share the row's width equally through zero width and weight 1. Calling setData again
 * replaces the old cells, and null or empty input leaves the row empty.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdarticles.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.navigation.UrlRouter;
import image.ImageLoader;

/**
 * The digital home page's icon row, from its "icons" config: a JSON array of entries with a
 * picture ("pic" or "icon"), a name ("name" or "title") and a link ("link" or "url"); a tap opens
 * the link.
 */
public class DigitalTopListView extends LinearLayout {

    public DigitalTopListView(Context context) {
        this(context, null);
    }

    public DigitalTopListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(String icons) {
        removeAllViews();
        if (icons == null || icons.isEmpty()) {
            return;
        }
        try {
            JSONArray items = new JSONArray(icons);
            // 44dp converted to pixels with the screen density, which gives 88 px at density 2.0;
            // used as both the icon's width and its height.
            int size = (int) (44 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // A missing "link" key falls back to "url", and when both are missing optString
                // yields an empty string.
                final String link = item.optString("link", item.optString("url"));
                LinearLayout cell = new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(getContext());
                ImageLoader.load(getContext(), item.optString("pic", item.optString("icon")), icon, R.mipmap.pic_loading, R.mipmap.pic_loading);
                cell.addView(icon, new LayoutParams(size, size));
                TextView name = new TextView(getContext());
                name.setText(item.optString("name", item.optString("title")));
                name.setTextColor(0xFF222222);
                cell.addView(name);
                cell.setOnClickListener(v -> UrlRouter.openUrl(link, getContext()));
                addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
