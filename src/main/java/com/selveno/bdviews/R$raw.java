/*
 * Holds the single raw resource id, refresh_finish.
 */
package com.selveno.bdviews;

public final class R$raw {
    public static final int refresh_finish = 2131820547;

    private R$raw() {
    }
}
