package backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Circles and shops: circle/ (UserApi.getNewNum, ShopApi.getShopConfig) and shopclient/ (ShopApi).
 */
public class CircleRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //关注、获赞、发布、粉丝数（CountItem）：userId 看 anchorId 的主页，没有 anchorId 时看自己
        server.on("GET", "circle/api/theme/getNewNum", request -> {
            String viewer = request.query("userId");
            String anchor = request.query("anchorId");
            String owner = anchor == null || anchor.isEmpty() ? viewer : anchor;
            int likes = 0;
            List<JsonObject> themes = store.where("themes", "userId", owner);
            for (JsonObject theme : themes) {
                likes += store.where("likes", "themeId", Routes.text(theme, "id")).size();
            }
            JsonObject follow = null;
            for (JsonObject row : store.where("follows", "userId", viewer)) {
                if (owner.equals(Routes.text(row, "followId"))) follow = row;
            }
            JsonObject count = new JsonObject();
            count.addProperty("like", likes);
            count.addProperty("pub", themes.size());
            count.addProperty("fans", store.where("follows", "followId", owner).size());
            count.addProperty("followNum", store.where("follows", "userId", owner).size());
            count.addProperty("follow", follow == null ? 0 : 1);
            count.addProperty("followType", follow == null ? 0 : Routes.number(follow, "followType"));
            return count;
        });

        //店铺配置（ShopConfigure）
        server.on("GET", "circle/api/shopping/getShopping", request -> {
            JsonObject shop = store.find("stores", "userId", request.query("userId"));
            JsonObject configure = new JsonObject();
            configure.addProperty("isshopping", store.config().get("shopping").getAsBoolean());
            configure.addProperty("cloase", !store.config().get("shopping").getAsBoolean());
            configure.addProperty("shopId", shop == null ? null : Routes.text(shop, "id"));
            configure.addProperty("shopStatus", shop == null ? -1 : Routes.number(shop, "shopStatus"));
            configure.add("shop_front", store.config().get("shopFront"));
            return configure;
        });

        server.on("GET", "shopclient/app/industry/list", request -> store.table("shopTypes"));

        //申请开店（ApplyShopParam）：待审核
        server.on("POST", "shopclient/api/store/create", request -> {
            JsonObject user = request.user();
            String userId = Routes.text(user, "id");
            if (store.find("stores", "userId", userId) != null) throw new Failure(500, "已提交过开店申请");
            JsonObject param = request.body();
            JsonObject shop = store.newRecord("stores");
            for (String field : shop.keySet()) {
                if (param.has(field) && !field.equals("id")) shop.add(field, param.get(field));
            }
            shop.addProperty("userId", userId);
            shop.addProperty("shopStatus", 0);
            store.insert("stores", shop);
            return null;
        });

        server.on("POST", "shopclient/app/product/goods/getByStore", request -> {
            JsonObject param = request.body();
            return Routes.page(store.where("goods", "storeId", Routes.text(param, "storeId")),
                    Math.max(1, Routes.number(param, "pageNum")), Routes.number(param, "pageSize"));
        });
    }
}
