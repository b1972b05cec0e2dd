/*
 * Registers page, search, face-swap, float-player media and digital-service routes on the server,
 * and each handler reads or writes tables in the shared Store and returns JSON. For the page list,
 * pages are sorted by "position", and the last one marked init 1 gives the default index. For the
 * element list, the type filter is applied first, then banner ids or media ids in the config are
 * resolved against their tables, and ids that are not found are skipped. Hot searches are sorted
 * by count, highest first, and keyword suggestions stop at 10 distinct titles or names. Face-swap
 * tasks are kept per user and listed newest first through slice, which turns a page size of zero
 * or less into 20.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Pages, search, face swap, digital services and the float player's media: pageconfig/ (PageApi),
 * search/ (SearchService, KeyWordLoader), faceswap/ (FaceSwapListLoader, FaceSwapHelper,
 * FaceswapLoader, DeleteTask), digital/ (DigitalServicesLoader) and media/ (InfoLoader,
 * PlayUrlLoader). A page's or element's "config" is kept as JSON in the data file and sent as the
 * text the app parses; a banner element's data are the banners its banner_ids name, a media
 * element's the accounts its media names. The face-swap engine can't be had: a submitted swap is
 * done at once, with the template standing for the swapped result.
 */
public class ElementRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //页面
        server.on("GET", "pageconfig/app/page/one", request -> {
            JsonObject page = store.find("pages", "id", request.query("id"));
            if (page == null) throw new Failure(500, "页面不存在");
            return Routes.withConfigText(page);
        });

        //某个标签下的页面（PageWithInit）：init 为默认选中的下标
        server.on("GET", "pageconfig/app/page/list", request -> {
            List<JsonObject> pages = new ArrayList<>(store.where("pages", "tab", request.query("type")));
            pages.sort(Comparator.comparingInt(page -> Routes.number(page, "position")));
            JsonArray tabs = new JsonArray();
            int init = 0;
            for (int i = 0; i < pages.size(); i++) {
                if (Routes.number(pages.get(i), "init") == 1) init = i;
                tabs.add(Routes.withConfigText(pages.get(i)));
            }
            JsonObject result = new JsonObject();
            result.addProperty("init", init);
            result.add("tabs", tabs);
            return result;
        });

        //页面的元素：带 type 时只给该位置的（0 列表上方，1 下方；未标的算 0）
        server.on("GET", "pageconfig/app/element/list", request -> {
            String type = request.query("type");
            JsonArray elements = new JsonArray();
            for (JsonObject row : store.where("elements", "pageId", request.query("pageId"))) {
                if (type != null && !type.equals(String.valueOf(Routes.number(row, "type")))) continue;
                JsonObject element = Routes.withConfigText(row);
                JsonElement config = row.get("config");
                if (config != null && config.isJsonObject() && config.getAsJsonObject().has("banner_ids")) {
                    JsonArray banners = new JsonArray();
                    for (String id : config.getAsJsonObject().get("banner_ids").getAsString().split(",")) {
                        JsonObject banner = store.find("banners", "id", id.trim());
                        if (banner != null) banners.add(banner);
                    }
                    element.add("data", banners);
                }
                if (Routes.number(row, "elementid") == 10 && config != null && config.isJsonObject() && config.getAsJsonObject().has("media")) {
                    JsonArray accounts = new JsonArray();
                    for (JsonElement id : config.getAsJsonObject().getAsJsonArray("media")) {
                        JsonObject media = store.find("media", "id", id.getAsString());
                        if (media != null) accounts.add(VideoRoutes.withSubscribe(store, request, media));
                    }
                    element.add("data", accounts);
                }
                elements.add(element);
            }
            return elements;
        });

        //热搜
        server.on("GET", "search/app/hot/list", request -> {
            List<JsonObject> hot = new ArrayList<>(store.table("hotSearches"));
            hot.sort(Comparator.comparingInt(row -> -Routes.number(row, "count")));
            return hot;
        });

        //联想词：标题含关键词的资讯标题与热搜词，最多 10 个
        server.on("GET", "search/app/keyword/list", request -> {
            String keyword = request.query("keyword");
            List<String> words = new ArrayList<>();
            if (keyword == null || keyword.trim().isEmpty()) return words;
            for (String table : new String[]{"hotSearches", "articles"}) {
                for (JsonObject row : store.table(table)) {
                    String word = Routes.text(row, table.equals("articles") ? "title" : "name");
                    if (word != null && word.contains(keyword.trim()) && !words.contains(word) && words.size() < 10) {
                        words.add(word);
                    }
                }
            }
            return words;
        });

        //换脸模板：type 0 照片, 1 视频
        server.on("GET", "faceswap/app/template/list", request -> slice(store.where("faceswapTemplates", "type", request.query("type")),
                request.queryInt("pageNum", 1), request.queryInt("pageSize", 20)));

        //提交换脸：返回任务 id
        server.on("POST", "faceswap/api/task/submit", request -> {
            JsonObject user = request.user();
            JsonObject param = request.body();
            if (Routes.text(param, "sourceImg") == null || Routes.text(param, "target") == null) {
                throw new Failure(500, "缺少照片或模板");
            }
            JsonObject task = store.newRecord("faceswaps");
            for (String field : new String[]{"type", "sourceImg", "target", "cover"}) {
                if (param.has(field)) task.add(field, param.get(field));
            }
            task.addProperty("userId", Routes.text(user, "id"));
            task.addProperty("link", Routes.text(param, "target"));
            task.addProperty("info", Routes.text(param, "target"));
            task.addProperty("status", 1);
            store.insert("faceswaps", task);
            return Routes.text(task, "id");
        });

        //我的换脸任务，新的在前
        server.on("GET", "faceswap/api/task/list", request -> {
            String userId = Routes.text(request.user(), "id");
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject task : store.where("faceswaps", "userId", userId)) {
                if (String.valueOf(Routes.number(task, "type")).equals(request.query("type"))) tasks.add(0, task);
            }
            return slice(tasks, request.queryInt("pageNum", 1), request.queryInt("pageSize", 20));
        });

        //删除我的换脸任务：body 为 id 列表
        server.on("POST", "faceswap/api/task/delete", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonElement ids = server.parse(request.body);
            if (!ids.isJsonArray()) throw new Failure(500, "参数错误");
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject task = id.isJsonNull() ? null : store.find("faceswaps", "id", id.getAsString());
                if (task == null || !userId.equals(Routes.text(task, "userId"))) throw new Failure(500, "记录不存在");
                store.table("faceswaps").remove(task);
            }
            return null;
        });

        //直播媒体信息（悬浮播放的时移）
        server.on("GET", "media/app/info", request -> {
            JsonObject domain = store.find("domains", "id", request.query("id"));
            if (domain == null) throw new Failure(500, "媒体不存在");
            JsonObject info = new JsonObject();
            info.addProperty("url", Routes.text(domain, "pull"));
            info.addProperty("desc", Routes.text(domain, "name"));
            info.addProperty("type", String.valueOf(Routes.number(domain, "types")));
            info.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            info.addProperty("wrq", "");
            return info;
        });

        //资讯音频的播放地址
        server.on("GET", "media/app/playurl", request -> {
            JsonObject article = store.find("articles", "id", request.query("id"));
            if (article == null) throw new Failure(500, "资讯不存在");
            JsonObject play = new JsonObject();
            play.addProperty("url", Routes.text(article, "url"));
            play.addProperty("title", Routes.text(article, "title"));
            play.addProperty("length", 0);
            return play;
        });

        //数字服务（热门播报）
        server.on("GET", "digital/app/services/list", request -> store.table("digitalServices"));
    }

    /**
     * Page pageNum (from 1) of the rows.
     */
    public static List<JsonObject> slice(List<JsonObject> rows, int pageNum, int pageSize) {
        return Routes.slice(rows, pageNum, pageSize <= 0 ? 20 : pageSize);
    }
}
