package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Article lists of the video screens (ArticleListLoader): cms/app/article/list; media accounts and
 * subscriptions (SubscribeService): media/; programme schedules (ProgramDateLoader,
 * ProgramArticleLoader, ProgramMonthLoader): cms/app/program/; reports (ReportApi):
 * background/api/report/save.
 */
public class VideoRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //频道文章（PageItem<Article>）：按 ordertime 从新到旧，channelid 为空或 -1 时为全部（推荐）
        server.on("GET", "cms/app/article/list", request -> {
            int channelId = request.queryInt("channelid", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject article : store.table("articles")) {
                if (channelId == -1 || channelId == Routes.number(article, "channelid")) rows.add(article);
            }
            Routes.newestFirst(rows);
            return Routes.page(rows, request.queryInt("page", 1), request.queryInt("size", 10));
        });

        server.on("GET", "media/app/group/all", request -> store.table("mediaGroups"));

        server.on("GET", "media/app/group/list", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject group : store.where("mediaGroups", "typeId", request.query("typeId"))) {
                if (Routes.number(group, "status") >= request.queryInt("status", 0)) rows.add(group);
            }
            return rows;
        });

        server.on("GET", "media/app/media/list", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject media : store.where("media", "groupId", request.query("groupId"))) {
                if (Routes.number(media, "status") >= request.queryInt("status", 0)) rows.add(withSubscribe(store, request, media));
            }
            return rows;
        });

        //区域媒体号：按区域编码；全部分组页按分组 id 取各组的媒体号
        server.on("GET", "media/app/media/area", request -> {
            List<JsonObject> rows = new ArrayList<>(store.where("media", "areaCode", request.query("areaCode")));
            for (JsonObject media : store.where("media", "groupId", request.query("areaCode"))) {
                if (!rows.contains(media)) rows.add(media);
            }
            return mediaOf(store, request, rows);
        });

        server.on("GET", "media/app/media/ids", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : request.url.queryParameterValues("ids")) {
                JsonObject media = store.find("media", "id", id);
                if (media != null) rows.add(media);
            }
            return mediaOf(store, request, rows);
        });

        //区域媒体号：body 的 ids 为区域编码
        server.on("POST", "media/app/media/regions", request -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonElement ids = request.body().get("ids");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement code : ids.getAsJsonArray()) rows.addAll(store.where("media", "areaCode", code.getAsString()));
            }
            return mediaOf(store, request, rows);
        });

        //媒体号的文章（type 1）或视频（type 2、9、12），从新到旧
        server.on("GET", "media/app/media/articles", request -> {
            boolean video = request.queryInt("type", 1) == 2;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject link : store.where("mediaArticles", "mediaId", request.query("mediaId"))) {
                JsonObject article = store.find("articles", "id", Routes.text(link, "artId"));
                if (article == null) continue;
                int type = Routes.number(article, "type");
                if (video == (type == 2 || type == 9 || type == 12)) rows.add(article);
            }
            Routes.newestFirst(rows);
            return Routes.page(rows, request.queryInt("page", 1), request.queryInt("size", 10));
        });

        //已订阅媒体号的文章流：ordertime 早于 cursor（-1 为最新）
        server.on("GET", "media/app/subscribe/articles", request -> {
            JsonObject user = request.user();
            long cursor = Long.parseLong(request.query("cursor") == null ? "-1" : request.query("cursor"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sub : store.where("subscriptions", "userId", Routes.text(user, "id"))) {
                for (JsonObject link : store.where("mediaArticles", "mediaId", Routes.text(sub, "mediaId"))) {
                    JsonObject article = store.find("articles", "id", Routes.text(link, "artId"));
                    if (article != null && (cursor < 0 || article.get("ordertime").getAsLong() < cursor)) rows.add(article);
                }
            }
            Routes.newestFirst(rows);
            return rows.subList(0, Math.min(rows.size(), request.queryInt("size", 10)));
        });

        server.on("GET", "media/app/subscribe/list", request -> {
            JsonObject user = request.user();
            String keyword = request.query("keyword") == null ? "" : request.query("keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sub : store.where("subscriptions", "userId", Routes.text(user, "id"))) {
                JsonObject media = store.find("media", "id", Routes.text(sub, "mediaId"));
                if (media != null && Routes.text(media, "name").contains(keyword)) rows.add(withSubscribe(store, request, media));
            }
            return Routes.page(rows, request.queryInt("page", 1), request.queryInt("size", 10));
        });

        //订阅或取消订阅（已订阅时取消）
        server.on("POST", "media/app/subscribe/toggle", request -> {
            String userId = Routes.text(request.user(), "id");
            String mediaId = request.query("mediaId");
            if (store.find("media", "id", mediaId) == null) throw new Failure(404, "媒体号不存在");
            for (JsonObject sub : store.where("subscriptions", "userId", userId)) {
                if (mediaId.equals(Routes.text(sub, "mediaId"))) {
                    store.table("subscriptions").remove(sub);
                    return 0;
                }
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("userId", userId);
            sub.addProperty("mediaId", mediaId);
            store.insert("subscriptions", sub);
            return 1;
        });

        //节目单日期：date（缺省为最新一天）及其前 6 天，从新到旧；min、max 为首末日期
        server.on("GET", "cms/app/program/dates", request -> {
            List<JsonObject> days = programDays(store, request.queryInt("id", 0));
            String date = request.query("date");
            if (date == null || date.isEmpty()) date = days.isEmpty() ? "" : Routes.text(days.get(days.size() - 1), "date");
            JsonArray list = new JsonArray();
            for (int i = days.size() - 1; i >= 0 && list.size() < 7; i--) {
                if (Routes.text(days.get(i), "date").compareTo(date) <= 0) list.add(days.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("min", days.isEmpty() ? null : Routes.text(days.get(0), "date"));
            result.addProperty("max", days.isEmpty() ? null : Routes.text(days.get(days.size() - 1), "date"));
            result.add("list", list);
            return result;
        });

        //某天的节目视频与文章
        server.on("GET", "cms/app/program/articles", request -> {
            JsonObject day = store.find("programDays", "id", request.query("id"));
            if (day == null) throw new Failure(404, "节目不存在");
            JsonObject result = new JsonObject();
            result.addProperty("url", Routes.text(day, "url"));
            result.add("articles", articlesOf(store, day));
            return result;
        });

        //举报（ReportApi）：记下举报人、分类与被举报的对象
        server.on("POST", "background/api/report/save", request -> {
            JsonObject report = request.body();
            if (Routes.text(report, "tableId") == null) throw new Failure(400, "举报对象为空");
            JsonObject user = request.userOrNull();
            report.addProperty("userId", user == null ? null : Routes.text(user, "id"));
            store.insert("reports", report);
            return null;
        });

        //某月（yyyy-MM）每天的首条文章
        server.on("GET", "cms/app/program/month", request -> {
            String month = request.query("month") == null ? "" : request.query("month");
            JsonArray list = new JsonArray();
            for (JsonObject day : programDays(store, request.queryInt("id", 0))) {
                JsonArray articles = articlesOf(store, day);
                if (!Routes.text(day, "date").startsWith(month) || articles.size() == 0) continue;
                JsonObject item = new JsonObject();
                item.addProperty("date", Routes.text(day, "date"));
                item.add("articles", articles.get(0));
                list.add(item);
            }
            return list;
        });
    }

    /**
     * The days of a schedule, oldest first.
     */
    static List<JsonObject> programDays(Store store, int pageId) {
        List<JsonObject> days = new ArrayList<>(store.where("programDays", "pageId", pageId));
        days.sort((a, b) -> Routes.text(a, "date").compareTo(Routes.text(b, "date")));
        return days;
    }

    static JsonArray articlesOf(Store store, JsonObject day) {
        JsonArray articles = new JsonArray();
        for (String id : Routes.text(day, "artIds").split(",")) {
            JsonObject article = store.find("articles", "id", id);
            if (article != null) articles.add(article);
        }
        return articles;
    }

    static JsonArray mediaOf(Store store, Request request, List<JsonObject> rows) throws Failure {
        JsonArray list = new JsonArray();
        for (JsonObject media : rows) list.add(withSubscribe(store, request, media));
        return list;
    }

    /**
     * A copy of the media with subscribe 1 when the request's user subscribes to it.
     */
    static JsonObject withSubscribe(Store store, Request request, JsonObject media) throws Failure {
        JsonObject copy = media.deepCopy();
        JsonObject user = request.userOrNull();
        int subscribe = 0;
        if (user != null) {
            for (JsonObject sub : store.where("subscriptions", "userId", Routes.text(user, "id"))) {
                if (Routes.text(media, "id").equals(Routes.text(sub, "mediaId"))) subscribe = 1;
            }
        }
        copy.addProperty("subscribe", subscribe);
        return copy;
    }
}
