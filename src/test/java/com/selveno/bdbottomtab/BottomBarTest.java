/*
 * Fills an EasyBottomView with three kinds of tab, a normal, an image and a change tab, and checks
 * how ids, selection and clicks relate. setSelect selects by tab id. A click reports the tab's id
 * to the listener without moving the selection. Selecting the change tab swaps it to its big
 * image.
 */
package com.selveno.bdbottomtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.selveno.bdbottomtab.entity.BottomTabData;
import com.selveno.bdbottomtab.tabs.BigImageChangeTab;
import com.selveno.bdbottomtab.tabs.BigImageTab;
import com.selveno.bdbottomtab.tabs.NormalTab;

import java.util.ArrayList;
import java.util.List;

import app.resource.ResourceScope;
import app.resource.ResourceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    @Test
    public void tapsReportTheTabAndSetSelectSwitchesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyBottomView bar = new EasyBottomView(activity);
        List<BottomTabData> data = new ArrayList<>();
        // The three tabs have ids 1, 9 and 7; the ids, not the positions, are what the listener
        // and setSelect use.
        data.add(BottomTabData.createNormalTab(1, false, R.attr.bottomMainIcon, "首页",
                android.R.color.black, ResourceScope.ATTR, ResourceType.SELECTOR));
        data.add(BottomTabData.createImageTab(9, true, R.attr.bottomFictionIcon, ResourceScope.ATTR));
        data.add(BottomTabData.createChangeTab(7, false, R.attr.bottomMediaIcon, "转换",
                android.R.color.black, ResourceScope.ATTR, ResourceType.COLOR));
        bar.setData(data);
        List<Integer> taps = new ArrayList<>();
        // The listener receives the id of the tapped tab, collected here in order.
        bar.setOnTabChangeListener(taps::add);

        // The bar adds one child per data entry, in list order, so index 2 is the change tab.
        assertEquals(3, bar.getChildCount());
        NormalTab home = (NormalTab) bar.getChildAt(0);
        BigImageChangeTab change = (BigImageChangeTab) bar.getChildAt(2);
        assertEquals("首页", home.titleView.getText().toString());
        assertTrue(((BigImageTab) bar.getChildAt(1)).bigImageView.getDrawable() != null);

        // setSelect(1) means tab id 1, the home tab at index 0, not the child at index 1.
        bar.setSelect(1);
        assertTrue(home.isSelected());
        assertTrue(home.imageView.isSelected());

        bar.getChildAt(2).performClick();
        // The click reports id 7 once, yet home stays selected, so a click alone does not change
        // the selection.
        assertEquals(List.of(7), taps);
        assertTrue(home.isSelected());

        bar.setSelect(7);
        assertFalse(home.isSelected());
        assertTrue(change.isSelected());
        // Once the change tab is selected, its big image shows and its normal container is hidden.
        assertEquals(View.VISIBLE, change.bigImageView.getVisibility());
        assertEquals(View.GONE, change.normalContainer.getVisibility());
    }
}
