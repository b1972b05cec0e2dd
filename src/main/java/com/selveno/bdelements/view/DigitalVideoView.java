/*
 * Shows an optional title over a horizontal row of video covers built from a JSON config, and
 * opens a video's link on tap. The constructor only stores the context, so nothing can be shown
 * until init has inflated the layout. init also wires the shared CardScrollView.CardAdapter to the
 * items list. setListConfig runs init before setConfig, and setConfig parses the config, refills
 * items and notifies the adapter.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.ScrollCardItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字视频：标题（配置 title）与一行横向的视频封面（配置 list 的 pic、title、link），点击打开视频链接。
 */
public class DigitalVideoView extends LinearLayout {

    public final Context context;
    public TextView titleView;
    public RecyclerView videoList;
    public final List<ScrollCardItem> items = new ArrayList<>();

    public DigitalVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public void init() {
        // This guard makes init run only once; a second pass would inflate the layout again into
        // this view.
        if (videoList != null) return;
        View.inflate(context, R.layout.view_digital_video, this);
        titleView = findViewById(R.id.title);
        videoList = findViewById(R.id.digital_hlist);
        videoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        videoList.setAdapter(new CardScrollView.CardAdapter(context, items, R.layout.item_digital_horizontal, R.id.video_cover));
    }

    public void setListConfig(String config) {
        init();
        setConfig(config);
    }

    /**
     * Runs after init. A config that can't be read hides the view.
     */
    public void setConfig(String config) {
        // Items are cleared before parsing, so a config that fails to parse leaves no old covers
        // behind and the view ends up hidden.
        items.clear();
        try {
            JSONObject object = new JSONObject(config);
            titleView.setText(object.optString("title"));
            // optString gives "" for a missing title, and that hides the title line. For example,
            // {"list":[...]} shows the covers without a title.
            titleView.setVisibility(object.optString("title").isEmpty() ? GONE : VISIBLE);
            // getJSONArray throws when list is absent, which lands in the catch with items empty.
            // If a later entry is bad, the entries added before it stay.
            JSONArray list = object.getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject video = list.getJSONObject(i);
                ScrollCardItem item = new ScrollCardItem();
                item.setPic(video.optString("pic"));
                item.setTitle(video.optString("title"));
                item.setLink(video.optString("link"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
        videoList.getAdapter().notifyDataSetChanged();
    }
}
