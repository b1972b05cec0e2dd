/*
 * A FloatView that inflates the ad layout and shows the ad image with ImageLoader. A tap on the
 * image opens the ad's link, and a tap on the close button hides the view.
 */
package com.selveno.bdadvertise.floats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.selveno.bdadvertise.R;
import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdviews.image.BaseImageView;

import app.navigation.UrlRouter;
import image.ImageLoader;

/**
 * The floating ad: its image opens the ad's link, the close button removes it.
 */
public class AdvFloatView extends FloatView implements View.OnClickListener {

    public BaseImageView adImage;
    public View closeButton;
    public FloatAdvertise advertise;

    public AdvFloatView(Context context) {
        this(context, null);
    }

    public AdvFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.adv_float_view, this);
        adImage = findViewById(R.id.adv_image);
        closeButton = findViewById(R.id.no);
        adImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * advertise must be non-null here. It is kept so that onClick can read the link.
     */
    public void setData(FloatAdvertise advertise) {
        this.advertise = advertise;
        ImageLoader.load(getContext(), advertise.getPic(), adImage);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // GONE hides the view but leaves it attached. A later setData loads a new image, but
            // the view stays hidden.
            setVisibility(GONE);
        } else if (v == adImage && advertise != null) {
            UrlRouter.openUrl(advertise.getLink(), getContext());
        }
    }
}
