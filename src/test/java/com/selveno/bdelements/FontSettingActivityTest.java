/*
 * Checks the font size setting screen. slideTo taps the slider at one of its ticks, and the test
 * then checks the preview's text size, the saved preference and that a newly opened screen starts
 * from the saved size.
 */
package com.selveno.bdelements;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdelements.activity.FontSettingActivity;
import com.selveno.bdviews.others.FontSliderBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontSettingActivityTest {

    public static void slideTo(FontSliderBar slider, int index) {
        // Down and up land on the same point, at the tick's x and the bar's y, 10 ms apart, so the
        // slider gets a tap at that tick.
        float x = slider.tickX(index);
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.barY(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, slider.barY(), 0));
    }

    /**
     * Sliding to the third size shows the preview at 16sp and keeps "big", which the next visit
     * starts from.
     */
    @Test
    public void slidingPicksAndKeepsTheTextSize() {
        Application app = RuntimeEnvironment.getApplication();
        // A plain host activity is used only to call launch(); the intent it starts is what builds
        // the real screen.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        FontSettingActivity.launch(settings);
        FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        FontSliderBar slider = activity.findViewById(R.id.font_slide_bar);
        // With nothing saved, the thumb starts at index 1.
        assertEquals(1, slider.thumbIndex);

        slideTo(slider, 2);
        TextView preview = activity.findViewById(R.id.text2);
        // The expected size is 16sp turned into pixels with the screen's display metrics, and the
        // comparison allows 0.01 pixel.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, activity.getResources().getDisplayMetrics());
        assertEquals(sp, preview.getTextSize(), 0.01);
        // The choice is saved under "textStyle", key "type".
        assertEquals("big", SharedPreferencesUtil.getString2(app, "textStyle", "type"));

        // Built without an intent, this screen can only get its thumb position from the saved
        // preference.
        FontSettingActivity again = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        assertEquals(2, ((FontSliderBar) again.findViewById(R.id.font_slide_bar)).thumbIndex);
    }
}
