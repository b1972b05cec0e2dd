/*
 * Holds the id of the one string resource, xw_ptr_pull_to_refresh.
 */
package com.selveno.bdviews;

public final class R$string {
    public static final int xw_ptr_pull_to_refresh = 2131886386;

    private R$string() {
    }
}
