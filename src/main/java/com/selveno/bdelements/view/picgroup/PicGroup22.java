/*
 * Fills a two-by-two grid of equally tall pictures, each clickable through its item's link. Items
 * are taken in row order, 0 and 1 on the top row and 2 and 3 on the bottom, which differs from the
 * order the fields are declared in.
 */
package com.selveno.bdelements.view.picgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;

import image.ImageLoader;

/**
 * 两行两列的图片组合
 */
public class PicGroup22 extends PicGroupBase{

    /**
     * Assigned by initViews from inside the super constructor; a field initializer here would run
     * afterwards and clear them.
     */
    public BaseImageView picTopLeft;
    public BaseImageView picBottomLeft;
    public BaseImageView picTopRight;
    public BaseImageView picBottomRight;


    public PicGroup22(Context context) {
        this(context, null);
    }

    public PicGroup22(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGroup22(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PicGroup22(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.pic_group_2_2, this);
        picTopLeft = findViewById(R.id.pic_top_left);
        picBottomLeft = findViewById(R.id.pic_bottom_left);
        picTopRight = findViewById(R.id.pic_top_right);
        picBottomRight = findViewById(R.id.pic_bottom_right);
    }

    @Override
    public int getMiddleSpace(){
        // Gap in dp between the two columns, used by the base when it computes itemWidth.
        return 9;
    }

    @Override
    public void resizeViews() {
        // All four cells share one height of 200/342 of itemWidth, e.g. 342 gives 200 and 300
        // gives 175 after integer division.
        int itemHeight = itemWidth * 200 / 342;
        picTopLeft.getLayoutParams().height = itemHeight;
        picTopRight.getLayoutParams().height = itemHeight;
        picBottomLeft.getLayoutParams().height = itemHeight;
        picBottomRight.getLayoutParams().height = itemHeight;
    }


    /**
     * 加载数据到视图
     */
    @Override
    public void loadItems() {
        // Any list shorter than four hides the group and returns before touching the images; extra
        // items are ignored.
        if(items.size() < 4){
            setVisibility(GONE);
            return;
        }
        ImageLoader.load(context, items.get(0).getPic(), picTopLeft);
        ImageLoader.load(context, items.get(1).getPic(), picTopRight);
        ImageLoader.load(context, items.get(2).getPic(), picBottomLeft);
        ImageLoader.load(context, items.get(3).getPic(), picBottomRight);
        bindLink(picTopLeft, items.get(0).getLink());
        bindLink(picTopRight, items.get(1).getLink());
        bindLink(picBottomLeft, items.get(2).getLink());
        bindLink(picBottomRight, items.get(3).getLink());
    }

}
