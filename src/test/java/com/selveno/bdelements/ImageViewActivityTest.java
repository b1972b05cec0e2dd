/*
 * Tests the full-screen picture viewer, which is opened through ImageViewActivity.start2 from a
 * plain activity and then built from the intent that activity started. The pictures are small
 * solid-colour PNGs passed as data URIs, so each page's decoded bitmap can be recognised by its
 * pixel colour. Decoding finishes asynchronously, so both tests poll while idling the main looper.
 * The tests check the starting page, that currentUrl follows the pager, that a tap closes the
 * viewer, and that a picture that cannot be decoded leaves a blank page without raising an
 * unhandled RxJava error.
 */
package com.selveno.bdelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.activity.ImageViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Native graphics give the bitmaps real pixels, which the compress, decode and getPixel calls rely
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewActivityTest {

    /**
     * Makes a 4×4 PNG filled with one colour and encodes it without line breaks, so the data URI
     * stays on one line.
     */
    public static String dataUri(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The viewer opens at the picture that was pressed, shows the page's picture decoded, follows
     * the swipes, and a tap on the picture closes it.
     */
    @Test
    public void showsThePressedPictureAndClosesOnTap() throws Exception {
        String red = dataUri(Color.RED);
        String blue = dataUri(Color.BLUE);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Blue is both the pressed picture and the second entry of the list, so the pager should
        // start at index 1.
        ImageViewActivity.start2(page, blue, new String[]{red, blue});
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ImageView picture = null;
        // Polls up to 3000 times at 20 ms intervals, idling the main looper each time so posted
        // results can land. A child is matched by its top-left pixel, because the pager's child
        // order need not match page positions.
        for (int i = 0; i < 3000 && (picture == null || picture.getDrawable() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            for (int c = 0; c < pager.getChildCount(); c++) {
                ImageView child = (ImageView) pager.getChildAt(c);
                if (child.getDrawable() != null && ((BitmapDrawable) child.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE) {
                    picture = child;
                }
            }
        }
        assertNotNull(picture);

        pager.setCurrentItem(0);
        // Moving the pager to the first page updates currentUrl to that page's picture.
        assertEquals(red, viewer.currentUrl);

        picture.performClick();
        assertTrue(viewer.isFinishing());
    }

    /**
     * A page picture whose data is no picture stays a black page beside the others, and no error
     * goes unhandled (which would crash the app).
     */
    @Test
    public void aPictureThatDoesNotDecodeStaysBlack() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Errors are collected here instead of going to RxJava's default handler, so the check
        // below can see any that would otherwise crash.
        RxJavaPlugins.setErrorHandler(errors::add);
        String red = dataUri(Color.RED);
        // The base64 payload is plain text, so this data URI cannot be decoded into a picture.
        String broken = "data:image/png;base64," + Base64.encodeToString("no picture".getBytes(), Base64.NO_WRAP);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ImageViewActivity.start2(page, red, new String[]{red, broken});
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // Waits until the first picture has decoded, then waits a further 200 ms below so the
        // broken one has time to fail.
        for (int i = 0; i < 3000 && ((ImageView) pager.getChildAt(0)).getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        // Resets the global handler so later tests get RxJava's default behaviour back.
        RxJavaPlugins.setErrorHandler(null);

        assertEquals(List.of(), errors);
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        // The page whose data did not decode has no drawable, while the page beside it shows its
        // picture.
        assertNull(((ImageView) pager.getChildAt(1)).getDrawable());
        pager.setCurrentItem(1);
        assertEquals(broken, viewer.currentUrl);
    }
}
