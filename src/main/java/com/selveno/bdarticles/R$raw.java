/*
 * One int identifier for a raw resource, the only constant in this class.
 */
package com.selveno.bdarticles;

public final class R$raw {
    public static final int digtal1 = 2131820545;

    private R$raw() {
    }
}
