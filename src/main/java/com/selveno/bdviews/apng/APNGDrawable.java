/*
 * Subclass of the library's APNG drawable that adds a factory for images stored in the app's
 * assets. The Loader passed to the constructor decides where the frame data is read from.
 */
package com.selveno.bdviews.apng;

import android.content.Context;

import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.github.penfeizhou.animation.loader.Loader;

/**
 * An animated PNG that plays in any ImageView, e.g. the "now playing" marks of the live lists.
 * Decoding is APNG4Android's.
 */
public class APNGDrawable extends com.github.penfeizhou.animation.apng.APNGDrawable {

    public APNGDrawable(Loader provider) {
        super(provider);
    }

    /**
     * @param assetPath a file in the app's assets, e.g. "loadings.png"
     */
    public static APNGDrawable fromAsset(Context context, String assetPath) {
        // Wraps the asset path in an AssetStreamLoader, which the library reads from when it
        // decodes.
        return new APNGDrawable(new AssetStreamLoader(context, assetPath));
    }
}
