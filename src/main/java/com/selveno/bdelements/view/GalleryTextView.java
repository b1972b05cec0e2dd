/*
 * Builds a horizontal gallery of picture-and-text cards from the list array of a JSON config, and
 * opens a card's link on tap. The constructor inflates the layout and connects a
 * CardScrollView.CardAdapter to items. After that, setListConfig only has to rebuild that list and
 * notify the adapter.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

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
 * 图文画廊：配置 list 的每项（pic、title、link）一张带文字的图，横向滑动，点击打开链接。
 */
public class GalleryTextView extends LinearLayout {

    public final Context context;
    public RecyclerView gallery;
    public final List<ScrollCardItem> items = new ArrayList<>();

    public GalleryTextView(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.view_gallery_text, this);
        gallery = findViewById(R.id.gallery_content);
        gallery.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        gallery.setAdapter(new CardScrollView.CardAdapter(context, items, R.layout.item_gallery_text, R.id.image));
    }

    /**
     * An entry without pic, title or link is left out.
     */
    public void setListConfig(String config) {
        items.clear();
        try {
            JSONArray list = new JSONObject(config).getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.getJSONObject(i);
                // has checks only that the key is present, so an entry with "title":"" still
                // passes and shows an empty caption.
                if (!object.has("pic") || !object.has("title") || !object.has("link")) continue;
                ScrollCardItem item = new ScrollCardItem();
                item.setPic(object.getString("pic"));
                item.setTitle(object.getString("title"));
                item.setLink(object.getString("link"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        gallery.getAdapter().notifyDataSetChanged();
    }
}
