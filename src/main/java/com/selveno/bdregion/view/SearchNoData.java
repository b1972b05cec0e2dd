/*
 * Empty-result view that inflates view_search_no_data into itself; it has no state or behavior of
 * its own.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdregion.R;

/**
 * 搜索无结果
 */
public class SearchNoData extends LinearLayout {

    public SearchNoData(Context context) {
        this(context, null);
    }

    public SearchNoData(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the layout's views go directly inside this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_search_no_data, this, true);
    }
}
