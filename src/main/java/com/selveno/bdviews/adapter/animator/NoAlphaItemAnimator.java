/*
 * Keeps DefaultItemAnimator's add, remove and move animations but turns change animations off, so
 * a changed item reuses its own view holder in place.
 */
package com.selveno.bdviews.adapter.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator without the cross-fade on item changes, so a changed item (e.g. a like count)
 * does not blink.
 */
public class NoAlphaItemAnimator extends DefaultItemAnimator {

    public NoAlphaItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
