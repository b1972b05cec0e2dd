/*
 * Shows two side-by-side pictures, each sized from the half-width the base class computes, and
 * each opening its item's link when tapped; the base calls initViews at construction, then resize,
 * resizeViews and loadItems on every bind.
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
 * 左右两张图片的组合
 */
public class PicGroup11 extends PicGroupBase{

    /**
     * These fields must stay without initializers: initViews assigns them from inside the super
     * constructor, and a Java field initializer would run afterwards and overwrite them.
     */
    public BaseImageView picLeft;
    public BaseImageView picRight;

    public PicGroup11(Context context) {
        this(context, null);
    }

    public PicGroup11(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGroup11(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PicGroup11(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    /**
     * 初始化View
     */
    @Override
    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.pic_group_1_1, this);
        picLeft = findViewById(R.id.pic_left);
        picRight = findViewById(R.id.pic_right);
    }

    @Override
    public int getMiddleSpace(){
        return 12;
    }

    @Override
    public void resizeViews() {
        // Height is 7/17 of the width with integer division, e.g. an itemWidth of 340 gives 140.
        int itemHeight = itemWidth * 7 / 17;
        picLeft.getLayoutParams().height = itemHeight;
        picRight.getLayoutParams().height = itemHeight;
    }


    /**
     * 加载数据到视图
     */
    @Override
    public void loadItems() {
        // With fewer than two items the group hides; items past the second are ignored.
        if(items.size() < 2){
            setVisibility(GONE);
            return;
        }
        ImageLoader.load(context, items.get(0).getPic(), picLeft);
        ImageLoader.load(context, items.get(1).getPic(), picRight);
        bindLink(picLeft, items.get(0).getLink());
        bindLink(picRight, items.get(1).getLink());
    }
}
