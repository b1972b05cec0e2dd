/*
 * Tests the shop application form and a store's goods list under Robolectric against the backend.
 * start launches the backend and a bare host Activity, which serves only as the caller for the
 * screens' static start methods. Each test takes the intent from the host's shadow and builds the
 * screen itself. The application test then checks the row it creates in the stores table and
 * removes it afterwards.
 */
package com.selveno.bdshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selveno.bdregion.RegionTestSupport.await;
import static com.selveno.bdregion.RegionTestSupport.login;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selveno.bdshop.activity.GoodsListActivity;
import com.selveno.bdshop.activity.ShopApplyActivity;
import com.selveno.bdregion.RegionTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Routes;

/**
 * Opening a shop and a store's goods, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    public BackendServer backend;
    /**
     * The host's shadow records the intents that the start methods fire, both plain and for a
     * result.
     */
    public Activity host;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anApplicationWithAnIndustryAwaitsReview() throws Exception {
        // Login comes before the form opens, so its requests carry user 1002's tokens.
        login("1002");
        ShopApplyActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        ShopApplyActivity apply = Robolectric.buildActivity(ShopApplyActivity.class, intent).setup().get();
        ViewGroup types = apply.findViewById(R.id.shop_types);
        // The two industry types load from the backend, so the form is used only after both have
        // arrived.
        await(() -> types.getChildCount() == 2);
        ((EditText) apply.findViewById(R.id.shop_name)).setText("李明的面包房");
        ((EditText) apply.findViewById(R.id.shop_phone)).setText("13800000002");
        // With no industry picked, submitting stores nothing, as the null lookup shows.
        apply.findViewById(R.id.submit).performClick();
        assertEquals(null, backend.store.find("stores", "userId", "1002"));

        // Picking the second type gives the row typeId "k2". The saved shop then has shopStatus 2,
        // and the form finishes with RESULT_OK.
        types.getChildAt(1).performClick();
        apply.findViewById(R.id.submit).performClick();
        await(apply::isFinishing);
        JsonObject shop = backend.store.find("stores", "userId", "1002");
        assertEquals("李明的面包房", Routes.text(shop, "name"));
        assertEquals("k2", Routes.text(shop, "typeId"));
        assertEquals(2, Routes.number(shop, "shopStatus"));
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The created row is removed from the stores table, so no later reader finds a shop for
        // 1002.
        backend.store.table("stores").remove(shop);
    }

    @Test
    public void aStoresGoodsAreListed() throws Exception {
        GoodsListActivity.start(host, "st1");
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView goods = list.findViewById(R.id.goods_list);
        // The adapter's count shows that the data has arrived. Rows exist only after a measure and
        // layout pass, which is done by hand at 1080 by 1920.
        await(() -> goods.getAdapter().getItemCount() == 2);
        goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 1080, 1920);
        View first = goods.getChildAt(0);
        assertEquals("招牌面", ((TextView) first.findViewById(R.id.name)).getText().toString());
        // The price is checked with contains, so any text around the two-decimal amount does not
        // matter.
        assertTrue(((TextView) first.findViewById(R.id.price)).getText().toString().contains("18.00"));
    }
}
