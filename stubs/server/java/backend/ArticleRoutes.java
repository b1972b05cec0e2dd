package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * News content: cms/ (ArticleApi, ArticleActionApi, FeedApi, BannerApi, TabApi, ChannelApi,
 * SubjectApi, CollectionService and the article loaders), weather/ (WeatherLoader). An article's
 * approved and collected, and a channel's subscribe, are those of the user the token names; the
 * counts of an article follow the approves, collects, reads and comments made here. Days of the
 * timeline are the dates of pubtime in China's time zone.
 */
public class ArticleRoutes implements Routes {
    public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //文章详情：含当前用户的点赞、收藏状态
        server.on("GET", "cms/app/article/one", request -> {
            JsonObject article = store.find("articles", "id", request.query("id"));
            if (article == null) throw new Failure(404, "该文章已被删除");
            return withState(store, request, article);
        });

        //元素文章（ElemArtParam）：频道最新 size 篇，orderType 2 随机取，needpic 只要有图的，type 2 只要视频
        server.on("POST", "cms/app/article/element", request -> {
            JsonObject param = request.body();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject article : channelArticles(store, Routes.number(param, "channelId"))) {
                if (param.has("needpic") && param.get("needpic").getAsBoolean() && empty(article, "covers")) continue;
                int type = Routes.number(article, "type");
                if (Routes.number(param, "type") == 2 && type != 2 && type != 9) continue;
                rows.add(article);
            }
            if (Routes.number(param, "orderType") == 2) {
                Collections.shuffle(rows);
            }
            int size = param.has("size") ? Routes.number(param, "size") : 10;
            return rows.subList(0, Math.min(size, rows.size()));
        });

        //多个频道的最新文章
        server.on("GET", "cms/app/article/channels", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : ids(request.query("ids"))) {
                rows.addAll(store.where("articles", "channelid", id));
            }
            Routes.newestFirst(rows);
            return rows.subList(0, Math.min(request.queryInt("size", 10), rows.size()));
        });

        //本地新闻：某个城市或区县（名称）的文章，page 从 0 起
        server.on("GET", "cms/app/article/city", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject link : store.where("cityArticles", "area", request.query("area"))) {
                JsonObject article = store.find("articles", "id", Routes.text(link, "artId"));
                if (article != null) rows.add(article);
            }
            Routes.newestFirst(rows);
            return Routes.slice(rows, request.queryInt("page", 0) + 1, request.queryInt("size", 10));
        });

        //搜索：标题含关键字
        server.on("GET", "cms/app/article/search", request -> {
            String keyword = request.query("keyword") == null ? "" : request.query("keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject article : store.table("articles")) {
                if (Routes.text(article, "title").contains(keyword)) rows.add(article);
            }
            Routes.newestFirst(rows);
            return Routes.slice(rows, request.queryInt("page", 1), request.queryInt("size", 20));
        });

        //悬浮播放器：频道的视频，早于 ordertime，previous 时晚于它
        server.on("GET", "cms/app/article/videos", request -> {
            long orderTime = Long.parseLong(request.query("ordertime"));
            boolean previous = Boolean.parseBoolean(request.query("previous"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject article : channelArticles(store, request.queryInt("channelid", -1))) {
                int type = Routes.number(article, "type");
                long time = article.get("ordertime").getAsLong();
                if ((type == 2 || type == 9 || type == 12) && (orderTime < 0 || (previous ? time > orderTime : time < orderTime))) rows.add(article);
            }
            if (previous) Collections.reverse(rows);
            List<JsonObject> page = new ArrayList<>(rows.subList(0, Math.min(request.queryInt("size", 5), rows.size())));
            if (previous) Collections.reverse(page);
            return page;
        });

        server.on("GET", "cms/app/article/banners", request -> byIds(store, "articles", request.query("ids")));

        //相似文章：同频道的其他文章
        server.on("POST", "cms/app/article/sims", request -> {
            JsonObject param = request.body();
            JsonObject article = store.find("articles", "id", Routes.text(param, "id"));
            List<JsonObject> rows = new ArrayList<>();
            if (article != null) {
                for (JsonObject other : channelArticles(store, Routes.number(article, "channelid"))) {
                    if (other == article) continue;
                    if (param.has("needpic") && param.get("needpic").getAsBoolean() && empty(other, "covers")) continue;
                    rows.add(other);
                }
            }
            int size = param.has("size") ? Routes.number(param, "size") : 5;
            return rows.subList(0, Math.min(size, rows.size()));
        });

        //频道信息流：频道的信息流元素（feedOf 为频道 id）在首页之前（elements 为 true 时），频道文章按 ordertime
        //从新到旧，每次 10 篇
        server.on("GET", "cms/app/feed/home", request -> {
            JsonArray items = new JsonArray();
            if (Boolean.parseBoolean(request.query("elements"))) {
                for (JsonObject element : store.where("elements", "feedOf", request.query("channelid"))) {
                    items.add(Routes.withConfigText(element));
                }
            }
            long orderTime = Long.parseLong(request.query("ordertime"));
            int count = 0;
            for (JsonObject article : channelArticles(store, request.queryInt("channelid", -1))) {
                if (count < 10 && (orderTime < 0 || article.get("ordertime").getAsLong() < orderTime)) {
                    items.add(article);
                    count++;
                }
            }
            return items;
        });

        //点赞：status 为 1 时取消
        server.on("POST", "cms/api/action/approve", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject article = article(store, request.query("id"));
            JsonObject approve = mark(store, "approves", userId, Routes.text(article, "id"));
            if (request.queryInt("status", 0) == 1) {
                if (approve != null) {
                    store.table("approves").remove(approve);
                    add(article, "approveNum", -1);
                }
            } else if (approve == null) {
                store.insert("approves", link(userId, Routes.text(article, "id")));
                add(article, "approveNum", 1);
            }
            return null;
        });

        //收藏、取消收藏
        server.on("POST", "cms/api/action/collect", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject article = article(store, request.query("id"));
            if (mark(store, "collects", userId, Routes.text(article, "id")) != null) throw new Failure(500, "已收藏");
            store.insert("collects", link(userId, Routes.text(article, "id")));
            add(article, "collectNum", 1);
            return null;
        });
        server.on("POST", "cms/api/action/uncollect", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject article = article(store, request.query("id"));
            JsonObject collect = mark(store, "collects", userId, Routes.text(article, "id"));
            if (collect == null) throw new Failure(500, "未收藏");
            store.table("collects").remove(collect);
            add(article, "collectNum", -1);
            return null;
        });

        //阅读：计数，登录用户记入历史（同一篇只留最新一次）
        server.on("POST", "cms/app/action/read", request -> {
            JsonObject article = article(store, request.query("id"));
            add(article, "readedNum", 1);
            JsonObject user = request.userOrNull();
            if (user != null) {
                JsonObject old = mark(store, "histories", Routes.text(user, "id"), Routes.text(article, "id"));
                if (old != null) store.table("histories").remove(old);
                store.insert("histories", link(Routes.text(user, "id"), Routes.text(article, "id")));
            }
            return null;
        });

        //评论（CommentUserParam）、评论列表（CommListParam，PageItem<Comment>）
        server.on("POST", "cms/api/comment/save", request -> {
            JsonObject user = request.user();
            JsonObject param = request.body();
            JsonObject article = article(store, Routes.text(param, "artid"));
            String content = Routes.text(param, "content");
            if (content == null || content.trim().isEmpty()) throw new Failure(500, "评论内容不能为空");
            JsonObject comment = store.newRecord("comments");
            comment.addProperty("artid", Routes.text(article, "id"));
            comment.addProperty("divcol", Routes.text(param, "divcol"));
            comment.addProperty("userid", Routes.text(user, "id"));
            comment.addProperty("uname", Routes.text(user, "name"));
            comment.addProperty("headpic", Routes.text(user, "photo"));
            comment.addProperty("content", content);
            comment.addProperty("replyid", param.has("replyid") ? param.get("replyid").getAsLong() : -1);
            comment.addProperty("createtime", System.currentTimeMillis());
            store.insert("comments", comment);
            add(article, "commentNum", 1);
            return null;
        });
        server.on("POST", "cms/app/comment/list", request -> {
            JsonObject param = request.body();
            List<JsonObject> rows = new ArrayList<>(store.where("comments", "artid", Routes.text(param, "arid")));
            boolean asc = param.has("asc") && param.get("asc").getAsBoolean();
            rows.sort(Comparator.comparingLong(comment -> (asc ? 1 : -1) * comment.get("createtime").getAsLong()));
            return Routes.page(rows, Math.max(1, Routes.number(param, "page")), Routes.number(param, "size"));
        });

        //时间轴（TimeLimeParam）：按天分组，每天带前 artSize 篇，page 为该天下一页的页码
        server.on("POST", "cms/app/timeline/days", request -> {
            JsonObject param = request.body();
            List<String> days = new ArrayList<>();
            for (JsonObject article : timelineArticles(store, Routes.number(param, "channel"), Routes.text(param, "name"), null)) {
                LocalDate day = day(article);
                if (param.has("year") && day.getYear() != Routes.number(param, "year")) continue;
                if (param.has("month") && day.getMonthValue() != Routes.number(param, "month")) continue;
                if (param.has("day") && day.getDayOfMonth() != Routes.number(param, "day")) continue;
                if (!days.contains(day.toString())) days.add(day.toString());
            }
            int artSize = Math.max(1, Routes.number(param, "artSize"));
            JsonArray result = new JsonArray();
            for (JsonElement date : Routes.page(toObjects(days), Math.max(1, Routes.number(param, "page")), Routes.number(param, "size")).getAsJsonArray("records")) {
                String pubDate = date.getAsJsonObject().get("date").getAsString();
                List<JsonObject> articles = timelineArticles(store, Routes.number(param, "channel"), Routes.text(param, "name"), pubDate);
                JsonObject group = new JsonObject();
                group.addProperty("pubDate", pubDate);
                group.addProperty("artCount", articles.size());
                group.addProperty("page", 2);
                group.addProperty("size", artSize);
                group.add("list", server.gson.toJsonTree(articles.subList(0, Math.min(artSize, articles.size()))));
                result.add(group);
            }
            return result;
        });
        server.on("GET", "cms/app/timeline/day", request -> Routes.slice(
                timelineArticles(store, request.queryInt("channel", 0), request.query("name"), request.query("pubDate")),
                request.queryInt("page", 1), request.queryInt("size", 3)));

        //专辑：视频数、视频列表、按 id 列出、含某文章的专辑
        server.on("GET", "cms/app/album/one", request -> {
            JsonObject album = store.find("albums", "id", request.query("id"));
            if (album == null) throw new Failure(404, "专辑不存在");
            return albumView(album);
        });
        server.on("GET", "cms/app/album/articles", request -> {
            JsonObject album = store.find("albums", "id", request.query("albumId"));
            List<JsonObject> rows = album == null ? new ArrayList<>() : byIds(store, "articles", Routes.text(album, "artIds"));
            return Routes.slice(rows, request.queryInt("page", 1), request.queryInt("size", 10));
        });
        server.on("GET", "cms/app/album/list", request -> {
            JsonArray albums = new JsonArray();
            for (JsonObject album : byIds(store, "albums", request.query("ids"))) albums.add(albumView(album));
            return albums;
        });
        server.on("GET", "cms/app/album/of", request -> {
            JsonArray albums = new JsonArray();
            for (JsonObject album : store.table("albums")) {
                if (ids(Routes.text(album, "artIds")).contains(request.query("artId"))) albums.add(albumView(album));
            }
            return albums;
        });

        //轮播图、按编码取的图片元素
        server.on("GET", "cms/app/banner/list", request -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject banner : byIds(store, "banners", request.query("ids"))) {
                String region = request.query("region");
                if (region == null || region.isEmpty() || region.equals(Routes.text(banner, "region"))) rows.add(banner);
            }
            return rows;
        });
        server.on("GET", "cms/app/banner/element", request -> {
            JsonObject element = store.find("elements", "code", request.query("code"));
            if (element == null) throw new Failure(404, "元素不存在");
            return Routes.withConfigText(element);
        });

        server.on("GET", "cms/app/tab/one", request -> {
            JsonObject tab = store.find("tabs", "id", request.query("id"));
            if (tab == null) throw new Failure(404, "标签不存在");
            return Routes.withConfigText(tab);
        });

        server.on("GET", "cms/app/subject/one", request -> {
            JsonObject subject = store.find("subjects", "id", request.query("id"));
            if (subject == null) throw new Failure(404, "专题不存在");
            return Routes.withConfigText(subject);
        });

        //频道：含当前用户的订阅状态
        server.on("GET", "cms/app/channel/one", request -> {
            JsonObject channel = store.find("channels", "id", request.query("id"));
            if (channel == null) throw new Failure(404, "没有找到频道信息");
            return channelView(store, request, channel);
        });
        server.on("GET", "cms/app/channel/list", request -> {
            JsonArray channels = new JsonArray();
            for (JsonObject channel : byIds(store, "channels", request.query("ids"))) channels.add(channelView(store, request, channel));
            return channels;
        });
        server.on("POST", "cms/app/channel/order", request -> {
            JsonArray channels = new JsonArray();
            JsonElement items = request.body().get("channels");
            if (items != null && items.isJsonArray()) {
                for (JsonElement item : items.getAsJsonArray()) {
                    JsonObject channel = store.find("channels", "id", Routes.text(item.getAsJsonObject(), "channelId"));
                    if (channel == null) continue;
                    JsonObject view = channelView(store, request, channel);
                    view.addProperty("icon", Routes.text(item.getAsJsonObject(), "cover"));
                    channels.add(view);
                }
            }
            return channels;
        });
        server.on("GET", "cms/app/channel/count", request -> {
            long reads = 0, likes = 0;
            List<JsonObject> articles = store.where("articles", "channelid", request.query("id"));
            for (JsonObject article : articles) {
                reads += article.get("readedNum").getAsLong();
                likes += article.get("approveNum").getAsLong();
            }
            JsonObject count = new JsonObject();
            count.addProperty("pubNum", articles.size());
            count.addProperty("reads", reads);
            count.addProperty("likes", likes);
            return count;
        });
        server.on("POST", "cms/api/channel/subscribe", request -> {
            String userId = Routes.text(request.user(), "id");
            String channelId = request.query("id");
            if (store.find("channels", "id", channelId) == null) throw new Failure(404, "没有找到频道信息");
            boolean subscribe = Boolean.parseBoolean(request.query("subscribe"));
            JsonObject old = subscription(store, userId, channelId);
            if (old != null && !subscribe) store.table("channelSubscriptions").remove(old);
            if (old == null && subscribe) {
                JsonObject row = new JsonObject();
                row.addProperty("userId", userId);
                row.addProperty("channelId", channelId);
                store.insert("channelSubscriptions", row);
            }
            return subscribe;
        });

        //我的收藏、历史、订阅的频道：新的在前
        server.on("GET", "cms/api/collect/list", request -> mine(store, request, "collects"));
        server.on("GET", "cms/api/history/list", request -> mine(store, request, "histories"));
        server.on("GET", "cms/api/channel/subscribed", request -> {
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> subscriptions = store.where("channelSubscriptions", "userId", Routes.text(request.user(), "id"));
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                JsonObject channel = store.find("channels", "id", Routes.text(subscriptions.get(i), "channelId"));
                if (channel != null) rows.add(channelView(store, request, channel));
            }
            return Routes.page(rows, request.queryInt("page", 1), request.queryInt("size", 10));
        });

        //城市选择：level 级的地区，下面是城市和区县
        server.on("GET", "cms/app/city/list", request -> {
            JsonArray cities = new JsonArray();
            for (JsonObject city : store.where("cities", "level", request.query("level"))) cities.add(cityTree(store, city));
            return cities;
        });

        //天气：type 1 按城市名，2 按地区编码
        server.on("GET", "weather/app/today", request -> {
            JsonObject day = store.find("weather", request.queryInt("type", 1) == 2 ? "code" : "city", request.query("city"));
            if (day == null) throw new Failure(404, "暂无天气信息");
            JsonObject weather = new JsonObject();
            weather.add("weather", day);
            return weather;
        });
    }

    /**
     * A channel's articles, newest first; channels below 0 (the recommended feeds) hold all of
     * them.
     */
    static List<JsonObject> channelArticles(Store store, int channelId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject article : store.table("articles")) {
            if (channelId < 0 || channelId == Routes.number(article, "channelid")) rows.add(article);
        }
        Routes.newestFirst(rows);
        return rows;
    }

    /**
     * The articles of a channel's timeline whose title holds the keyword, on one day when it is
     * given, newest first.
     */
    static List<JsonObject> timelineArticles(Store store, int channelId, String keyword, String pubDate) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject article : channelArticles(store, channelId)) {
            if (keyword != null && !Routes.text(article, "title").contains(keyword)) continue;
            if (pubDate != null && !pubDate.equals(day(article).toString())) continue;
            rows.add(article);
        }
        return rows;
    }

    static LocalDate day(JsonObject article) {
        return Instant.ofEpochMilli(article.get("pubtime").getAsLong()).atZone(ZONE).toLocalDate();
    }

    static List<JsonObject> toObjects(List<String> days) {
        List<JsonObject> rows = new ArrayList<>();
        for (String day : days) {
            JsonObject row = new JsonObject();
            row.addProperty("date", day);
            rows.add(row);
        }
        return rows;
    }

    static List<String> ids(String ids) {
        List<String> list = new ArrayList<>();
        if (ids == null) return list;
        for (String id : Arrays.asList(ids.split(","))) {
            if (!id.trim().isEmpty()) list.add(id.trim());
        }
        return list;
    }

    /**
     * The records of the ids (separated by commas), in their order.
     */
    static List<JsonObject> byIds(Store store, String table, String ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids(ids)) {
            JsonObject row = store.find(table, "id", id);
            if (row != null) rows.add(row);
        }
        return rows;
    }

    static boolean empty(JsonObject row, String field) {
        String value = Routes.text(row, field);
        return value == null || value.isEmpty();
    }

    static JsonObject article(Store store, String id) throws Failure {
        JsonObject article = store.find("articles", "id", id);
        if (article == null) throw new Failure(404, "该文章已被删除");
        return article;
    }

    static void add(JsonObject article, String field, int delta) {
        article.addProperty(field, Math.max(0, article.get(field).getAsLong() + delta));
    }

    static JsonObject link(String userId, String artId) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("artId", artId);
        return row;
    }

    /**
     * The user's approve, collect or history record of the article, or null.
     */
    static JsonObject mark(Store store, String table, String userId, String artId) {
        return store.find(table, "userId", userId, "artId", artId);
    }

    static JsonObject withState(Store store, Request request, JsonObject article) throws Failure {
        JsonObject copy = article.deepCopy();
        JsonObject user = request.userOrNull();
        String userId = user == null ? null : Routes.text(user, "id");
        copy.addProperty("approved", userId != null && mark(store, "approves", userId, Routes.text(article, "id")) != null);
        copy.addProperty("collected", userId != null && mark(store, "collects", userId, Routes.text(article, "id")) != null);
        return copy;
    }

    /**
     * The articles of the user's collects or history, the latest first, as a PageItem.
     */
    static JsonObject mine(Store store, Request request, String table) throws Failure {
        List<JsonObject> marks = store.where(table, "userId", Routes.text(request.user(), "id"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = marks.size() - 1; i >= 0; i--) {
            JsonObject article = store.find("articles", "id", Routes.text(marks.get(i), "artId"));
            if (article != null) rows.add(withState(store, request, article));
        }
        return Routes.page(rows, request.queryInt("page", 1), request.queryInt("size", 10));
    }

    static JsonObject subscription(Store store, String userId, String channelId) {
        return store.find("channelSubscriptions", "userId", userId, "channelId", channelId);
    }

    static JsonObject channelView(Store store, Request request, JsonObject channel) throws Failure {
        JsonObject copy = channel.deepCopy();
        JsonObject user = request.userOrNull();
        copy.addProperty("subscribe", user != null && subscription(store, Routes.text(user, "id"), Routes.text(channel, "id")) != null);
        return copy;
    }

    static JsonObject albumView(JsonObject album) {
        JsonObject copy = album.deepCopy();
        copy.addProperty("videoCount", ids(Routes.text(album, "artIds")).size());
        return copy;
    }

    static JsonObject cityTree(Store store, JsonObject city) {
        JsonObject copy = city.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonObject child : store.where("cities", "parent", Routes.text(city, "cityCode"))) children.add(cityTree(store, child));
        copy.add("children", children);
        return copy;
    }
}
