/*
 * Shows one picture at full row width, less 24dp, with a height that keeps the picture's ratio,
 * and opens its link when tapped. Every constructor inflates the same layout into this view.
 * setLinePic sizes and loads the image once the view has been laid out.
 */
package com.selveno.bdregion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selveno.bdregion.R;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdviews.image.BaseImageView;

import app.navigation.UrlRouter;

import ui.DisplayUtils;

import image.ImageLoader;

public class LinePicView extends LinearLayout {

    private BaseImageView picView;
    private Context context;

    public LinePicView(Context context) {
        super(context);
        initLayout(context);
    }

    public LinePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public LinePicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.element_line_pic, this);
        picView = findViewById(R.id.pic);
    }

    public void setLinePic(LinePic linePic) {
        // Posting defers the sizing until after layout, when getWidth() returns the real width
        // rather than 0.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
                layoutParams.width = getWidth() - DisplayUtils.dpToPx(context, 24.0f);
                // Height is width in dp times the ratio, converted back to px; e.g. at density 2
                // with getWidth() 1048, width is 1048 − 48 = 1000px = 500dp, and ratio 0.5 gives
                // 250dp = 500px.
                layoutParams.height = DisplayUtils.dpToPx(context, (float) (DisplayUtils.pxToDp(context, layoutParams.width * 1.0f) * linePic.getRatio()));
                ImageLoader.load(context, linePic.getPic(), picView, R.drawable.bg_gray, R.drawable.bg_gray);
            }
        });
        // A click listener is only set when the picture has a link.
        if (linePic.getLink() != null) {
            picView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.openUrl(linePic.getLink(), context);
                }
            });
        }
    }
}
