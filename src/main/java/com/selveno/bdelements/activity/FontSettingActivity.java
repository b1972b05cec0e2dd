/*
 * Lets the user choose one of four text sizes with a slider, previews it on three sample text
 * views and stores the choice as the "type" entry of the "textStyle" preferences. initBeforeLayout
 * inflates the layout and binds the views, and initViews relies on those fields being set.
 * initViews reads the stored choice and maps it to a slider index (small 0, middle 1, big 2, super
 * 3). The slider listener calls the matching setter, which resizes the samples and rewrites the
 * stored value. The display-feature callbacks lock the screen to portrait or free it to follow the
 * sensor.
 */
package com.selveno.bdelements.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdelements.R;
import com.selveno.bdviews.others.FontSliderBar;

import java.util.HashMap;
import java.util.Map;

public class FontSettingActivity extends BaseActivity {
    /**
     * All five view fields are null until initBeforeLayout binds them with findViewById.
     */
    public FontSliderBar fontSlideBar;
    public TextView firstText;
    public TextView secondText;
    public TextView thirdText;
    public ImageView backButton;
    public static void launch (Context context) {
        Intent intent = new Intent(context, FontSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // A null result is treated as "no choice stored yet".
        String textType = SharedPreferencesUtil.getString2(this, "textStyle", "type");
        int progress;
        if (textType == null) {
            // With nothing stored, the middle theme is applied and the thumb starts at index 1,
            // but nothing is written to preferences until the slider moves.
            setTheme(R.style.Default_TextSize_Middle);
            progress = 1;
        } else {
            switch (textType) {
                case "super":
                    // Re-applying the stored style also rewrites the same value; for example a
                    // stored "big" gives 16 sp samples and thumb index 2.
                    setSuperText();
                    progress = 3;
                    break;
                case "big":
                    setBigText();
                    progress = 2;
                    break;
                case "small":
                    setSmallText();
                    progress = 0;
                    break;
                default:
                    // "middle" and unknown values keep the current text size
                    progress = 1;
                    break;
            }
        }

        // Four ticks give indices 0 to 3, one per size, and setThumbIndex places the thumb at the
        // stored size; apply() is called last, after every setter in the chain.
        fontSlideBar
                .setTickCount(4)
                .setTickHeight(30.0f)
                .setBarColor(Color.parseColor("#999999"))
                .setTextColor(Color.parseColor("#101010"))
                .setTextPadding(30)
                .setTextSize(14)
                .setThumbIndex(progress)
                .setThumbRadius(36.0f)
                .setThumbColorNormal(Color.WHITE)
                .setThumbColorPressed(Color.WHITE)
                .setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
                    @Override
                    public void onIndexChanged(FontSliderBar fontSliderBar, int index) {
                        // Indices above 3 are ignored here, and any other index outside 0 to 3
                        // matches no case, so nothing changes.
                        if (index > 3) return;
                        switch (index) {
                            case 0:
                                setSmallText();
                                break;
                            case 1:
                                setMiddleText();
                                break;
                            case 2:
                                setBigText();
                                break;
                            case 3:
                                setSuperText();
                                break;
                        }
                    }
                })
                .withAnimation(true)
                .apply();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void checkLogin() {

    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_font_setting);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        firstText = findViewById(R.id.text1);
        secondText = findViewById(R.id.text2);
        thirdText = findViewById(R.id.text3);
        backButton = findViewById(R.id.back_btn);
        fontSlideBar = findViewById(R.id.font_slide_bar);
    }

    /**
     * Each setter writes a fresh one-entry map; for example moving to index 2 applies 16 and
     * stores "big".
     */
    public final void setBigText() {
        applyTextSize(16);
        Map<String, String> map = new HashMap<>();
        map.put("type", "big");
        SharedPreferencesUtil.putStrings(this, "textStyle", map);
    }
    public final void setMiddleText() {
        applyTextSize(14);
        Map<String, String> map = new HashMap<>();
        map.put("type", "middle");
        SharedPreferencesUtil.putStrings(this, "textStyle", map);
    }

    public void setSmallText() {
        applyTextSize(12);
        Map<String, String> map = new HashMap<>();
        map.put("type", "small");
        SharedPreferencesUtil.putStrings(this, "textStyle", map);
    }

    public final void setSuperText() {
        applyTextSize(18);
        Map<String, String> map = new HashMap<>();
        map.put("type", "super");
        SharedPreferencesUtil.putStrings(this, "textStyle", map);
    }

    /**
     * TextView.setTextSize(float) uses sp units, so the value is the scaled size shared by all
     * three samples.
     */
    public final void applyTextSize(int textSize) {
        firstText.setTextSize(textSize);
        secondText.setTextSize(textSize);
        thirdText.setTextSize(textSize);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Locks the screen to portrait while the display feature is hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        // Lets the orientation follow the sensor again while the feature is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
