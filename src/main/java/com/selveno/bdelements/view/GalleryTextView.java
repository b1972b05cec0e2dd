package com.selveno.bdelements.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.ScrollCardItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.navigation.UrlRouter;
import image.ImageLoader;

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
        gallery.setAdapter(new GalleryAdapter());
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

    public class GalleryAdapter extends RecyclerView.Adapter<GalleryViewHolder> {
        @NonNull
        @Override
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_text, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
            ScrollCardItem item = items.get(position);
            holder.title.setText(item.getTitle());
            ImageLoader.load(context, item.getPic(), holder.image);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(item.getLink(), context);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }
    }
}
