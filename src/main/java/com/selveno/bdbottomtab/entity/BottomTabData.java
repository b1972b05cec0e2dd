/*
 * Describes one bottom-bar tab as a plain mutable record. The static create methods fill only the
 * fields their tab type reads and set type; every other field keeps its Java default (0, false or
 * null). Server tabs are built in two steps: the six-argument constructor supplies id, title, URLs
 * and text colours, then createNetNormalTab, createNetChangeTab or createNetImageTab sets type,
 * raised and the holders on that same object.
 */
package com.selveno.bdbottomtab.entity;

import com.selveno.bdbottomtab.tabs.AnimTab;

import app.resource.ResourceScope;
import app.resource.ResourceType;

/**
 * What one tab of the bottom bar shows, made by the create methods: a normal tab (icon and title),
 * a change tab (icon and title that turn into one big image while selected), an image tab (one
 * big image) or an animation tab (Lottie). Built-in tabs take their icon from a theme attribute
 * or a drawable; server ("net") tabs from image URLs with placeholders.
 */
public class BottomTabData {
    /**
     * These codes are what type holds; a change tab uses exactly the normal tab's fields and
     * differs only in this code.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CHANGE = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_ANIM = 3;

    public int id;
    public int type;
    /**
     * A raised tab may reach above the bar.
     */
    public boolean raised;
    public String title;

    /**
     * Read according to iconScope; for an image tab it holds the image itself rather than a small
     * icon.
     */
    public int icon;
    public ResourceScope iconScope;
    public int textColor;
    public ResourceType textColorType;

    /**
     * Set only by net; when true, the URLs, holders and normal/selected text colours apply instead
     * of icon and textColor.
     */
    public boolean net;
    public String normalUrl;
    public String selectedUrl;
    public int normalHolder;
    public int selectedHolder;
    public int normalTextColor;
    public int selectedTextColor;

    public String animFile;
    public AnimTab.AnimConfig animConfig;
    public int period;

    /**
     * Every field starts at its default, so type is TYPE_NORMAL (0) until a create method sets it.
     */
    public BottomTabData() {
    }

    /**
     * A tab from the server's tab settings; one of the createNet methods completes it.
     */
    public BottomTabData(int id, String title, String normalUrl, String selectedUrl, int normalTextColor, int selectedTextColor) {
        this.id = id;
        this.title = title;
        this.normalUrl = normalUrl;
        this.selectedUrl = selectedUrl;
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * @param icon          a theme attribute (scope ATTR) or a drawable (RES)
     * @param textColor     a colour resource: a selector (SELECTOR) or one colour (COLOR)
     */
    public static BottomTabData createNormalTab(int id, boolean raised, int icon, String title, int textColor, ResourceScope scope, ResourceType colorType) {
        BottomTabData data = new BottomTabData();
        data.type = TYPE_NORMAL;
        data.id = id;
        data.raised = raised;
        data.icon = icon;
        data.title = title;
        data.textColor = textColor;
        data.iconScope = scope;
        data.textColorType = colorType;
        return data;
    }

    public static BottomTabData createChangeTab(int id, boolean raised, int icon, String title, int textColor, ResourceScope scope, ResourceType colorType) {
        // Reuses the normal tab's field setup and then overrides only the type.
        BottomTabData data = createNormalTab(id, raised, icon, title, textColor, scope, colorType);
        data.type = TYPE_CHANGE;
        return data;
    }

    /**
     * Title, textColor and textColorType stay null or 0, since this tab shows only the image.
     */
    public static BottomTabData createImageTab(int id, boolean raised, int image, ResourceScope scope) {
        BottomTabData data = new BottomTabData();
        data.type = TYPE_IMAGE;
        data.id = id;
        data.raised = raised;
        data.icon = image;
        data.iconScope = scope;
        return data;
    }

    /**
     * @param file   the Lottie file in the assets
     * @param period seconds between replays
     */
    public static BottomTabData createAnimTab(int id, boolean raised, String file, AnimTab.AnimConfig config, int period) {
        BottomTabData data = new BottomTabData();
        data.type = TYPE_ANIM;
        data.id = id;
        data.raised = raised;
        data.animFile = file;
        data.animConfig = config;
        data.period = period;
        return data;
    }

    public static BottomTabData createNetNormalTab(BottomTabData data, boolean raised, int normalHolder, int selectedHolder) {
        return net(data, TYPE_NORMAL, raised, normalHolder, selectedHolder);
    }

    public static BottomTabData createNetChangeTab(BottomTabData data, boolean raised, int normalHolder, int selectedHolder) {
        return net(data, TYPE_CHANGE, raised, normalHolder, selectedHolder);
    }

    public static BottomTabData createNetImageTab(BottomTabData data, boolean raised, int normalHolder, int selectedHolder) {
        return net(data, TYPE_IMAGE, raised, normalHolder, selectedHolder);
    }

    /**
     * Changes and returns the object it is given rather than making a new one, so the caller's
     * instance and the result are the same tab. Id, title, URLs and colours must already be set,
     * for example by the six-argument constructor.
     */
    public static BottomTabData net(BottomTabData data, int type, boolean raised, int normalHolder, int selectedHolder) {
        data.net = true;
        data.type = type;
        data.raised = raised;
        data.normalHolder = normalHolder;
        data.selectedHolder = selectedHolder;
        return data;
    }
}
