/*
 * Extends Element with an Android View, so an element's data and the view built for it can be
 * passed around together.
 */
package com.selveno.bdarticles.entity;

import android.view.View;

import com.selveno.bdbase.entity.Element;

public class ElementWithView extends Element{
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public ElementWithView(){

    }

    /**
     * Passes seven of e's values through this object's setters. The view is not taken from e and
     * stays null until setView runs.
     */
    public ElementWithView(Element e) {
        setId(e.getId());
        setConfig(e.getConfig());
        setData(e.getData());
        setElementid(e.getElementid());
        setFixPosition(e.getFixPosition());
        setTitle(e.getTitle());
        setTopView(e.getTopView());
    }
}
