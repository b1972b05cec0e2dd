/*
 * Bottom tab made of one big image whose picture changes with selection. setImageData stores two
 * URLs with their placeholders, shows selectedImageUrl at once, preloads normalImageUrl and sets
 * loaded. After that, select loads normalImageUrl and deselect loads selectedImageUrl back. Until
 * setImageData runs, loaded is false and selection changes leave the image alone.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;
import com.selveno.bdviews.image.BaseImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import image.ImageLoader;

public class BigImageTab extends BottomTab {
    /**
     * Set only by setImageData. Before that both URLs are still null, and this flag keeps select
     * and deselect from loading them.
     */
    public boolean loaded = false;
    public BaseImageView bigImageView;

    public String normalImageUrl;
    public String selectedImageUrl;
    public int normalPlaceholder;
    public int selectedPlaceholder;

    public BigImageTab(Context context) {
        super(context);
    }

    public BigImageTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageTab(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initViews(Context context) {
        bigImageView = (BaseImageView) findViewById(R.id.tab_image_big);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_big_image;
    }

    @Override
    public void select() {
        if (isSelected()) return;
        super.select();
        // With loaded false, the image set by setViewData or setViewDataDrawable is kept.
        if (loaded) {
            ImageLoader.load(getContext(), normalImageUrl, bigImageView, normalPlaceholder);
        }
    }

    @Override
    public void startAnim() {
        super.startAnim();
        YoYo.with(Techniques.Pulse).delay(0).duration(300).repeat(0).playOn(bigImageView);
    }

    @Override
    public void deselect() {
        if (!isSelected()) return;
        super.deselect();
        if (loaded) {
            ImageLoader.load(getContext(), selectedImageUrl, bigImageView, selectedPlaceholder);
        }
    }

    public void setImageData(String normalUrl, String selectedUrl, int normalHolder, int selectedHolder) {
        this.normalImageUrl = normalUrl;
        this.selectedImageUrl = selectedUrl;
        this.normalPlaceholder = normalHolder;
        this.selectedPlaceholder = selectedHolder;
        // The first picture is selectedImageUrl, the same one deselect loads.
        ImageLoader.load(getContext(), selectedImageUrl, bigImageView, selectedPlaceholder);
        // normalImageUrl is only fetched ahead of time here; it is shown on the next select.
        ImageLoader.preload(getContext(), normalImageUrl);
        loaded = true;
    }

    public void setViewData(@AttrRes int themeResId) {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(themeResId, typedValue, true);
        // Resolves the theme attribute to its drawable resource id. This sets the image directly
        // and leaves loaded unchanged.
        bigImageView.setImageResource(typedValue.resourceId);
    }

    public void setViewDataDrawable(@DrawableRes int imgResId) {
        bigImageView.setImageResource(imgResId);
    }
}
