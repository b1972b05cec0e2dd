/*
 * A three-column grid for the post page that shows the picked pictures or a single video, followed
 * by an "add" cell while there is still room. Picks are held in the files list. Every change calls
 * rebuild, which throws away all child views and builds them again from getFileList, so the views
 * never hold state of their own. Tapping the add cell only reports to OnAddListener; the caller
 * then passes the chosen media back through addImage, addImages or addVideo. A long press on a
 * picked cell removes that file and rebuilds the grid.
 */
package com.selveno.bdcircle.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * 发布页的图片网格：三列，选中的图片（最多 9 张）或一个视频，后面是“添加”格。
 * getFileList 在还能添加时以一个 type 2 的“添加”项结尾，只有它时表示纯文字。
 */
public class SendGridView extends LinearLayout {

    /**
     * getLastCount subtracts the number of picks from this cap, so once 9 pictures are in, the add
     * cell disappears and further pictures are dropped.
     */
    public static final int MAX = 9;

    /**
     * type 0 picture, 1 video (with its cover), 2 the add cell.
     */
    public static class FileItem {
        public int type;
        public Uri uri;
        public Uri cover;

        public FileItem(int type, Uri uri, Uri cover) {
            this.type = type;
            this.uri = uri;
            this.cover = cover;
        }
    }

    /**
     * Only holds type 0 and 1 items; the type 2 add cell is never stored here and is appended
     * fresh by getFileList.
     */
    private final List<FileItem> files = new ArrayList<>();
    private int imageWidth;
    private OnAddListener listener;

    public SendGridView(Context context) {
        this(context, null);
    }

    public SendGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Until setImageWidth is called, cells are a third of the screen width.
        imageWidth = getResources().getDisplayMetrics().widthPixels;
        // Building at once means an empty grid already shows the add cell.
        rebuild();
    }

    public interface OnAddListener {
        void onAdd();
    }

    public void setListener(OnAddListener listener) {
        this.listener = listener;
    }

    public void setImageWidth(int width) {
        imageWidth = width;
        rebuild();
    }

    public void addImage(Uri uri) {
        // When the grid is full or a video is present, the uri is dropped without any signal to
        // the caller.
        if (getLastCount() > 0) files.add(new FileItem(0, uri, null));
        rebuild();
    }

    public void addImages(List<Uri> uris) {
        if (uris != null) {
            for (Uri uri : uris) {
                // The room is checked for each uri: passing 12 uris to an empty grid adds the
                // first 9 and drops the other 3.
                if (getLastCount() > 0) files.add(new FileItem(0, uri, null));
            }
        }
        rebuild();
    }

    /**
     * A video stands alone: it replaces whatever was picked.
     */
    public void addVideo(Uri uri, Uri cover) {
        // Any pictures picked earlier are discarded, and so is an earlier video.
        files.clear();
        files.add(new FileItem(1, uri, cover));
        rebuild();
    }

    public boolean hasFiles() {
        return !files.isEmpty();
    }

    /**
     * How many more pictures fit; none once a video is picked.
     */
    public int getLastCount() {
        // A video is always alone at index 0 because addVideo clears the list first, so checking
        // the first item is enough.
        if (!files.isEmpty() && files.get(0).type == 1) return 0;
        // With 4 pictures this gives 9 - 4 = 5.
        return MAX - files.size();
    }

    public List<FileItem> getFileList() {
        // The list is a new one, so callers can change it without touching files, although the
        // FileItem objects in it are shared.
        List<FileItem> list = new ArrayList<>(files);
        // With 9 pictures or a video, getLastCount is 0 and no add item is appended.
        if (getLastCount() > 0) list.add(new FileItem(2, null, null));
        return list;
    }

    private void rebuild() {
        removeAllViews();
        List<FileItem> cells = getFileList();
        // This is integer division: a width of 1080 gives 360-pixel cells, and any remainder
        // pixels are left unused.
        int size = imageWidth / 3;
        LinearLayout row = null;
        for (int i = 0; i < cells.size(); i++) {
            // A new row starts at every third cell: 5 pictures plus the add cell make 6 cells,
            // which fill two rows.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            FileItem item = cells.get(i);
            FrameLayout cell = new FrameLayout(getContext());
            cell.setLayoutParams(new LayoutParams(size, size));
            // The padding is in raw pixels, not dp.
            cell.setPadding(4, 4, 4, 4);
            if (item.type == 2) {
                TextView add = new TextView(getContext());
                add.setText("+");
                add.setTextSize(30);
                add.setGravity(Gravity.CENTER);
                add.setBackgroundColor(Color.parseColor("#EEEEEE"));
                add.setTextColor(Color.parseColor("#999999"));
                cell.addView(add, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAdd();
                    }
                });
            } else {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(Color.parseColor("#DDDDDD"));
                // A video shows its cover when it has one and otherwise its own uri.
                ImageLoader.load(getContext(), item.type == 1 && item.cover != null ? item.cover : item.uri, image);
                cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                cell.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // a long press takes the file out again
                        files.remove(item);
                        // The item is one of the objects shared with files, so the removal works
                        // on files. Removing the only video brings the add cell back on rebuild.
                        rebuild();
                        return true;
                    }
                });
            }
            // row is never null here because the first pass, with i equal to 0, always creates it.
            row.addView(cell);
        }
    }
}
