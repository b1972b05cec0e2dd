package com.selveno.tools.glide;

import com.bumptech.glide.module.AppGlideModule;

/**
 * An empty subclass of AppGlideModule, the same as GeneratedAppGlideModule.
 */
public class MyAppGlideModule extends AppGlideModule {
    // There is no need for an empty constructor.
}
