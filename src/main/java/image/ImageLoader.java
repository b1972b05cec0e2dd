/*
 * Wraps Glide behind a guard: every load first passes canLoad, which rejects a null context or
 * view and a destroyed Activity, since Glide.with throws for a destroyed activity. The overloads
 * only build RequestOptions and funnel into the one load that takes options. The overload with two
 * ints looks at the second int to choose between plain error-image loading and loadRounded.
 */
package image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import ui.DisplayUtils;

/**
 * Glide loads into image views. The image may be a URL, a Uri, a File or a resource id. A screen
 * that is already destroyed loads nothing.
 */
public class ImageLoader {

    public static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        // A context that is not an Activity, such as the application, is always allowed, since
        // only an Activity can be found destroyed here.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    public static void load(Context context, Object image, ImageView imageView) {
        if (canLoad(context, imageView)) {
            Glide.with(context).load(image).into(imageView);
        }
    }

    public static void load(Context context, Object image, ImageView imageView, RequestOptions options) {
        if (canLoad(context, imageView)) {
            Glide.with(context).load(image).apply(options).into(imageView);
        }
    }

    /**
     * @param placeholder shown while loading, 0 for none
     * @param last        the image shown on failure, or, when it is a small number rather than a
     *                    resource id, the corner radius in dp (the placeholder then also shows on
     *                    failure)
     */
    public static void load(Context context, Object image, ImageView imageView, int placeholder, int last) {
        // Resource ids carry a package byte in their top 8 bits, so they are never below 2^24.
        if (last >>> 24 != 0) {
            // Example: any resource id has a nonzero top byte, so it lands here as the error
            // image; last = 8 shifts to 0 and goes to loadRounded as 8 dp, and last = 0 does too,
            // giving a plain center crop.
            load(context, image, imageView, new RequestOptions().placeholder(placeholder).error(last));
        } else {
            // The placeholder serves as the error image here, because last was used as the radius.
            loadRounded(context, image, imageView, placeholder, last);
        }
    }

    public static void loadRounded(Context context, Object image, ImageView imageView, int placeholder, int radiusDp) {
        if (!canLoad(context, imageView)) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        int radius = DisplayUtils.dpToPx(context, radiusDp);
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image and
        // stay visible; a pixel radius that is not positive, as from 0 dp, gives only a center
        // crop.
        options = radius > 0 ? options.transform(new CenterCrop(), new RoundedCorners(radius)) : options.centerCrop();
        load(context, image, imageView, options);
    }

    public static void load(Context context, Object image, ImageView imageView, int placeholder) {
        // The one drawable serves as both placeholder and error image.
        load(context, image, imageView, new RequestOptions().placeholder(placeholder).error(placeholder));
    }

    /**
     * 圆形头像
     */
    public static void loadAvatar(Context context, Object image, ImageView imageView, int placeholder, int error) {
        // circleCrop cuts the loaded image to a circle, which gives the round avatar.
        load(context, image, imageView, new RequestOptions().placeholder(placeholder).error(error).circleCrop());
    }

    /**
     * Always fetched anew: neither the memory nor the disk cache is used.
     */
    public static void loadWithPlaceholderNoCache(Context context, Object image, ImageView imageView, int placeholder, int error) {
        load(context, image, imageView, new RequestOptions().placeholder(placeholder).error(error)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true));
    }

    /**
     * Fetches into the cache so that a later load shows at once.
     */
    public static void preload(Context context, Object image) {
        // Makes the same destroyed-Activity check as canLoad, without needing a view; preload only
        // fills Glide's caches and shows nothing.
        if (context != null && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            Glide.with(context).load(image).preload();
        }
    }
}
