package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Live TV, radio and live rooms: live/ (ProgramApi, AuthLoader, the message loaders and
 * MessageSender) and the live chat socket.
 * <ul>
 * <li>Channels ("domains") belong to a group; their "pull", like a live room's "pulljson", is the
 * JSON text the app parses ({"m3u8": ...}).</li>
 * <li>A channel's "programmes" are a daily schedule of "HH:mm" segments; a day's programme gives
 * their Unix seconds on that date in this JVM's time zone, as the app's DateFormatter counts.</li>
 * <li>The play auth is answered only to a request that the bdlive native library's key signed
 * (BdliveKeys); it hands out the CDN key of the channel, made at random when first asked.</li>
 * <li>Messages ("liveMessages") belong to a live room or a channel ("activityId"). The room a user
 * last read or wrote to is the room whose new messages the chat socket pushes to the user.</li>
 * </ul>
 */
public class LiveRoutes implements Routes {
    // open chat sockets: user id, socket
    public final List<Object[]> chatSockets = new CopyOnWriteArrayList<>();
    // user id -> the room the user is in
    public final Map<String, String> rooms = new HashMap<>();
    public final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //频道组下的频道
        server.on("GET", "live/app/domain/list", request -> {
            List<JsonObject> domains = new ArrayList<>();
            for (JsonObject domain : store.where("domains", "groupId", request.query("groupId"))) {
                if (Routes.number(domain, "status") == request.queryInt("status", 1)) {
                    domains.add(domainView(domain));
                }
            }
            return domains;
        });

        //某天的节目单
        server.on("GET", "live/app/program/list", request -> {
            JsonObject domain = store.find("domains", "id", request.query("domainId"));
            if (domain == null) throw new Failure(500, "频道不存在");
            List<JsonObject> segments = store.where("programmes", "domainId", Routes.text(domain, "id"));
            JsonArray programs = new JsonArray();
            if (!segments.isEmpty()) {
                programs.add(program(domain, segments, LocalDate.parse(request.query("date"))));
            }
            return programs;
        });

        //播放鉴权：签名正确才给 CDN 鉴权码
        server.on("GET", "live/app/domain/auth", request -> {
            String domainId = request.query("domainId");
            long timestamp = Long.parseLong(request.query("timestamp"));
            if (!BdliveKeys.verify("domainId=" + domainId + "&timestamp=" + timestamp, request.header("sign"))
                    || Math.abs(System.currentTimeMillis() / 1000 - timestamp) > 300) {
                throw new Failure(403, "签名错误");
            }
            JsonObject domain = store.find("domains", "id", domainId);
            if (domain == null) throw new Failure(500, "频道不存在");
            if (!domain.has("authKey")) {
                domain.addProperty("authKey", String.format("%032x", new java.math.BigInteger(128, random)));
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("authKey", Routes.text(domain, "authKey"));
            auth.addProperty("referer", "https://" + server.getHost());
            auth.addProperty("url", m3u8(domain));
            auth.addProperty("name", Routes.text(domain, "name"));
            auth.addProperty("expire", timestamp + 1800);
            return auth;
        });

        //直播间列表；搜索时只列名称含 name、状态在 status（逗号分隔）里的
        server.on("GET", "live/app/activity/list", request -> {
            String name = request.query("name");
            String status = request.query("status");
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject room : store.table("liveRooms")) {
                if (name != null && !Routes.text(room, "name").contains(name)) continue;
                if (status != null && !Arrays.asList(status.split(",")).contains(Routes.text(room, "status"))) continue;
                rooms.add(room);
            }
            return Routes.page(rooms, request.queryInt("pageNum", 1), request.queryInt("pageSize", 10));
        });

        //直播页下方的频道与资讯
        server.on("GET", "live/app/page", request -> {
            JsonObject page = store.find("livePages", "id", request.query("id"));
            if (page == null) throw new Failure(500, "页面不存在");
            JsonArray channels = new JsonArray();
            for (JsonElement id : page.getAsJsonArray("channels")) {
                JsonObject channel = store.find("channels", "id", id.getAsString());
                if (channel != null) channels.add(channel);
            }
            JsonObject tv3Page = new JsonObject();
            tv3Page.add("channels", channels);
            tv3Page.add("articles", server.gson.toJsonTree(store.where("articles", "channelid", Routes.text(page, "articleChannel"))));
            return tv3Page;
        });

        //直播间消息：主持人（zb）与聊天（lt）
        server.on("GET", "live/app/message/list", request -> {
            String activityId = enter(request);
            JsonObject messages = new JsonObject();
            JsonArray zb = new JsonArray();
            JsonArray lt = new JsonArray();
            int allowMsg = Routes.number(room(store, activityId), "allowMsg");
            for (JsonObject message : messages(store, activityId, true)) {
                if (Routes.number(message, "msgType") == 1) {
                    zb.add(message);
                } else if (visible(message, allowMsg)) {
                    lt.add(message);
                }
            }
            messages.add("zb", zb);
            messages.add("lt", lt);
            return messages;
        });

        //频道的评论：按请求的审核方式筛选
        server.on("GET", "live/app/message/comments", request -> {
            String activityId = enter(request);
            int allowMsg = request.queryInt("allowMsg", 1);
            List<JsonObject> comments = new ArrayList<>();
            for (JsonObject message : messages(store, activityId, !"desc".equals(request.query("order")))) {
                if (Routes.number(message, "msgType") == 2 && visible(message, allowMsg)) {
                    comments.add(message);
                }
            }
            return comments;
        });

        //发消息：不需审核的直接通过；推送给在这个直播间的用户
        server.on("POST", "live/app/message/send", request -> {
            JsonObject user = request.user();
            JsonObject param = request.body();
            String activityId = Routes.text(param, "activityId");
            JsonObject room = room(store, activityId);
            if (room == null) throw new Failure(500, "直播间不存在");
            int allowMsg = Routes.number(room, "allowMsg");
            if (allowMsg == 0) throw new Failure(500, "当前直播间不允许发消息");
            String content = Routes.text(param, "content");
            if (content == null || content.trim().isEmpty()) throw new Failure(500, "消息内容不能为空");
            JsonObject message = store.newRecord("liveMessages");
            message.addProperty("activityId", activityId);
            message.addProperty("userId", Routes.text(user, "id"));
            message.addProperty("userName", Routes.text(user, "name"));
            message.addProperty("userPhoto", Routes.text(user, "photo"));
            message.addProperty("sex", Routes.number(user, "sex"));
            message.addProperty("content", content);
            message.addProperty("pics", "");
            message.addProperty("type", Routes.number(param, "type"));
            message.addProperty("msgType", Routes.number(param, "msgType"));
            message.addProperty("status", allowMsg == 1 ? 0 : 1);
            message.addProperty("createTime", System.currentTimeMillis());
            store.insert("liveMessages", message);
            rooms.put(Routes.text(user, "id"), activityId);
            JsonObject push = new JsonObject();
            push.addProperty("code", 200);
            push.add("data", message);
            for (Object[] socket : chatSockets) {
                if (activityId.equals(rooms.get(socket[0]))) {
                    ((WebSocket) socket[1]).send(BackendServer.wholeUrls(push, request.header("Host")).toString());
                }
            }
            return null;
        });

        //聊天长连接：以 token 认人，空帧为心跳
        server.onSocket("live/websocket", request -> {
            JsonObject user = store.userByToken(request.query("token"));
            return new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    if (user == null) {
                        webSocket.close(4001, "请先登录");
                    } else {
                        chatSockets.add(new Object[]{Routes.text(user, "id"), webSocket});
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    chatSockets.removeIf(socket -> socket[1] == webSocket);
                    webSocket.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    chatSockets.removeIf(socket -> socket[1] == webSocket);
                }
            };
        });
    }

    /**
     * The room of the request's activityId; a signed-in reader is in that room from now on.
     */
    public String enter(Request request) throws Failure {
        String activityId = request.query("activityId");
        JsonObject user = request.userOrNull();
        if (user != null && activityId != null) {
            rooms.put(Routes.text(user, "id"), activityId);
        }
        return activityId;
    }

    /**
     * A live room, or a channel whose chat the channel page shows.
     */
    public static JsonObject room(Store store, String activityId) {
        JsonObject room = store.find("liveRooms", "id", activityId);
        return room != null ? room : store.find("domains", "id", activityId);
    }

    /**
     * 0 or 1: only reviewed messages (status 1); 2: all.
     */
    public static boolean visible(JsonObject message, int allowMsg) {
        return allowMsg == 2 || Routes.number(message, "status") == 1;
    }

    public static List<JsonObject> messages(Store store, String activityId, boolean ascending) {
        List<JsonObject> messages = new ArrayList<>(store.where("liveMessages", "activityId", activityId));
        Comparator<JsonObject> byTime = Comparator.comparingLong(message -> message.get("createTime").getAsLong());
        messages.sort(ascending ? byTime : byTime.reversed());
        return messages;
    }

    /**
     * The channel as the Domain entity reads it, without its CDN key.
     */
    public static JsonObject domainView(JsonObject domain) {
        JsonObject view = domain.deepCopy();
        view.remove("authKey");
        return view;
    }

    /**
     * The live address in a channel's "pull" ({"m3u8": ...}).
     */
    public static String m3u8(JsonObject domain) {
        return JsonParser.parseString(Routes.text(domain, "pull")).getAsJsonObject().get("m3u8").getAsString();
    }

    /**
     * The Program of a day: the channel's segments in start order, timed on that date.
     */
    public static JsonObject program(JsonObject domain, List<JsonObject> segments, LocalDate date) {
        List<JsonObject> sorted = new ArrayList<>(segments);
        sorted.sort(Comparator.comparing(segment -> Routes.text(segment, "startTime")));
        JsonArray name = new JsonArray();
        JsonArray time = new JsonArray();
        JsonArray start = new JsonArray();
        JsonArray end = new JsonArray();
        JsonArray pull = new JsonArray();
        for (JsonObject segment : sorted) {
            name.add(Routes.text(segment, "name"));
            time.add(Routes.text(segment, "startTime"));
            start.add(String.valueOf(seconds(date, Routes.text(segment, "startTime"))));
            end.add(String.valueOf(seconds(date, Routes.text(segment, "endTime"))));
            String url = Routes.text(segment, "url");
            pull.add(url == null || url.isEmpty() ? m3u8(domain) : url);
        }
        JsonObject program = new JsonObject();
        program.addProperty("day", date.toString());
        program.add("name", name);
        program.add("time", time);
        program.add("startTimeStamp", start);
        program.add("endTimeStamp", end);
        program.add("pullDomain", pull);
        return program;
    }

    /**
     * "HH:mm" on the date in Unix seconds; "24:00" is the next midnight.
     */
    public static long seconds(LocalDate date, String hhmm) {
        if ("24:00".equals(hhmm)) {
            return date.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        }
        return date.atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }
}
