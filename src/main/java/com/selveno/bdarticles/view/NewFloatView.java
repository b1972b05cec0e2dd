/*
 * The click listener is set once in the constructor and reads the current data at tap time, so
 * setData can swap the ad without replacing the listener. Taps before setData, or with a null or
 * empty link, do nothing.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.FloatDigital;

import app.navigation.UrlRouter;
import image.ImageLoader;

/**
 * The digital home page's float ad: its icon, opening its link when tapped.
 */
public class NewFloatView extends AppCompatImageView {
    public FloatDigital data;

    public NewFloatView(Context context) {
        this(context, null);
    }

    public NewFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (data != null && data.getLink() != null && !data.getLink().isEmpty()) {
                UrlRouter.openUrl(data.getLink(), getContext());
            }
        });
    }

    public void setData(FloatDigital data) {
        this.data = data;
        // data is dereferenced here, so the argument must not be null.
        ImageLoader.load(getContext(), data.getIcon(), this, R.mipmap.pic_loading, R.mipmap.pic_loading);
    }
}
