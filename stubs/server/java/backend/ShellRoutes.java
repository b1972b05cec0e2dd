package backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * The main screen's own paths under background/api/: the bottom tab config, the home page's header,
 * the latest version and notice (UpdateChecker), and the ads (AdvertiseApi). An ad runs while its
 * status is 1; the header, version and notice in force are the last of their tables.
 */
public class ShellRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        server.on("GET", "background/api/app/bottomTabs", request -> store.table("bottomTabs"));
        server.on("GET", "background/api/app/headData", request -> last(store.table("headData")));
        server.on("GET", "background/api/app/version", request -> last(store.table("appVersions")));
        server.on("GET", "background/api/app/notice", request -> last(store.table("notices")));
        server.on("GET", "background/api/advertise/pop", request -> running(store, "pop"));
        server.on("GET", "background/api/advertise/float", request -> running(store, "float"));
        server.on("GET", "background/api/advertise/openScreen", request -> running(store, "openScreen"));
    }

    public static JsonObject last(List<JsonObject> rows) {
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    public static JsonObject running(Store store, String kind) {
        for (JsonObject ad : store.where("advertises", "kind", kind)) {
            if (Routes.number(ad, "status") == 1) return ad;
        }
        return null;
    }
}
