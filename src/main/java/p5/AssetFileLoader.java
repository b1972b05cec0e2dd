/*
 * Subclass of AssetStreamLoader that opens the named asset, with no behaviour of its own beyond
 * the superclass constructor.
 */
package p5;

import android.content.Context;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;

/**
 * Reads an animation file from the app's assets for com.selveno.bdviews.apng.APNGDrawable, e.g.
 * "playing_pic.png".
 */
public class AssetFileLoader extends AssetStreamLoader {

    public AssetFileLoader(Context context, String assetName) {
        super(context, assetName);
    }
}
