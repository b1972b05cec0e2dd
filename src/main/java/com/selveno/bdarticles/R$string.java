/*
 * Int identifiers for two string resources; each names a string, not its text.
 */
package com.selveno.bdarticles;

public final class R$string {
    public static final int app_scheme = 2131886112;
    public static final int search = 2131886321;

    private R$string() {
    }
}
