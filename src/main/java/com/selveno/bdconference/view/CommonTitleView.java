/*
 * A title bar inflated from view_common_title that passes taps on its back button and right text
 * on to one Callback. Both constructors call initView, so the child views and listeners exist as
 * soon as the view is built. setCallback can be called at any time after that, because each tap
 * reads the current callback when it happens.
 */
package com.selveno.bdconference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdconference.R;

/**
 * 通用标题栏：返回、标题、右侧文字按钮
 */
public class CommonTitleView extends RelativeLayout {
    public TextView titleView, rightView;
    public Callback callback;

    public interface Callback {
        void onBackClick();

        void onRightClick();
    }

    public CommonTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The method is final because both constructors call it, so a subclass cannot override it and
     * run before its own fields are set.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_common_title, this);
        titleView = findViewById(R.id.common_title);
        rightView = findViewById(R.id.common_title_right);
        findViewById(R.id.common_title_back).setOnClickListener(v -> {
            // A tap that comes before setCallback is ignored.
            if (callback != null) callback.onBackClick();
        });
        rightView.setOnClickListener(v -> {
            if (callback != null) callback.onRightClick();
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
