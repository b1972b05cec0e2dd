/*
 * Bottom tab that swaps a normal icon-and-title row for a single big image when selected.
 * initViews binds the four views from bottom_tab_big_image_change. select hides the normal
 * container and shows the big image, deselect reverses that, and startAnim pulses the big image
 * once. The setters fill both image views from a theme attribute, a drawable or URLs, and they set
 * the title, so either layout is ready whenever the selection flips.
 */
package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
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

public class BigImageChangeTab extends BottomTab {
    public BaseImageView imageView;
    public BaseImageView bigImageView;
    public TextView textView;
    public LinearLayout normalContainer;


    public BigImageChangeTab(Context context) {
        super(context);
    }

    public BigImageChangeTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BigImageChangeTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context) {
        bigImageView = (BaseImageView) findViewById(R.id.tab_image_big);
        imageView = (BaseImageView) findViewById(R.id.tab_image);
        textView = (TextView) findViewById(R.id.tab_text);
        normalContainer = (LinearLayout) findViewById(R.id.normal_container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_big_image_change;
    }

    @Override
    public void select() {
        // The early return stops a repeated select from calling super.select and toggling
        // visibility again.
        if (isSelected()) return;
        super.select();
        normalContainer.setVisibility(GONE);
        bigImageView.setVisibility(VISIBLE);
    }

    @Override
    public void startAnim() {
        super.startAnim();
        // One 300 ms pulse with no repeats, started at once.
        YoYo.with(Techniques.Pulse).delay(0).duration(300).repeat(0).playOn(bigImageView);
    }

    @Override
    public void deselect() {
        if (!isSelected()) return;
        super.deselect();
        normalContainer.setVisibility(VISIBLE);
        bigImageView.setVisibility(GONE);
    }

    public void setThemeImageAndText(int themeResId, String title) {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to the drawable it points at. Both image views then get
        // that same resourceId.
        getContext().getTheme().resolveAttribute(themeResId, typedValue, true);
        imageView.setImageResource(typedValue.resourceId);
        bigImageView.setImageResource(typedValue.resourceId);
        textView.setText(title);
    }

    public void setImageResAndText(int drawableResId, String title) {
        imageView.setImageResource(drawableResId);
        bigImageView.setImageResource(drawableResId);
        textView.setText(title);
    }

    public void setImagesAndText(String bigImageUrl, String normalImageUrl, String title, int bigHolder, int normalHolder) {
        // Unlike the other setters, this one can give the two views different images, each with
        // its own placeholder.
        ImageLoader.load(getContext(), normalImageUrl, imageView, normalHolder);
        ImageLoader.load(getContext(), bigImageUrl, bigImageView, bigHolder);
        textView.setText(title);
    }

    public void setTextColor(@ColorInt int color) {
        // In night mode the given color is ignored and default_bottom_tab from the current theme
        // is used instead. The ColorStateList overload has no such check.
        if (DeviceTypeUtils.getThemeMode(getContext()) == AppCompatDelegate.MODE_NIGHT_YES) {
            textView.setTextColor(getResources().getColor(R.color.default_bottom_tab, getContext().getTheme()));
        } else {
            textView.setTextColor(color);
        }
    }

    public void setTextColor(ColorStateList stateList) {
        textView.setTextColor(stateList);
    }

    public void setTextSize(int textDp) {
        // TextView.setTextSize(float) reads the value in sp units.
        textView.setTextSize(textDp);
    }
}
