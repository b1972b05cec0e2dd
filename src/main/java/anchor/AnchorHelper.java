/*
 * Serialises the Anchor to JSON with the shared Gson and stores it under the key info in the
 * anchor preferences. getAnchorInfo reads that same key back, so each bind replaces the last one.
 */
package anchor;

import android.content.Context;

import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdregion.entity.Anchor;

import java.util.HashMap;
import java.util.Map;

import json.JsonHelper;

/**
 * 保存最近一次加载的领域身份（prefs "anchor"），供没有网络请求的页面判断权限。
 */
public class AnchorHelper {

    public static void bindAnchor(Context context, Anchor anchor) {
        Map<String, String> map = new HashMap<>();
        map.put("info", JsonHelper.getInstance().getGson().toJson(anchor));
        SharedPreferencesUtil.putStrings(context, "anchor", map);
    }

    /**
     * null until bindAnchor has stored one.
     */
    public static Anchor getAnchorInfo(Context context) {
        String info = SharedPreferencesUtil.getString2(context, "anchor", "info");
        if (info == null || info.isEmpty()) return null;
        return JsonHelper.getInstance().fromJson(info, Anchor.class);
    }
}
