/*
 * Base for the picture-group rows: the constructor reads the side margin and calls initViews.
 * bindData then runs resize, which derives each column's width and hands off to resizeViews,
 * before it stores the items and calls loadItems. Subclasses supply only their layout, their
 * column gap, their heights and how items map to views.
 */
package com.selveno.bdelements.view.picgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import elements.ResizableView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.CommonItem;
import com.selveno.bdelements.entity.PicGroup;

import display.DensityUtil;

import app.navigation.UrlRouter;

import java.util.List;

/**
 * 组合图片元素基类
 */
public abstract class PicGroupBase extends LinearLayout implements ResizableView{

    public final Context context;
    /**
     * Null until the first bindData with a non-null group; loadItems reads it without a check.
     */
    public List<CommonItem> items;
    public int horizontalSpace;
    public int itemWidth;
    // 绑定的数据
    public PicGroup picGroup;

    /**
     * 初始化View
     */
    public abstract void initViews();

    /**
     * 加载数据到视图
     */
    public abstract void loadItems();

    /**
     * 设置图片大小
     */
    public abstract void resizeViews();

    public abstract int getMiddleSpace();


    public PicGroupBase(Context context) {
        this(context, null);
    }

    public PicGroupBase(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGroupBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PicGroupBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        horizontalSpace = context.getResources().getInteger(R.integer.commonHorizontal);
        // Runs before subclass constructors and field initializers, so initViews may rely only on
        // fields set above it here, such as context.
        initViews();
    }

    @Override
    public void resize(int width) {
        // Width minus both side margins and the middle gap, halved; e.g. a width of 1080 with
        // horizontalSpace 16, a gap of 12 and dp2px returning 132 for 44 dp gives (1080 - 132) / 2
        // = 474.
        itemWidth = (width - DensityUtil.dp2px(context, horizontalSpace * 2 + getMiddleSpace())) / 2;
        resizeViews();
    }

    public void bindLink(View view, final String link){
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.openUrl(link,context);
            }
        });
    }

    /**
     * 绑定数据
     * @param picGroup
     */
    public void bindData(PicGroup picGroup, int width) {
        // Sizes are recomputed even when the group is null and about to be hidden.
        resize(width);
        if(picGroup == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.picGroup = picGroup;
        this.items = picGroup.getItems();
        loadItems();
    }
}
