package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows and fans (app.login.UserService): the "follows" table holds who (userId) follows whom
 * (followId) and how the follow came about (followType). The captcha page that sends an SMS code
 * (/pages/captcha/index.html, opened by the login screens in a WebView) is served here too.
 */
public class ProfileRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //关注：已关注时取消
        server.on("POST", "circle/api/theme/follow", request -> {
            String viewer = Routes.text(request.user(), "id");
            JsonObject param = request.body();
            String target = Routes.text(param, "followId");
            if (store.user(target) == null) throw new Failure(525, "用户不存在");
            JsonObject follow = follow(store, viewer, target);
            if (follow != null) {
                store.table("follows").remove(follow);
            } else {
                follow = store.newRecord("follows");
                follow.addProperty("userId", viewer);
                follow.addProperty("followId", target);
                follow.addProperty("followType", Routes.number(param, "followType"));
                store.insert("follows", follow);
            }
            return null;
        });

        //关注列表（可按昵称筛选）、粉丝列表、推荐用户（未关注的人）
        server.on("GET", "circle/api/theme/follows", request -> {
            String keyword = request.query("keyword");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject row : store.where("follows", "userId", request.query("userId"))) {
                JsonObject user = store.user(Routes.text(row, "followId"));
                if (user != null && (keyword == null || Routes.text(user, "name").contains(keyword))) users.add(user);
            }
            return page(store, request, users);
        });
        server.on("GET", "circle/api/theme/fans", request -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject row : store.where("follows", "followId", request.query("userId"))) {
                JsonObject user = store.user(Routes.text(row, "userId"));
                if (user != null) users.add(user);
            }
            return page(store, request, users);
        });
        server.on("GET", "circle/api/theme/recommend", request -> {
            String viewer = Routes.text(request.user(), "id");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : store.table("users")) {
                String id = Routes.text(user, "id");
                if (!id.equals(viewer) && follow(store, viewer, id) == null) users.add(user);
            }
            return page(store, request, users);
        });

        //图形验证码页面：答对算式后发送短信，把短信 token 交给 App 的 JSMethods
        server.on("GET", "/pages/captcha/index.html", request -> BackendServer.html(CAPTCHA_PAGE));
        server.on("GET", "/pages/captcha/send", request -> {
            JsonObject result = new JsonObject();
            if (!"7".equals(request.query("answer"))) {
                result.addProperty("code", "500");
                result.addProperty("msg", "验证失败，请重试");
            } else {
                result.addProperty("code", "200");
                result.addProperty("msg", "验证码已发送");
                result.addProperty("data", AccountRoutes.sendSms(store, request.query("phone"), "SMS_CODE"));
            }
            return BackendServer.json(200, result);
        });
    }

    public static JsonObject follow(Store store, String userId, String followId) {
        return store.find("follows", "userId", userId, "followId", followId);
    }

    /**
     * A page of FollowUser rows: follow tells whether the viewer follows the user.
     */
    public static JsonObject page(Store store, Request request, List<JsonObject> users) throws Failure {
        JsonObject viewer = request.userOrNull();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject user : users) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "name", "photo", "autograph"}) {
                row.add(field, user.get(field));
            }
            row.addProperty("follow", viewer != null && follow(store, Routes.text(viewer, "id"), Routes.text(user, "id")) != null ? 1 : 0);
            rows.add(row);
        }
        return Routes.page(rows, request.queryInt("pageNum", 1), request.queryInt("pageSize", 10));
    }

    public static final String CAPTCHA_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>安全验证</title></head><body>"
            + "<p>请完成安全验证：3 + 4 = ?</p><input id=\"answer\" type=\"number\"><button id=\"ok\">确定</button>"
            + "<script>document.getElementById('ok').onclick=function(){"
            + "var phone=new URLSearchParams(location.search).get('phone');"
            + "fetch('/pages/captcha/send?phone='+encodeURIComponent(phone)+'&answer='+document.getElementById('answer').value)"
            + ".then(function(r){return r.text();}).then(function(t){JSMethods.result(t);});};</script></body></html>";
}
