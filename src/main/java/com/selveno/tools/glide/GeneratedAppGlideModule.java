package com.selveno.tools.glide;

import c8.a_2;

/**
 * Adds nothing of its own; all behaviour comes from a_2.
 */
public class GeneratedAppGlideModule extends a_2 {
    // There is no need for an empty constructor.
}
