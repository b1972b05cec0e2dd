/*
 * Page transformer accepted by both ViewPager and ViewPager2 that sets each page's alpha and scale
 * from its offset, so the centered page is full size and its neighbours shrink to 90%.
 */
package com.selveno.bdelements.view.gallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 轮播切换动效
 */
public class GalleryTransformer implements ViewPager2.PageTransformer, ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one width away get the resting 0.9 scale.
        if (position < -1 || position > 1) {
            page.setAlpha(1f);
            page.setScaleX(0.9f);
            page.setScaleY(0.9f);
        } else if (position <= 0.0f) {
            page.setAlpha(1+(position+1)*1);
            // [0.9,1]
            float s = Math.max(0.9f, 1 - Math.abs(position));
            page.setScaleX(s);
            page.setScaleY(s);
        } else {
            page.setAlpha(1+(1 - position)*1);

            float s = Math.max(0.9f, 1 - Math.abs(position));
            page.setScaleX(s);
            page.setScaleY(s);
        }


    }
}
