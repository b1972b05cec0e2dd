package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles and shops: circle/ (UserApi.getNewNum, ShopApi.getShopConfig, RegionApi) and shopclient/
 * (ShopApi).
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

        //店铺配置（ShopConfigure）：userId 的店铺，没有 userId 时看自己
        server.on("GET", "circle/api/shopping/getShopping", request -> {
            String userId = request.query("userId");
            if (userId == null) userId = Routes.text(request.user(), "id");
            JsonObject shop = store.find("stores", "userId", userId);
            boolean shopping = store.config().get("shopping").getAsBoolean();
            JsonObject configure = new JsonObject();
            configure.addProperty("isshopping", shopping ? 1 : 0);
            configure.addProperty("cloase", shop == null ? 0 : Routes.number(shop, "cloase"));
            configure.addProperty("shopId", shop == null ? null : Routes.text(shop, "id"));
            configure.addProperty("shopStatus", shop == null ? -1 : Routes.number(shop, "shopStatus"));
            configure.addProperty("shop_front", "https://" + server.getHost() + store.config().get("shopFront").getAsString());
            return configure;
        });

        server.on("GET", "shopclient/app/industry/list", request -> store.table("shopTypes"));

        //申请开店（ApplyShopParam）：待审核
        server.on("POST", "shopclient/api/store/create", request -> {
            JsonObject user = request.user();
            String userId = Routes.text(user, "id");
            JsonObject old = store.find("stores", "userId", userId);
            // a rejected application (status 0) may be made again
            if (old != null && Routes.number(old, "shopStatus") != 0) throw new Failure(500, "已提交过开店申请");
            store.table("stores").remove(old);
            JsonObject param = request.body();
            JsonObject shop = store.newRecord("stores");
            for (String field : shop.keySet()) {
                if (param.has(field) && !field.equals("id")) shop.add(field, param.get(field));
            }
            shop.addProperty("userId", userId);
            shop.addProperty("shopStatus", 2);
            shop.addProperty("cloase", 1);
            store.insert("stores", shop);
            return null;
        });

        server.on("POST", "shopclient/app/product/goods/getByStore", request -> {
            JsonObject param = request.body();
            return Routes.page(store.where("goods", "storeId", Routes.text(param, "storeId")),
                    Math.max(1, Routes.number(param, "pageNum")), Routes.number(param, "pageSize"));
        });

        //领域身份（Anchor）：没有时 data 为空
        server.on("GET", "circle/api/anchor/getAnchor", request -> store.find("anchors", "userId", Routes.text(request.user(), "id")));

        server.on("GET", "circle/api/region/tabs", request -> store.table("regionTabs"));

        //领域列表（Region），带粉丝数和当前用户是否关注；followed=true 时只列已关注的
        server.on("GET", "circle/api/region/list", request -> {
            JsonObject user = request.userOrNull();
            boolean followed = "true".equals(request.query("followed"));
            if (followed && user == null) throw new Failure(401, "请先登录");
            JsonArray regions = new JsonArray();
            for (JsonObject circle : store.table("circles")) {
                String id = Routes.text(circle, "id");
                boolean follow = user != null && regionFollow(store, Routes.text(user, "id"), id) != null;
                if (followed && !follow) continue;
                JsonObject region = circle.deepCopy();
                region.addProperty("fans", store.where("regionFollows", "regionId", id).size());
                region.addProperty("follow", follow);
                regions.add(region);
            }
            return regions;
        });

        server.on("POST", "circle/api/region/follow", request -> {
            String userId = Routes.text(request.user(), "id");
            String regionId = request.query("regionId");
            if (store.find("circles", "id", regionId) == null) throw new Failure(500, "领域不存在");
            JsonObject follow = regionFollow(store, userId, regionId);
            if ("true".equals(request.query("follow"))) {
                if (follow == null) {
                    follow = store.newRecord("regionFollows");
                    follow.addProperty("userId", userId);
                    follow.addProperty("regionId", regionId);
                    store.insert("regionFollows", follow);
                }
            } else {
                store.table("regionFollows").remove(follow);
            }
            return null;
        });

        //直播预告（PreLiveItem）：圈主或管理员在自己的领域里新建、修改
        server.on("POST", "circle/api/livePre/create", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject preview = store.newRecord("livePreviews");
            preview.addProperty("circleId", request.query("circleId"));
            preview.addProperty("userId", userId);
            editPreview(preview, request);
            return store.insert("livePreviews", preview);
        });

        server.on("POST", "circle/api/livePre/update", request -> {
            JsonObject preview = store.find("livePreviews", "id", request.query("id"));
            if (preview == null) throw new Failure(500, "预告不存在");
            if (!Routes.text(request.user(), "id").equals(Routes.text(preview, "userId"))) throw new Failure(500, "没有权限");
            editPreview(preview, request);
            return preview;
        });

        //搜索（CircleSearchItem）：type 3 为昵称含关键词的用户，objInfo 带签名、粉丝数和当前用户是否已关注
        server.on("GET", "circle/api/search/list", request -> {
            String keyword = request.query("keyword");
            JsonObject viewer = request.userOrNull();
            List<JsonObject> items = new ArrayList<>();
            if ("3".equals(request.query("type")) && keyword != null) {
                for (JsonObject user : store.table("users")) {
                    if (!Routes.text(user, "name").contains(keyword)) continue;
                    String id = Routes.text(user, "id");
                    JsonObject info = new JsonObject();
                    info.addProperty("autograph", Routes.text(user, "autograph"));
                    info.addProperty("fans", store.where("follows", "followId", id).size());
                    info.addProperty("follow", viewer != null && userFollow(store, Routes.text(viewer, "id"), id) != null);
                    JsonObject item = new JsonObject();
                    item.addProperty("objId", id);
                    item.addProperty("objTitle", Routes.text(user, "name"));
                    item.addProperty("photo", Routes.text(user, "photo"));
                    item.addProperty("objInfo", info.toString());
                    item.addProperty("type", 3);
                    items.add(item);
                }
            }
            return Routes.page(items, request.queryInt("pageNum", 1), request.queryInt("pageSize", 10));
        });

        //领域的粉丝：关注该领域的用户
        server.on("GET", "circle/api/region/fans", request -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject row : store.where("regionFollows", "regionId", request.query("regionId"))) {
                JsonObject user = store.user(Routes.text(row, "userId"));
                if (user != null) users.add(user);
            }
            return Routes.page(users, request.queryInt("pageNum", 1), request.queryInt("pageSize", 10));
        });
    }

    public static JsonObject userFollow(Store store, String userId, String followId) {
        for (JsonObject row : store.where("follows", "userId", userId)) {
            if (followId.equals(Routes.text(row, "followId"))) return row;
        }
        return null;
    }

    public static JsonObject regionFollow(Store store, String userId, String regionId) {
        for (JsonObject row : store.where("regionFollows", "userId", userId)) {
            if (regionId.equals(Routes.text(row, "regionId"))) return row;
        }
        return null;
    }

    public static void editPreview(JsonObject preview, Routes.Request request) throws Routes.Failure {
        String title = request.query("title");
        if (title == null || title.length() < 5 || title.length() > 26) throw new Routes.Failure(500, "标题需5到26个字");
        try {
            preview.addProperty("startTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(request.query("startTime")).getTime());
        } catch (Exception e) {
            throw new Routes.Failure(500, "时间格式错误");
        }
        preview.addProperty("title", title);
    }
}
