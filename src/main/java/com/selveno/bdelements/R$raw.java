/*
 * Raw resource identifier, read as an uninterpreted stream through Resources.openRawResource.
 */
package com.selveno.bdelements;

public final class R$raw {
    public static final int hot_voice_person = 2131820546;

    private R$raw() {}
}
