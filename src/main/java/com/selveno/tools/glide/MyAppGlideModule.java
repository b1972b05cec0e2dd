package com.selveno.tools.glide;

import c8.a_2;

/**
 * An empty subclass of a_2, the same as GeneratedAppGlideModule.
 */
public class MyAppGlideModule extends a_2 {
    // There is no need for an empty constructor.
}
