/*
 * Lays out one tall picture on the left and two stacked ones on the right, mapping items 0, 1 and
 * 2 to left, top right and bottom right in that order. Heights are derived from the base class's
 * itemWidth so that the two small pictures plus the gap between them match the big one.
 */
package com.selveno.bdelements.view.picgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;

import display.DensityUtil;
import image.ImageLoader;

/**
 * 一大两小的组合
 */
public class PicGroup12 extends PicGroupBase{

    public BaseImageView picLeft;
    public BaseImageView picTopRight;
    public BaseImageView picBottomRight;

    public PicGroup12(Context context) {
        this(context, null);
    }

    public PicGroup12(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGroup12(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PicGroup12(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.pic_group_1_2, this);
        picLeft = findViewById(R.id.pic_left);
        picTopRight = findViewById(R.id.pic_top_right);
        picBottomRight = findViewById(R.id.pic_bottom_right);
    }

    @Override
    public int getMiddleSpace(){
        // Returned in dp; the base adds it to twice the side margin before subtracting the sum
        // from the width.
        return 9;
    }

    @Override
    public void resizeViews() {
        int itemHeight = itemWidth * 250 / 342;
        // Subtracts the 9 dp gap and halves the rest; e.g. an itemWidth of 342 gives an itemHeight
        // of 250, and if dp2px returns 18, each small picture gets (250 - 18) / 2 = 116.
        int subItemHeight = (itemHeight - DensityUtil.dp2px(context, 9)) / 2;
        picLeft.getLayoutParams().height = itemHeight;
        picTopRight.getLayoutParams().height = subItemHeight;
        picBottomRight.getLayoutParams().height = subItemHeight;
    }


    /**
     * 加载数据到视图
     */
    @Override
    public void loadItems() {
        // Needs all three items, otherwise the group is hidden.
        if(items.size() < 3){
            setVisibility(GONE);
            return;
        }
        ImageLoader.load(context, items.get(0).getPic(), picLeft);
        ImageLoader.load(context, items.get(1).getPic(), picTopRight);
        ImageLoader.load(context, items.get(2).getPic(), picBottomRight);
        bindLink(picLeft, items.get(0).getLink());
        bindLink(picTopRight, items.get(1).getLink());
        bindLink(picBottomRight, items.get(2).getLink());
    }
}
