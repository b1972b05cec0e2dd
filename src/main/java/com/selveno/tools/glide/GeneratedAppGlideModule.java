package com.selveno.tools.glide;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds nothing of its own; all behaviour comes from AppGlideModule.
 */
public class GeneratedAppGlideModule extends AppGlideModule {
    // There is no need for an empty constructor.
}
