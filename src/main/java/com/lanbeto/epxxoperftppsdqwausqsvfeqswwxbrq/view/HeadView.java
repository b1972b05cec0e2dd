/*
 * Inflates view_head into this FrameLayout and exposes the header image and the scan button. The
 * host sets the image path with setHeadBg and receives scan taps through setCallback.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;

import image.ImageLoader;

/**
 * The home page's header: the server's header image behind the logo, and the scan button.
 */
public class HeadView extends FrameLayout {

    public ImageView backgroundImage;
    public View scanButton;
    public Callback callback;

    public interface Callback {
        void onScanClick();
    }

    public HeadView(Context context) {
        this(context, null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views to it, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_head, this);
        backgroundImage = findViewById(R.id.head_bg);
        scanButton = findViewById(R.id.head_scan);
        scanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before setCallback, or after the callback is set to null, are
                // ignored.
                if (callback != null) callback.onScanClick();
            }
        });
    }

    public void setHeadBg(String path) {
        // Loads the path into backgroundImage using this view's context; a later call loads the
        // new path.
        ImageLoader.load(getContext(), path, backgroundImage);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
