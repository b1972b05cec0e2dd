package util;

import android.content.Context;
import android.widget.ImageView;

import image.ImageLoader;

/**
 * Video and channel covers, loaded like any other image.
 */
public class CoverLoader {

    public static void load(Context context, Object cover, ImageView imageView) {
        ImageLoader.load(context, cover, imageView);
    }

    public static void load(Context context, Object cover, ImageView imageView, int placeholder, int error) {
        ImageLoader.load(context, cover, imageView, placeholder, error);
    }
}
