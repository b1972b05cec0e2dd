package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Points, missions, sign-in, ads and invites: operatingtools/ (IntegralApi, InviteApi). Every point
 * a user earns or spends is a line of "integralLogs"; the counts and levels are sums of them.
 */
public class OperatingRoutes implements Routes {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //签到
        server.on("GET", "operatingtools/app/inmissions/sign", request -> {
            String userId = Routes.text(request.user(), "id");
            String today = LocalDate.now().toString();
            for (JsonObject sign : store.where("signs", "userId", userId)) {
                if (today.equals(Routes.text(sign, "date"))) throw new Failure(500, "今日已签到");
            }
            int day = signedDays(store, userId, LocalDate.now().minusDays(1)) % 7 + 1;
            JsonObject sign = new JsonObject();
            sign.addProperty("userId", userId);
            sign.addProperty("date", today);
            store.insert("signs", sign);
            addIntegral(store, userId, "签到", Routes.number(store.find("signRewards", "day", day), "integral"));
            return null;
        });
        server.on("GET", "operatingtools/app/inmissions/signlist", request -> {
            String userId = Routes.text(request.user(), "id");
            LocalDate today = LocalDate.now();
            boolean signed = signedDays(store, userId, today) > 0;
            int lastDay = signed ? signedDays(store, userId, today) : signedDays(store, userId, today.minusDays(1));
            // the week of sign-in rewards, day 1 to 7; today is the day after the last signed one
            int todayIndex = signed ? (lastDay - 1) % 7 : lastDay % 7;
            int weekSigned = signed ? todayIndex + 1 : todayIndex;
            JsonArray list = new JsonArray();
            for (JsonObject reward : store.table("signRewards")) {
                int day = Routes.number(reward, "day");
                JsonObject item = new JsonObject();
                item.addProperty("day", day);
                item.addProperty("integral", Routes.number(reward, "integral"));
                item.addProperty("today", day == todayIndex + 1);
                item.addProperty("signed", day <= weekSigned);
                list.add(item);
            }
            JsonObject mission = new JsonObject();
            mission.addProperty("lastDay", lastDay);
            mission.addProperty("todaySigned", signed);
            mission.add("list", list);
            return mission;
        });

        //任务: the configs for anyone, with today's progress of a logged-in user
        server.on("GET", "operatingtools/app/inmissions/missions", request -> {
            JsonObject user = request.userOrNull();
            String userId = user == null ? null : Routes.text(user, "id");
            List<JsonObject> missions = new ArrayList<>();
            for (JsonObject config : store.table("missions")) {
                JsonObject mission = config.deepCopy();
                int done = todayCount(store, userId, Routes.text(config, "id"));
                mission.addProperty("completeNum", done);
                mission.addProperty("completed", done >= Routes.number(config, "toplimit"));
                missions.add(mission);
            }
            return missions;
        });
        server.on("GET", "operatingtools/app/inmissions/complete", request -> {
            String userId = Routes.text(request.user(), "id");
            // the mission's id; a mission gives points up to its toplimit a day, then answers 205
            JsonObject mission = store.find("missions", "id", request.query("id"));
            if (mission == null) throw new Failure(500, "任务不存在");
            String missionId = Routes.text(mission, "id");
            if (todayCount(store, userId, missionId) >= Routes.number(mission, "toplimit")) {
                throw new Failure(205, "今日任务已完成");
            }
            int integral = Routes.number(mission, "integral");
            addIntegral(store, userId, Routes.text(mission, "title"), integral).addProperty("missionId", missionId);
            return integral;
        });

        //积分
        server.on("GET", "operatingtools/app/ins/counts", request -> {
            String userId = Routes.text(request.user(), "id");
            int all = 0, today = 0, usable = 0;
            String date = LocalDate.now().toString();
            for (JsonObject log : store.where("integralLogs", "userId", userId)) {
                int integral = Routes.number(log, "integral");
                usable += integral;
                if (integral > 0) {
                    all += integral;
                    if (Routes.text(log, "createTime").startsWith(date)) today += integral;
                }
            }
            JsonObject count = new JsonObject();
            count.addProperty("all", all);
            count.addProperty("today", today);
            count.addProperty("usable", usable);
            count.add("shopUrl", store.config().get("shopUrl"));
            return count;
        });
        server.on("GET", "operatingtools/app/ins/log", request -> {
            List<JsonObject> logs = new ArrayList<>(store.where("integralLogs", "userId", Routes.text(request.user(), "id")));
            Collections.reverse(logs);
            return Routes.page(logs, request.queryInt("page", 1), request.queryInt("size", 10));
        });
        server.on("GET", "operatingtools/app/userLevel/get", request -> {
            int earned = 0;
            for (JsonObject log : store.where("integralLogs", "userId", request.query("userId"))) {
                earned += Math.max(0, Routes.number(log, "integral"));
            }
            JsonObject level = null;
            JsonObject next = null;
            for (JsonObject row : store.table("levels")) {
                if (Routes.number(row, "integral") <= earned) level = row;
                else if (next == null) next = row;
            }
            JsonObject answer = level.deepCopy();
            answer.addProperty("integral", earned);
            answer.addProperty("nextIntegral", next == null ? earned : Routes.number(next, "integral"));
            return answer;
        });
        server.on("GET", "operatingtools/api/operations/rule/lists", request -> store.table("rules"));
        server.on("POST", "operatingtools/app/conversion/use", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject param = request.body();
            JsonObject rule = store.find("rules", "type", Routes.text(param, "type"));
            if (rule == null) throw new Failure(500, "兑换项不存在");
            // count is the points to spend, whole units of the rule
            int cost = Routes.number(param, "count");
            int unit = Routes.number(rule, "integral");
            if (cost <= 0 || cost % unit != 0) throw new Failure(500, "兑换积分须为" + unit + "的整数倍");
            int usable = 0;
            for (JsonObject log : store.where("integralLogs", "userId", userId)) {
                usable += Routes.number(log, "integral");
            }
            if (usable < cost) throw new Failure(500, "积分不足");
            addIntegral(store, userId, Routes.text(rule, "name") + cost / unit + Routes.text(rule, "unit"), -cost);
            return null;
        });

        //广告（AdData）
        server.on("GET", "operatingtools/app/inset/ads", request -> {
            List<JsonObject> ads = store.where("ads", "type", request.query("type"));
            JsonObject data = new JsonObject();
            data.addProperty("open", store.config().get("adsOpen").getAsBoolean() && !ads.isEmpty());
            data.add("list", server.gson.toJsonTree(ads));
            return data;
        });

        //邀请好友: a user, and a device, takes one invite code once; refusals are 205 with a message
        server.on("GET", "operatingtools/api/invitefriends/code", request -> Routes.text(request.user(), "inviteCode"));
        server.on("GET", "operatingtools/api/invitefriends/canBeInvited", request ->
                store.find("invites", "deviceCode", request.query("deviceCode")) == null
                        && store.find("invites", "userId", Routes.text(request.user(), "id")) == null);
        server.on("GET", "operatingtools/api/invitefriends/invited", request -> {
            JsonObject user = request.user();
            JsonObject inviter = store.find("users", "inviteCode", request.query("code"));
            if (inviter == null) throw new Failure(205, "邀请码不存在");
            if (inviter == user) throw new Failure(205, "不能填写自己的邀请码");
            String deviceCode = request.query("deviceCode");
            if (store.find("invites", "userId", Routes.text(user, "id")) != null) throw new Failure(205, "已填写过邀请码");
            if (store.find("invites", "deviceCode", deviceCode) != null) throw new Failure(205, "该设备已被邀请");
            JsonObject invite = new JsonObject();
            invite.addProperty("inviterId", Routes.text(inviter, "id"));
            invite.addProperty("userId", Routes.text(user, "id"));
            invite.addProperty("deviceCode", deviceCode);
            // the points of both sides, as the data's config sets them
            int inviterIntegral = store.config().get("inviteIntegral").getAsInt();
            invite.addProperty("integral", inviterIntegral);
            invite.addProperty("createTime", LocalDateTime.now().format(TIME));
            store.insert("invites", invite);
            addIntegral(store, Routes.text(inviter, "id"), "邀请好友", inviterIntegral);
            addIntegral(store, Routes.text(user, "id"), "填写邀请码", store.config().get("invitedIntegral").getAsInt());
            return null;
        });
        server.on("GET", "operatingtools/api/invitefriends/apprecords", request -> {
            List<JsonObject> invites = new ArrayList<>();
            int integral = 0;
            for (JsonObject invite : store.where("invites", "inviterId", Routes.text(request.user(), "id"))) {
                JsonObject record = invite.deepCopy();
                JsonObject invited = store.user(Routes.text(invite, "userId"));
                record.addProperty("name", invited == null ? "" : Routes.text(invited, "name"));
                record.addProperty("photo", invited == null ? "" : Routes.text(invited, "photo"));
                integral += Routes.number(invite, "integral");
                invites.add(record);
            }
            JsonObject result = Routes.page(invites, request.queryInt("page", 1), request.queryInt("size", 10));
            result.addProperty("integral", integral);
            return result;
        });
    }

    public static JsonObject addIntegral(Store store, String userId, String title, int integral) {
        JsonObject log = new JsonObject();
        log.addProperty("userId", userId);
        log.addProperty("title", title);
        log.addProperty("integral", integral);
        log.addProperty("createTime", LocalDateTime.now().format(TIME));
        return store.insert("integralLogs", log);
    }

    public static int todayCount(Store store, String userId, String missionId) {
        int count = 0;
        String date = LocalDate.now().toString();
        for (JsonObject log : store.where("integralLogs", "userId", userId)) {
            if (missionId.equals(Routes.text(log, "missionId")) && Routes.text(log, "createTime").startsWith(date)) count++;
        }
        return count;
    }

    /**
     * How many days in a row the user signed in, up to and including the day.
     */
    public static int signedDays(Store store, String userId, LocalDate day) {
        List<JsonObject> signs = store.where("signs", "userId", userId);
        int days = 0;
        while (store.where("signs", "date", day.minusDays(days).toString()).stream().anyMatch(signs::contains)) {
            days++;
        }
        return days;
    }
}
