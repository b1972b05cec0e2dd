/*
 * setData rebuilds the bar: for each BottomTabData, createTab builds a tab of the matching kind,
 * the item's id is stamped on it, and BottomView.addTab adds it, so clicks report that id.
 * createTab picks the tab class by item.type and then where its look comes from. Net items take
 * remote images with placeholders; the others take item.icon either as a theme attribute or as a
 * direct resource id. Text colour is read either as a selector or as one colour, and an unknown
 * type gets a NormalTab.
 */
package com.selveno.bdbottomtab;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selveno.bdbottomtab.entity.BottomTabData;
import com.selveno.bdbottomtab.tabs.AnimTab;
import com.selveno.bdbottomtab.tabs.BigImageChangeTab;
import com.selveno.bdbottomtab.tabs.BigImageTab;
import com.selveno.bdbottomtab.tabs.NormalTab;

import java.util.List;

import app.resource.ResourceScope;
import app.resource.ResourceType;

/**
 * The bottom bar built from a list of BottomTabData, one tab each, in list order.
 */
public class EasyBottomView extends BottomView {

    public EasyBottomView(Context context) {
        this(context, null);
    }

    public EasyBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all tabs; none is selected until setSelect.
     */
    public void setData(List<BottomTabData> data) {
        removeTabs();
        for (BottomTabData item : data) {
            BottomTab tab = createTab(item);
            tab.tabId = item.id;
            // A raised tab stops clipping its children so its image can extend past its bounds;
            // the bar itself never clips, so the overflow stays visible.
            tab.setClipChildren(!item.raised);
            addTab(tab);
        }
    }

    public final BottomTab createTab(BottomTabData item) {
        Context context = getContext();
        // When true, item.icon is a theme attribute to resolve rather than a resource id; only
        // items that are not net use it.
        boolean attr = item.iconScope == ResourceScope.ATTR;
        switch (item.type) {
            case BottomTabData.TYPE_CHANGE: {
                BigImageChangeTab tab = new BigImageChangeTab(context);
                if (item.net) {
                    // Argument order differs here: the selected URL and holder come before the
                    // normal ones, while the image and normal tabs take the normal ones first.
                    tab.setImagesAndText(item.selectedUrl, item.normalUrl, item.title, item.selectedHolder, item.normalHolder);
                    tab.setTextColor(item.normalTextColor);
                } else {
                    if (attr) {
                        tab.setThemeImageAndText(item.icon, item.title);
                    } else {
                        tab.setImageResAndText(item.icon, item.title);
                    }
                    // textColor is a colour resource id, read either as a ColorStateList that
                    // follows the selected state or as one fixed colour.
                    if (item.textColorType == ResourceType.SELECTOR) {
                        tab.setTextColor(ContextCompat.getColorStateList(context, item.textColor));
                    } else {
                        tab.setTextColor(ContextCompat.getColor(context, item.textColor));
                    }
                }
                return tab;
            }
            case BottomTabData.TYPE_IMAGE: {
                BigImageTab tab = new BigImageTab(context);
                if (item.net) {
                    tab.setImageData(item.normalUrl, item.selectedUrl, item.normalHolder, item.selectedHolder);
                } else if (attr) {
                    tab.setViewData(item.icon);
                } else {
                    tab.setViewDataDrawable(item.icon);
                }
                return tab;
            }
            case BottomTabData.TYPE_ANIM: {
                AnimTab tab = new AnimTab(context);
                // Animation tabs use only the animation file, its config and the period; title,
                // icon, URLs and colours are ignored.
                tab.playAnimation(item.animFile, item.animConfig, item.period);
                return tab;
            }
            default: {
                NormalTab tab = new NormalTab(context);
                if (item.net) {
                    tab.setData(item.normalUrl, item.selectedUrl, item.title, item.normalHolder, item.selectedHolder);
                    tab.setTextColors(item.normalTextColor, item.selectedTextColor);
                } else {
                    if (attr) {
                        tab.setThemeIconAndText(item.icon, item.title);
                    } else {
                        tab.setIconResAndText(item.icon, item.title);
                    }
                    if (item.textColorType == ResourceType.SELECTOR) {
                        tab.setTextColor(ContextCompat.getColorStateList(context, item.textColor));
                    } else {
                        tab.setTextColor(ContextCompat.getColor(context, item.textColor));
                    }
                }
                return tab;
            }
        }
    }
}
