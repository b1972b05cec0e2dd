package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Article lists of the video screens (ArticleListLoader): cms/app/article/list.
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
            rows.sort((a, b) -> Long.compare(b.get("ordertime").getAsLong(), a.get("ordertime").getAsLong()));
            return Routes.page(rows, request.queryInt("page", 1), request.queryInt("size", 10));
        });
    }
}
