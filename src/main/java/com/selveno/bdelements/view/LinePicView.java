/*
 * Shows one full-width picture whose height follows the entry's ratio, and opens the entry's link
 * when the picture is tapped. bindData stores the entry, sizes the image through resize, then
 * loads the picture with a gray placeholder and error drawable. resize reads the stored entry, so
 * it only works after bindData has succeeded.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import elements.ResizableView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdviews.image.BaseImageView;

import display.DensityUtil;

import app.navigation.UrlRouter;

import image.ImageLoader;

public class LinePicView extends LinearLayout implements ResizableView {
    private Context context;
    private BaseImageView picView;
    private int horizontalMargin;
    private LinePic linePic;

    public LinePicView(Context context) {
        this(context, null);
    }

    public LinePicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LinePicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_line_pic, this);
        picView = findViewById(R.id.pic);
        // Read as an integer in dp; resize doubles it to take one margin off each side.
        horizontalMargin = context.getResources().getInteger(R.integer.commonHorizontal);
    }

    @Override
    public void resize(int width) {
        // Changes the image's existing layout params in place. The width is the given width minus
        // both margins. The height is that width in dp, times the entry ratio, turned back into
        // px. For example, 1080px with margins of 96px in total gives a width of 984px, and a
        // ratio of 0.5 makes the height half of that.
        ViewGroup.LayoutParams params = picView.getLayoutParams();
        params.width = width - DensityUtil.dp2px(context, horizontalMargin * 2);
        float ratio = (float) (DensityUtil.px2dp(context, params.width * 1F) * linePic.getRatio());
        params.height = DensityUtil.dp2px(context, ratio);
    }

    public void bindData(final LinePic linePic, int width) {
        // A missing entry or picture leaves the view as it was, including any earlier image and
        // listener.
        if (linePic == null || linePic.getPic() == null) {
            return;
        }
        this.linePic = linePic;
        resize(width);

        ImageLoader.load(context, linePic.getPic(), picView, R.drawable.bg_gray, R.drawable.bg_gray);
        // Without a link, this method sets no click listener on the image.
        if (linePic.getLink() != null) {
            picView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.openUrl(linePic.getLink(), context);
                }
            });
        }
    }
}
