/*
 * Centered dialog that displays one ad picture. showAd stores the link and loads the picture into
 * adImage; a tap on the picture opens that link through UrlRouter, while a tap on the close button
 * or the container dismisses the dialog.
 */
package com.selveno.bdadvertise.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.selveno.bdadvertise.R;
import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.bdviews.image.BaseImageView;

import app.navigation.UrlRouter;
import image.ImageLoader;

public class AdvPopView extends BaseDialog implements View.OnClickListener {

    public Context context;
    public BaseImageView adImage;
    public BaseImageView closeButton;
    public LinearLayout container;

    public String link;

    public AdvPopView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.adv_pop_view);
        configureWindow(true, Gravity.CENTER);

        adImage = findViewById(R.id.adv_image);
        closeButton = findViewById(R.id.no);
        container = findViewById(R.id.container);

        closeButton.setOnClickListener(this);
        adImage.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    /**
     * Only loads the picture and remembers the link; it does not call show, so the caller must
     * still display the dialog.
     */
    public void showAd(String picUrl, final String link) {
        this.link = link;
        ImageLoader.load(context, picUrl, adImage);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton || v == container) {
            dismiss();
        } else if (v == adImage) {
            // link is null if showAd was never called, and it is passed to UrlRouter as it is.
            UrlRouter.openUrl(link, context);
        }
    }
}
