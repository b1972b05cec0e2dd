package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Video meetings: lnoa/api/videomeeting/ (MeetingApi) and the office message socket
 * (mywebsocket/api/websocketmsg/lnoamsg?jspCode=token) that pushes meeting changes to the members
 * as JSON {code, data}: 996987 an invitation, 996258 someone joined, 996451 someone left, 996169 new
 * invitees awaited, 996123 the host muted or unmuted all, 996322 the host muted or unmuted one
 * member, 996321 a member's own mic, 996456 a member removed, 996159 the meeting ended; 1 a
 * conference chat message (LnoaRoutes). A socket gets "ping" when it opens and answers "ping" with
 * "pong". Meeting members: status 0 invited, 1 in the meeting, 2 left.
 */
public class MeetingRoutes implements Routes {
    public static final String PREFIX = "lnoa/api/videomeeting/";

    /**
     * The open sockets of each user id.
     */
    public static final Map<String, List<WebSocket>> sockets = new ConcurrentHashMap<>();

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        server.onSocket("mywebsocket/api/websocketmsg/lnoamsg", request -> {
            JsonObject user = store.userByToken(request.query("jspCode"));
            String userId = user == null ? "" : Routes.text(user, "id");
            return new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    sockets.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(webSocket);
                    webSocket.send("ping");
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    if ("ping".equals(text)) webSocket.send("pong");
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    sockets.getOrDefault(userId, new ArrayList<>()).remove(webSocket);
                    webSocket.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    sockets.getOrDefault(userId, new ArrayList<>()).remove(webSocket);
                }
            };
        });

        //邀请：没有会议 id 时新建会议，发起人即主持人
        server.on("POST", PREFIX + "invite", request -> {
            JsonObject user = request.user();
            String userId = Routes.text(user, "id");
            JsonObject param = request.body();
            String id = Routes.text(param, "id");
            JsonObject meeting;
            if (id == null || id.isEmpty()) {
                meeting = new JsonObject();
                meeting.addProperty("title", Routes.text(param, "title"));
                meeting.addProperty("num", String.format("%09d", 100000000 + store.table("videoMeetings").size() * 7919));
                meeting.addProperty("userId", userId);
                meeting.addProperty("startTime", System.currentTimeMillis());
                meeting.addProperty("status", 1);
                meeting.addProperty("numJoin", Routes.number(param, "numJoin"));
                meeting.addProperty("allMuteType", 0);
                store.insert("videoMeetings", meeting);
                addMember(store, meeting, user, 1, 1);
            } else {
                meeting = running(store, id);
                if (member(store, id, userId) == null) throw new Failure(500, "您不在该会议中");
            }
            String meetingId = Routes.text(meeting, "id");
            JsonArray invited = new JsonArray();
            JsonElement users = param.get("users");
            if (users != null && users.isJsonArray()) {
                for (JsonElement invitee : users.getAsJsonArray()) {
                    JsonObject person = store.user(invitee.getAsString());
                    if (person == null) continue;
                    JsonObject member = member(store, meetingId, invitee.getAsString());
                    if (member == null) {
                        member = addMember(store, meeting, person, 0, 0);
                    } else if (Routes.number(member, "status") == 1) {
                        continue;
                    }
                    member.addProperty("status", 0);
                    member.addProperty("waitAnswer", 1);
                    invited.add(member);
                    push(invitee.getAsString(), 996987, invitation(meeting, user));
                }
            }
            if (id != null && !id.isEmpty()) {
                JsonObject waiting = new JsonObject();
                waiting.addProperty("meetingId", meetingId);
                waiting.addProperty("users", invited.toString());
                pushMembers(store, meetingId, 996169, waiting);
                pushMembers(store, meetingId, 996258, meetingRef(meetingId));
            }
            return attendItem(store, meeting, userId);
        });
        //入会（type 1）与离会（type 2）
        server.on("GET", PREFIX + "attend", request -> {
            String userId = Routes.text(request.user(), "id");
            String meetingId = request.query("meetingId");
            JsonObject meeting = running(store, meetingId);
            JsonObject member = member(store, meetingId, userId);
            if (request.queryInt("type", 1) == 1) {
                if (member == null) {
                    if (Routes.number(meeting, "numJoin") != 1) throw new Failure(500, "您不在该会议中");
                    member = addMember(store, meeting, request.user(), 0, 0);
                }
                member.addProperty("status", 1);
                member.addProperty("waitAnswer", 0);
                pushMembers(store, meetingId, 996258, meetingRef(meetingId));
            } else if (member != null) {
                member.addProperty("status", 2);
                pushMembers(store, meetingId, 996451, meetingRef(meetingId));
            }
            return attendItem(store, meeting, userId);
        });
        server.on("POST", PREFIX + "updateAttend", request -> {
            JsonObject member = member(store, request.query("meetingId"), Routes.text(request.user(), "id"));
            if (member != null) member.addProperty("waitAnswer", 0);
            return null;
        });
        //主持人结束会议
        server.on("POST", PREFIX + "leave", request -> {
            JsonObject meeting = hosted(store, request, request.query("meetingId"));
            meeting.addProperty("status", 2);
            meeting.addProperty("endTime", System.currentTimeMillis());
            JsonObject ended = new JsonObject();
            ended.addProperty("id", Routes.text(meeting, "id"));
            pushMembers(store, Routes.text(meeting, "id"), 996159, ended);
            return null;
        });
        server.on("POST", PREFIX + "rename", request -> {
            JsonObject param = request.body();
            String title = Routes.text(param, "title");
            if (title == null || title.trim().isEmpty()) throw new Failure(500, "会议名称不能为空");
            hosted(store, request, Routes.text(param, "id")).addProperty("title", title);
            return null;
        });
        server.on("POST", PREFIX + "delete", request -> {
            JsonObject meeting = hosted(store, request, Routes.text(request.body(), "id"));
            store.table("videoMeetings").remove(meeting);
            store.table("videoMembers").removeAll(store.where("videoMembers", "meetingId", Routes.text(meeting, "id")));
            return null;
        });

        //静音：status 1 全体，0 某人；muteType 0 静音，1 解除
        server.on("POST", PREFIX + "mute", request -> {
            JsonObject param = request.body();
            String meetingId = Routes.text(param, "meetingId");
            JsonObject meeting = hosted(store, request, meetingId);
            int muted = Routes.number(param, "muteType") == 0 ? 1 : 0;
            if (Routes.number(param, "status") == 1) {
                meeting.addProperty("allMuteType", muted);
                JsonObject data = new JsonObject();
                data.addProperty("id", meetingId);
                data.addProperty("allMuteType", muted);
                pushMembers(store, meetingId, 996123, data);
            } else {
                adminMute(store, meetingId, Routes.text(param, "userId"), muted);
            }
            return null;
        });
        server.on("POST", PREFIX + "unmute", request -> {
            hosted(store, request, request.query("meetingId"));
            adminMute(store, request.query("meetingId"), request.query("userId"), 0);
            return null;
        });
        server.on("POST", PREFIX + "muteUser", request -> {
            hosted(store, request, request.query("meetingId"));
            adminMute(store, request.query("meetingId"), request.query("userId"), request.queryInt("muteType", 0));
            return null;
        });
        server.on("POST", PREFIX + "remove", request -> {
            String meetingId = request.query("meetingId");
            hosted(store, request, meetingId);
            JsonObject member = member(store, meetingId, request.query("userId"));
            if (member == null) throw new Failure(500, "该成员不在会议中");
            JsonObject data = new JsonObject();
            data.addProperty("meetingId", meetingId);
            data.addProperty("userId", request.query("userId"));
            pushMembers(store, meetingId, 996456, data);
            store.table("videoMembers").remove(member);
            return null;
        });
        //成员自己的麦克风
        server.on("POST", PREFIX + "muteState", request -> {
            String meetingId = request.query("meetingId");
            String userId = Routes.text(request.user(), "id");
            JsonObject member = member(store, meetingId, userId);
            if (member == null) throw new Failure(500, "您不在该会议中");
            member.addProperty("muteType", request.queryInt("isMute", 0));
            JsonObject data = new JsonObject();
            data.addProperty("meetingId", meetingId);
            data.addProperty("userId", userId);
            data.addProperty("muteType", request.queryInt("isMute", 0));
            pushMembers(store, meetingId, 996321, data);
            return null;
        });

        //我参加的会议，进行中的在前，其余新的在前
        server.on("POST", PREFIX + "list", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject param = request.body();
            List<JsonObject> meetings = new ArrayList<>();
            for (JsonObject member : store.where("videoMembers", "userId", userId)) {
                JsonObject meeting = store.find("videoMeetings", "id", Routes.text(member, "meetingId"));
                if (meeting == null) continue;
                JsonObject item = meeting.deepCopy();
                item.addProperty("userNum", store.where("videoMembers", "meetingId", Routes.text(meeting, "id")).size());
                item.addProperty("layoutType", Routes.number(meeting, "status") == 1 ? 1 : 0);
                meetings.add(item);
            }
            meetings.sort((a, b) -> {
                int running = Integer.compare(Routes.number(b, "layoutType"), Routes.number(a, "layoutType"));
                return running != 0 ? running : Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong());
            });
            return Routes.page(meetings, Math.max(1, Routes.number(param, "pageNum")), Routes.number(param, "pageSize"));
        });
        server.on("GET", PREFIX + "members", request -> {
            request.user();
            if (store.find("videoMeetings", "id", request.query("meetingId")) == null) throw new Failure(500, "会议不存在");
            return store.where("videoMembers", "meetingId", request.query("meetingId"));
        });
    }

    /**
     * Sends {code, data} to every open socket of the user.
     */
    public static void push(String userId, int code, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.add("data", data);
        for (WebSocket socket : sockets.getOrDefault(userId, new ArrayList<>())) {
            socket.send(message.toString());
        }
    }

    public static void pushMembers(Store store, String meetingId, int code, JsonObject data) {
        for (JsonObject member : store.where("videoMembers", "meetingId", meetingId)) {
            push(Routes.text(member, "userId"), code, data);
        }
    }

    public static JsonObject meetingRef(String meetingId) {
        JsonObject data = new JsonObject();
        data.addProperty("meetingId", meetingId);
        return data;
    }

    public static JsonObject running(Store store, String meetingId) throws Failure {
        JsonObject meeting = store.find("videoMeetings", "id", meetingId);
        if (meeting == null) throw new Failure(500, "会议不存在");
        if (Routes.number(meeting, "status") != 1) throw new Failure(500, "会议已结束");
        return meeting;
    }

    /**
     * The meeting, which the request's user must host.
     */
    public static JsonObject hosted(Store store, Request request, String meetingId) throws Failure {
        JsonObject meeting = store.find("videoMeetings", "id", meetingId);
        if (meeting == null) throw new Failure(500, "会议不存在");
        if (!Routes.text(request.user(), "id").equals(Routes.text(meeting, "userId"))) throw new Failure(500, "只有主持人可以操作");
        return meeting;
    }

    public static JsonObject member(Store store, String meetingId, String userId) {
        return store.find("videoMembers", "meetingId", meetingId, "userId", userId);
    }

    public static JsonObject addMember(Store store, JsonObject meeting, JsonObject user, int homeowner, int status) {
        JsonObject member = new JsonObject();
        member.addProperty("meetingId", Routes.text(meeting, "id"));
        member.addProperty("userId", Routes.text(user, "id"));
        member.addProperty("showName", Routes.text(user, "name"));
        member.addProperty("photo", Routes.text(user, "photo"));
        member.addProperty("homeowner", homeowner);
        member.addProperty("status", status);
        member.addProperty("muteType", 0);
        member.addProperty("adminMuteType", 0);
        member.addProperty("orders", 0);
        member.addProperty("waitAnswer", 0);
        return store.insert("videoMembers", member);
    }

    public static void adminMute(Store store, String meetingId, String userId, int muted) throws Failure {
        JsonObject member = member(store, meetingId, userId);
        if (member == null) throw new Failure(500, "该成员不在会议中");
        member.addProperty("adminMuteType", muted);
        JsonObject data = new JsonObject();
        data.addProperty("meetingId", meetingId);
        data.addProperty("userId", userId);
        data.addProperty("muteType", muted);
        pushMembers(store, meetingId, 996322, data);
    }

    /**
     * The meeting as its member joins it: the mute settings and, in msg, the credentials of the
     * member's RTC channel join (the channel is the meeting id, the RTC user "rtc-" + user id).
     */
    public static JsonObject attendItem(Store store, JsonObject meeting, String userId) {
        JsonObject item = meeting.deepCopy();
        JsonObject member = member(store, Routes.text(meeting, "id"), userId);
        item.addProperty("muteType", member == null ? 0 : Routes.number(member, "muteType"));
        item.addProperty("adminMuteType", member == null ? 0 : Routes.number(member, "adminMuteType"));
        JsonObject auth = new JsonObject();
        auth.addProperty("appId", System.getProperty("backend.appId"));
        auth.addProperty("userId", "rtc-" + userId);
        auth.addProperty("token", UUID.randomUUID().toString());
        JsonArray gslb = new JsonArray();
        gslb.add("https://" + System.getProperty("backend.host") + "/gslb");
        auth.add("gslbServer", gslb);
        item.addProperty("msg", auth.toString());
        return item;
    }

    public static JsonObject invitation(JsonObject meeting, JsonObject inviter) {
        JsonObject data = new JsonObject();
        data.addProperty("id", Routes.text(meeting, "id"));
        data.addProperty("videoMeetingId", Routes.text(meeting, "id"));
        data.addProperty("realName", Routes.text(inviter, "name"));
        data.addProperty("userPhoto", Routes.text(inviter, "photo"));
        data.addProperty("photo", Routes.text(inviter, "photo"));
        data.addProperty("title", "视频会议邀请");
        data.addProperty("content", Routes.text(inviter, "name") + "邀请您加入「" + Routes.text(meeting, "title") + "」");
        return data;
    }
}
