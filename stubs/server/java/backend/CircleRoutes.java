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
            // whether the signed-in user follows the page's owner
            JsonObject me = request.userOrNull();
            if (me != null) viewer = Routes.text(me, "id");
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
                JsonObject region = region(store, circle, user);
                if (followed && !region.get("follow").getAsBoolean()) continue;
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

        //搜索（CircleSearchItem）：type 3 为昵称含关键词的用户，objInfo 带签名、粉丝数和当前用户是否已关注；
        //type 1 为名称含关键词的领域，objInfo 为领域（Region）
        server.on("GET", "circle/api/search/list", request -> {
            String keyword = request.query("keyword");
            JsonObject viewer = request.userOrNull();
            List<JsonObject> items = new ArrayList<>();
            if ("1".equals(request.query("type")) && keyword != null) {
                for (JsonObject circle : store.table("circles")) {
                    if (!Routes.text(circle, "name").contains(keyword)) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("objId", Routes.text(circle, "id"));
                    item.addProperty("objTitle", Routes.text(circle, "name"));
                    item.addProperty("photo", Routes.text(circle, "icon"));
                    item.addProperty("objInfo", region(store, circle, viewer).toString());
                    item.addProperty("type", 1);
                    items.add(item);
                }
            }
            if ("3".equals(request.query("type")) && keyword != null) {
                for (JsonObject user : store.table("users")) {
                    if (!Routes.text(user, "name").contains(keyword)) continue;
                    String id = Routes.text(user, "id");
                    JsonObject info = new JsonObject();
                    info.addProperty("autograph", Routes.text(user, "autograph"));
                    info.addProperty("fans", store.where("follows", "followId", id).size());
                    info.addProperty("follow", viewer != null && ProfileRoutes.follow(store, Routes.text(viewer, "id"), id) != null);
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

        //动态列表（CircleTheme），新发布的在前；listType 2 按点赞数
        server.on("GET", "circle/api/theme/list", request -> {
            int listType = request.queryInt("listType", 0);
            String sourceId = request.query("sourceId");
            JsonObject viewer = request.userOrNull();
            List<JsonObject> themes = new ArrayList<>();
            for (JsonObject row : store.table("themes")) {
                boolean match;
                if (listType == 0) match = sourceId == null || sourceId.equals(Routes.text(row, "circleId"));
                else if (listType == 3 || listType == 4) match = sourceId != null && sourceId.equals(Routes.text(row, "userId"));
                else if (listType == 5 || listType == 6) match = request.query("types") != null && Routes.text(row, "inviteType") != null
                        && request.query("types").contains(Routes.text(row, "inviteType"));
                else match = true;
                // the table keeps the order of publishing: the newest is put first
                if (match) themes.add(0, theme(store, row, viewer));
            }
            if (listType == 2) themes.sort((a, b) -> Routes.number(b, "likes") - Routes.number(a, "likes"));
            return Routes.page(themes, request.queryInt("pageNum", 1), request.queryInt("pageSize", 10));
        });

        //点赞（like=false 时取消）
        server.on("POST", "circle/api/theme/like", request -> {
            String userId = Routes.text(request.user(), "id");
            String themeId = request.query("themeId");
            if (store.find("themes", "id", themeId) == null) throw new Failure(500, "动态不存在");
            JsonObject like = null;
            for (JsonObject row : store.where("likes", "themeId", themeId)) {
                if (userId.equals(Routes.text(row, "userId"))) like = row;
            }
            if ("true".equals(request.query("like"))) {
                if (like == null) {
                    like = store.newRecord("likes");
                    like.addProperty("userId", userId);
                    like.addProperty("themeId", themeId);
                    store.insert("likes", like);
                }
            } else {
                store.table("likes").remove(like);
            }
            return null;
        });

        server.on("POST", "circle/api/theme/delete", request -> {
            JsonObject theme = store.find("themes", "id", request.query("themeId"));
            if (theme == null || !Routes.text(request.user(), "id").equals(Routes.text(theme, "userId"))) throw new Failure(500, "不能删除该动态");
            store.table("themes").remove(theme);
            return null;
        });

        //发布动态（SendCircleParam）
        server.on("POST", "circle/api/theme/save", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject param = request.body();
            if (Routes.text(param, "content") == null || Routes.text(param, "content").isEmpty()) throw new Failure(500, "请输入内容");
            if (store.find("circles", "id", Routes.text(param, "circleId")) == null) throw new Failure(500, "请选择圈子");
            JsonObject theme = store.newRecord("themes");
            theme.addProperty("circleId", Routes.text(param, "circleId"));
            theme.addProperty("userId", userId);
            theme.addProperty("content", Routes.text(param, "content"));
            theme.addProperty("pics", Routes.text(param, "img") == null ? "" : Routes.text(param, "img"));
            theme.addProperty("createTime", System.currentTimeMillis());
            for (String field : new String[]{"title", "imgMsg", "video", "videoCover", "videoMsg"}) {
                theme.addProperty(field, Routes.text(param, field));
            }
            store.insert("themes", theme);
            return null;
        });

        server.on("GET", "circle/api/circle/list", request -> store.table("circles"));

        server.on("GET", "circle/api/circle/detail", request -> {
            JsonObject circle = store.find("circles", "id", request.query("id"));
            if (circle == null) throw new Failure(500, "圈子不存在");
            return circle;
        });

        //动态的评论（CommentItem），新的在前，每条带最早的两条回复
        server.on("GET", "circle/api/comment/list", request -> {
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject row : store.where("themeComments", "themeId", request.query("targetId"))) {
                if (Routes.text(row, "parentId") != null) continue;
                JsonObject comment = comment(store, row);
                List<JsonObject> replies = store.where("themeComments", "parentId", Routes.text(row, "id"));
                JsonArray children = new JsonArray();
                for (int i = 0; i < replies.size() && i < 2; i++) children.add(comment(store, replies.get(i)));
                comment.addProperty("childNum", replies.size());
                comment.add("children", children);
                comments.add(0, comment);
            }
            return Routes.page(comments, request.queryInt("pageNum", 1), request.queryInt("pageSize", 10));
        });

        server.on("GET", "circle/api/comment/replies", request -> {
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject row : store.where("themeComments", "parentId", request.query("commentId"))) {
                replies.add(comment(store, row));
            }
            return Routes.page(replies, request.queryInt("pageNum", 1), request.queryInt("pageSize", 10));
        });

        //评论或回复（CommentAndReplyParam）：回复挂在 parentId 评论下
        server.on("POST", "circle/api/comment/save", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject param = request.body();
            String content = Routes.text(param, "content");
            if (content == null || content.trim().isEmpty()) throw new Failure(500, "请输入评论内容");
            if (store.find("themes", "id", Routes.text(param, "targetId")) == null) throw new Failure(500, "动态不存在");
            JsonObject comment = new JsonObject();
            comment.addProperty("themeId", Routes.text(param, "targetId"));
            comment.addProperty("userId", userId);
            comment.addProperty("content", content);
            comment.addProperty("parentId", Routes.text(param, "parentId"));
            comment.addProperty("replyId", Routes.text(param, "replyId"));
            comment.addProperty("createTime", System.currentTimeMillis());
            store.insert("themeComments", comment);
            return null;
        });
    }

    /**
     * A stored post as the app's CircleTheme: author, pictures, counts and the viewer's like.
     */
    public static JsonObject theme(Store store, JsonObject row, JsonObject viewer) {
        String id = Routes.text(row, "id");
        JsonObject theme = new JsonObject();
        theme.addProperty("id", id);
        theme.addProperty("divcol", "theme");
        JsonArray pictures = new JsonArray();
        String pics = Routes.text(row, "pics");
        if (pics != null) {
            for (String pic : pics.split(",")) {
                if (!pic.isEmpty()) pictures.add(pic);
            }
        }
        boolean video = Routes.text(row, "video") != null && !Routes.text(row, "video").isEmpty();
        theme.addProperty("type", video ? 2 : pictures.size() > 0 ? 1 : 0);
        theme.addProperty("userId", Routes.text(row, "userId"));
        JsonObject author = store.user(Routes.text(row, "userId"));
        theme.addProperty("userName", author == null ? "" : Routes.text(author, "name"));
        theme.addProperty("userPhoto", author == null ? "" : Routes.text(author, "photo"));
        theme.addProperty("name", Routes.text(row, "title"));
        theme.addProperty("content", Routes.text(row, "content"));
        theme.add("imgBean", pictures);
        for (String field : new String[]{"imgMsg", "video", "videoCover", "videoMsg", "address"}) {
            theme.addProperty(field, Routes.text(row, field));
        }
        List<JsonObject> likes = store.where("likes", "themeId", id);
        boolean liked = false;
        for (JsonObject like : likes) {
            liked |= viewer != null && Routes.text(viewer, "id").equals(Routes.text(like, "userId"));
        }
        theme.addProperty("likes", likes.size());
        theme.addProperty("myLike", liked ? 1 : 0);
        theme.addProperty("comment", store.where("themeComments", "themeId", id).size());
        theme.addProperty("createTime", time(row.get("createTime")));
        return theme;
    }

    public static JsonObject comment(Store store, JsonObject row) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", Routes.text(row, "id"));
        comment.addProperty("divcol", "comment");
        comment.addProperty("userId", Routes.text(row, "userId"));
        JsonObject author = store.user(Routes.text(row, "userId"));
        comment.addProperty("userName", author == null ? "" : Routes.text(author, "name"));
        comment.addProperty("userPhoto", author == null ? "" : Routes.text(author, "photo"));
        comment.addProperty("content", Routes.text(row, "content"));
        comment.addProperty("createTime", time(row.get("createTime")));
        comment.addProperty("parentId", Routes.text(row, "parentId"));
        comment.addProperty("parentDivcol", Routes.text(row, "parentId") == null ? null : "comment");
        return comment;
    }

    /**
     * Milliseconds from a stored time: a number, or text as yyyy-MM-dd HH:mm:ss.
     */
    public static long time(com.google.gson.JsonElement value) {
        if (value == null || value.isJsonNull()) return 0;
        if (value.getAsJsonPrimitive().isNumber()) return value.getAsLong();
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.getAsString()).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /**
     * A circle as a region (Region): its fans and whether the viewer (null when signed out) follows it.
     */
    public static JsonObject region(Store store, JsonObject circle, JsonObject viewer) {
        String id = Routes.text(circle, "id");
        JsonObject region = circle.deepCopy();
        region.addProperty("fans", store.where("regionFollows", "regionId", id).size());
        region.addProperty("follow", viewer != null && regionFollow(store, Routes.text(viewer, "id"), id) != null);
        return region;
    }

    public static JsonObject regionFollow(Store store, String userId, String regionId) {
        return store.find("regionFollows", "userId", userId, "regionId", regionId);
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
