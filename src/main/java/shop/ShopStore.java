/*
 * Stores the shop front link from a ShopConfigure and reads it back, reporting an empty or absent
 * link as null.
 */
package shop;

import android.content.Context;

import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdshop.entity.ShopConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存店铺配置（prefs "shop"），领域页的店铺标签据此打开店铺前台。
 */
public class ShopStore {

    public static void saveShopConfig(Context context, ShopConfigure configure) {
        Map<String, String> map = new HashMap<>();
        // A closed shopping feature leaves no link, so the tab keeps its placeholder.
        map.put("link", configure.getIsshopping() == 0 ? "" : configure.getShop_front());
        SharedPreferencesUtil.putStrings(context, "shop", map);
    }

    /**
     * null while no shop config with a front link is stored.
     */
    public static String getShopLink(Context context) {
        String link = SharedPreferencesUtil.getString2(context, "shop", "link");
        // Null and empty both map to null, so callers need to check only one case.
        return link == null || link.isEmpty() ? null : link;
    }
}
