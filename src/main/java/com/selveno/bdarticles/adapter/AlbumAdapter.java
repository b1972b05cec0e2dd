/*
 * Feeds a RecyclerView of album rows. The constructor works out one cover width and height from
 * the screen width. Each bind casts the list entry to Album and passes it, with those two sizes,
 * to the row's AlbumListItemView. replaceAlbums swaps the whole list and redraws every row.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdarticles.view.AlbumListItemView;

import display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    /**
     * Raw list of Album objects owned by the adapter. onBindViewHolder casts each entry, so
     * anything else added here fails at bind time.
     */
    public final List albums;
    public final Activity activity;
    public final int itemWidth;
    public final int itemHeight;

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
        albums = new ArrayList<>();
        // Usable width is the screen width less 24dp. It is measured once, so both sizes stay
        // fixed for the adapter's lifetime.
        int contentWidth = DensityUtil.getScreenWidth(activity) - DensityUtil.dp2px(activity, 24f);
        // item sizes follow fixed aspect ratios of the album covers
        itemWidth = contentWidth*395/702;
        // Integer math runs left to right: the 9dp gap is removed, the result halved, then scaled.
        // With a 1008px content width and 9dp = 27px this gives 981/2 = 490, then 490*121/171 =
        // 346.
        itemHeight = (contentWidth - DensityUtil.dp2px(activity,9f))/2*121/171;
    }

    @NonNull
    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumAdapter.AlbumViewHolder holder, int position) {
        Album album = (Album) albums.get(position);
        holder.albumView.bindAlbum(album, itemWidth, itemHeight);
    }

    /**
     * Copies into the adapter's own list, so the caller's list is not kept. It then rebinds every
     * row.
     */
    public void replaceAlbums(List newAlbums) {
        albums.clear();
        albums.addAll(newAlbums);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public AlbumListItemView albumView;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.album_item);
        }
    }
}
