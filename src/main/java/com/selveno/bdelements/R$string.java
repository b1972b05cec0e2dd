/*
 * String resource identifier for getString or setText. It has the same name as R$id.search but a
 * different value.
 */
package com.selveno.bdelements;

public final class R$string {
    public static final int search = 2131886321;

    private R$string() {}
}
