/*
 * Walks the local news fragment through both sources of its area. A denied location request,
 * answered by calling onRequestPermissionsResult directly, leaves it on the default city. A result
 * from the city picker then switches it to a district. Each step waits for both the weather and
 * the article list, because they fill in separately. The picker result is delivered through the
 * page activity's shadow, so the fragment receives it through its host.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.CityActivity;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import permission.PermissionHelper;

/**
 * The local news tab (page type 18): without the location the default city's weather and news, and
 * those of a district picked in the city picker.
 */
@RunWith(RobolectricTestRunner.class)
public class CityFragmentTest {

    @Test
    public void theDefaultCityThenAPickedDistrict() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=118", PageActivity.class);
        CityFragment city = fragment(page, CityFragment.class);
        int[] denied = new int[PermissionHelper.loctionPerms.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every location permission is reported denied, using the fragment's request code and its
        // own permission array, so it falls back to the default city.
        city.onRequestPermissionsResult(69633, PermissionHelper.loctionPerms, denied);

        // The temperature is waited on together with the articles, since the weather fills in
        // separately.
        waitFor(() -> city.articleAdapter.getItemCount() == 2 && city.tempText.getText().length() > 0);
        assertEquals("沈阳市", city.areaText.getText().toString());
        assertEquals("晴", city.weatherText.getText().toString());
        assertEquals("3/12", city.tempText.getText().toString());
        assertTrue(texts(city.articleList).contains("便民：停水通知|"));

        city.changeAreaView.performClick();
        // The picker is started for a result from the page activity, so that activity's shadow
        // holds its intent.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is handed the current area's name.
        assertEquals("沈阳市", picker.intent.getStringExtra("area"));
        // A RESULT_OK carrying a district name and code stands for the reader's pick. The fragment
        // must adopt it and reload both weather and news for code 210102.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("area", "和平区").putExtra("code", "210102"));

        // The wait ends only when both the district's weather and its single article have replaced
        // the city's.
        waitFor(() -> "多云".contentEquals(city.weatherText.getText()) && city.articleAdapter.getItemCount() == 1);
        assertEquals("和平区", city.areaText.getText().toString());
        assertTrue(texts(city.articleList).contains("城区新增三处口袋公园|"));
    }
}
