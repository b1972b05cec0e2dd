/*
 * Bottom tab with an icon and a title whose image and text color follow selection. setData stores
 * two image URLs with placeholders, shows selectedImageUrl, preloads normalImageUrl and sets
 * loaded. setTextColors stores two colors and applies selectedTextColor. Once loaded, select
 * switches to normalImageUrl and normalTextColor, and deselect switches back to selectedImageUrl
 * and selectedTextColor. The other setters change the icon, text or color directly and do not
 * touch the stored pairs.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;
import com.selveno.bdviews.image.BaseImageView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import image.ImageLoader;
import a6.DeviceTypeUtils;

public class NormalTab extends BottomTab {
    public boolean loaded = false;
    public BaseImageView imageView;
    public TextView titleView;

    public String normalImageUrl;
    public String selectedImageUrl;
    public int normalPlaceholder;
    public int selectedPlaceholder;
    public int normalTextColor;
    public int selectedTextColor;

    public NormalTab(Context context) {
        super(context);
    }

    public NormalTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context) {
        imageView = (BaseImageView) findViewById(R.id.tab_image);
        titleView = (TextView) findViewById(R.id.tab_text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_normal;
    }

    @Override
    public void select() {
        if (isSelected()) return;
        super.select();
        if (loaded) {
            ImageLoader.load(getContext(), normalImageUrl, imageView, normalPlaceholder);
            // The text color is behind the same loaded flag as the image. Colors from
            // setTextColors therefore take effect on selection only after setData has also run.
            titleView.setTextColor(normalTextColor);
        }
    }

    @Override
    public void startAnim() {
        super.startAnim();
        // Pulses the icon once for 300 ms; the title is not animated.
        YoYo.with(Techniques.Pulse).delay(0).duration(300).repeat(0).playOn(imageView);
    }

    @Override
    public void deselect() {
        if (!isSelected()) return;
        super.deselect();
        if (loaded) {
            ImageLoader.load(getContext(), selectedImageUrl, imageView, selectedPlaceholder);
            titleView.setTextColor(selectedTextColor);
        }
    }

    public void setTextColors(int normalTextColor, int selectedTextColor) {
        // In night mode both stored colors become default_bottom_tab from the current theme, so
        // selection no longer changes the title color.
        if (DeviceTypeUtils.getThemeMode(getContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
            this.normalTextColor = getResources().getColor(R.color.default_bottom_tab, getContext().getTheme());
            this.selectedTextColor = getResources().getColor(R.color.default_bottom_tab, getContext().getTheme());
        } else {
            this.normalTextColor = normalTextColor;
            this.selectedTextColor = selectedTextColor;
        }
        // Applies the color deselect uses, which pairs with the image setData shows first.
        titleView.setTextColor(this.selectedTextColor);
    }

    public void setTextColor(@ColorInt int color) {
        // Sets the color for now only. Once setData has run, the next select or deselect
        // overwrites it with a stored color.
        titleView.setTextColor(color);
    }

    public void setTextColor(ColorStateList stateList) {
        titleView.setTextColor(stateList);
    }

    public void setTextSize(int textDp) {
        // TextView.setTextSize(float) reads the value in sp units.
        titleView.setTextSize(textDp);
    }

    public void setThemeIconAndText(int themeResId, String title) {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to the drawable it points at. Like setIconResAndText, this
        // leaves the stored URLs and loaded unchanged.
        getContext().getTheme().resolveAttribute(themeResId, typedValue, true);
        imageView.setImageResource(typedValue.resourceId);
        titleView.setText(title);
    }

    public void setIconResAndText(int drawableResId, String title) {
        imageView.setImageResource(drawableResId);
        titleView.setText(title);
    }

    public void setData(String normalUrl, String selectedUrl, String title, int normalHolder, int selectedHolder) {
        this.normalImageUrl = normalUrl;
        this.selectedImageUrl = selectedUrl;
        this.normalPlaceholder = normalHolder;
        this.selectedPlaceholder = selectedHolder;
        // The first icon is selectedImageUrl, which is the same one deselect restores.
        // normalImageUrl is only preloaded until the next select.
        ImageLoader.load(getContext(), selectedImageUrl, imageView, selectedPlaceholder);
        ImageLoader.preload(getContext(), normalImageUrl);
        titleView.setText(title);
        loaded = true;
    }
}
