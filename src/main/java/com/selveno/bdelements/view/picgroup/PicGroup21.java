/*
 * Mirror of the one-big-two-small group: two stacked pictures on the left and one tall picture on
 * the right, fed by items 0 (top left), 1 (bottom left) and 2 (right). The tall height comes from
 * the base class's itemWidth, and the stacked ones split it around a 9 dp gap.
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
public class PicGroup21 extends PicGroupBase{

    /**
     * Assigned in initViews while the super constructor is still running, so none of them may
     * carry a field initializer.
     */
    public BaseImageView picTopLeft;
    public BaseImageView picBottomLeft;
    public BaseImageView picRight;

    public PicGroup21(Context context) {
        this(context, null);
    }

    public PicGroup21(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGroup21(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PicGroup21(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.pic_group_2_1, this);
        picTopLeft = findViewById(R.id.pic_top_left);
        picBottomLeft = findViewById(R.id.pic_bottom_left);
        picRight = findViewById(R.id.pic_right);
    }

    @Override
    public int getMiddleSpace(){
        return 9;
    }

    @Override
    public void resizeViews() {
        // Ratio 250/342 with integer division: an itemWidth of 300 gives 219, and 342 gives 250.
        int itemHeight = itemWidth * 250 / 342;
        // The two left pictures plus the 9 dp gap add up to the right picture's height, give or
        // take one pixel lost to integer halving.
        int subItemHeight = (itemHeight - DensityUtil.dp2px(context, 9)) / 2;
        picTopLeft.getLayoutParams().height = subItemHeight;
        picBottomLeft.getLayoutParams().height = subItemHeight;
        picRight.getLayoutParams().height = itemHeight;
    }


    /**
     * 加载数据到视图
     */
    @Override
    public void loadItems() {
        if(items.size() < 3){
            setVisibility(GONE);
            return;
        }
        ImageLoader.load(context, items.get(0).getPic(), picTopLeft);
        ImageLoader.load(context, items.get(1).getPic(), picBottomLeft);
        ImageLoader.load(context, items.get(2).getPic(), picRight);
        bindLink(picTopLeft, items.get(0).getLink());
        bindLink(picBottomLeft, items.get(1).getLink());
        bindLink(picRight, items.get(2).getLink());
    }

}
