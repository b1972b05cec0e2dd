/*
 * Registers office routes over the shared Store: departments, staff, meetings, sign-ins, meeting
 * messages, watch records, signed files and approvals. The department tree is linked by
 * "parentId", and staff walks it recursively, so a department's count and its members include
 * every sub-department. A meeting is saved by creating it once and then merging in "name" and
 * "backType"; people and departments are expanded into one comma-joined "userIds" string, which
 * members splits back into a list. A sent message is pushed to every member plus the creator. A
 * watch record must exist from the watch route before heart or pause, which keep the larger
 * watched time. An approval needs status 0 and a non-empty sign.
 */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Office and meetings: lnoa/ (ConferenceService, DepartmentApi, PdfUploadApi, SignApi). The staff
 * are the users with a department ("depId").
 */
public class LnoaRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //部门（OrgItem）：没有 id 时是顶层部门
        server.on("GET", "lnoa/api/department/getTop", request -> {
            String id = request.query("id");
            String name = request.query("name");
            List<JsonObject> orgs = new ArrayList<>();
            for (JsonObject department : store.where("departments", "parentId", id == null ? "" : id)) {
                if (name != null && !Routes.text(department, "name").contains(name)) continue;
                String depId = Routes.text(department, "id");
                JsonObject org = department.deepCopy();
                org.addProperty("userNum", staff(store, depId).size());
                org.addProperty("hasChildren", !store.where("departments", "parentId", depId).isEmpty());
                orgs.add(org);
            }
            return orgs;
        });
        //没有部门 id 时是本人所在部门
        server.on("GET", "lnoa/api/department/getMyDepartmentUser", request -> {
            String depId = request.query("departmentId");
            if (depId == null) depId = Routes.text(request.user(), "depId");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : store.where("users", "depId", depId)) {
                users.add(userItem(store, user));
            }
            return users;
        });
        //人员搜索（UserSearch）
        server.on("POST", "lnoa/api/user/info/list", request -> {
            JsonObject search = request.body();
            String realName = Routes.text(search, "realName");
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject user : store.table("users")) {
                if (Routes.text(user, "depId").isEmpty()) continue;
                if (realName != null && !Routes.text(user, "name").contains(realName)) continue;
                users.add(userItem(store, user));
            }
            return Routes.page(users, Math.max(1, Routes.number(search, "pageNum")), Routes.number(search, "pageSize"));
        });

        //会议（ConferenceItem）
        server.on("POST", "lnoa/api/meetings/save", request -> {
            JsonObject user = request.user();
            JsonObject param = request.body();
            String id = Routes.text(param, "id");
            JsonObject meeting = id == null || id.isEmpty() ? null : store.find("meetings", "id", id);
            if (meeting == null) {
                meeting = store.newRecord("meetings");
                meeting.addProperty("createUser", Routes.text(user, "id"));
                meeting.addProperty("status", 1);
                meeting.addProperty("startTime", LocalDateTime.now().format(OperatingRoutes.TIME));
                store.insert("meetings", meeting);
            }
            // the app sends the people and the departments as lists; the departments' staff are members too
            for (String field : new String[]{"name", "backType"}) {
                if (param.has(field) && !param.get(field).isJsonNull()) meeting.add(field, param.get(field));
            }
            if (param.has("userIds") || param.has("meetingsIds")) {
                Set<String> members = new LinkedHashSet<>(ids(param, "userIds"));
                for (String depId : ids(param, "meetingsIds")) {
                    for (JsonObject person : staff(store, depId)) members.add(Routes.text(person, "id"));
                }
                meeting.addProperty("userIds", String.join(",", members));
                meeting.addProperty("meetingsIds", String.join(",", ids(param, "meetingsIds")));
            }
            meeting.add("title", meeting.get("name"));
            return meeting;
        });
        server.on("GET", "lnoa/api/meetings/one", request -> meeting(store, request.query("id")));
        server.on("POST", "lnoa/api/meetings/list", request -> {
            String userId = Routes.text(request.user(), "id");
            JsonObject search = request.body();
            List<JsonObject> meetings = new ArrayList<>();
            for (JsonObject meeting : store.table("meetings")) {
                if (userId.equals(Routes.text(meeting, "createUser")) || members(meeting).contains(userId)) {
                    meetings.add(meeting);
                }
            }
            return Routes.page(meetings, Math.max(1, Routes.number(search, "pageNum")), Routes.number(search, "pageSize"));
        });
        //加入会议的人员
        server.on("POST", "lnoa/api/meetings/chageMeetingsUser", request -> {
            JsonObject meeting = meeting(store, request.query("id"));
            String userId = Routes.text(request.user(), "id");
            List<String> members = members(meeting);
            if (!members.contains(userId)) {
                members.add(userId);
                meeting.addProperty("userIds", String.join(",", members));
            }
            return null;
        });
        server.on("POST", "lnoa/api/signininfo/signin", request -> {
            String meetId = Routes.text(meeting(store, request.query("id")), "id");
            String userId = Routes.text(request.user(), "id");
            for (JsonObject signin : store.where("signins", "meetId", meetId)) {
                if (userId.equals(Routes.text(signin, "userId"))) throw new Failure(500, "已签到");
            }
            JsonObject signin = new JsonObject();
            signin.addProperty("meetId", meetId);
            signin.addProperty("userId", userId);
            signin.addProperty("createTime", LocalDateTime.now().format(OperatingRoutes.TIME));
            store.insert("signins", signin);
            return null;
        });

        //会议消息（CoversationItem），新的在前
        server.on("POST", "lnoa/api/msg/list", request -> {
            JsonObject param = request.body();
            String userId = Routes.text(request.user(), "id");
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject message : store.where("messages", "activityId", Routes.text(param, "activityId"))) {
                // a member's message (type 1) is the reader's own (type 2) when they wrote it
                JsonObject item = message.deepCopy();
                if (!Routes.text(message, "userId").isEmpty()) item.addProperty("type", userId.equals(Routes.text(message, "userId")) ? 2 : 1);
                messages.add(item);
            }
            Collections.reverse(messages);
            return Routes.page(messages, Math.max(1, Routes.number(param, "pageNum")), Routes.number(param, "pageSize"));
        });
        server.on("POST", "lnoa/api/msg/send", request -> {
            JsonObject user = request.user();
            JsonObject param = request.body();
            JsonObject message = store.newRecord("messages");
            message.addProperty("activityId", Routes.text(meeting(store, Routes.text(param, "activityId")), "id"));
            message.addProperty("userId", Routes.text(user, "id"));
            message.addProperty("userName", Routes.text(user, "name"));
            message.addProperty("userPhoto", Routes.text(user, "photo"));
            message.addProperty("content", Routes.text(param, "content"));
            message.addProperty("createTime", LocalDateTime.now().format(OperatingRoutes.TIME));
            store.insert("messages", message);
            JsonObject meeting = meeting(store, Routes.text(message, "activityId"));
            Set<String> readers = new LinkedHashSet<>(members(meeting));
            readers.add(Routes.text(meeting, "createUser"));
            for (String reader : readers) MeetingRoutes.push(reader, 1, message);
            return null;
        });

        //观看记录（Time）：watch 开始或接着看，heart 记下进度，pause 暂停
        server.on("GET", "lnoa/api/meet/record/watch", request -> {
            String meetId = Routes.text(meeting(store, request.query("meetId")), "id");
            JsonObject watch = watch(store, Routes.text(request.user(), "id"), meetId);
            if (watch == null) {
                watch = store.newRecord("watches");
                watch.addProperty("meetId", meetId);
                watch.addProperty("userId", Routes.text(request.user(), "id"));
                store.insert("watches", watch);
                JsonObject meeting = meeting(store, meetId);
                meeting.addProperty("lookNum", Routes.number(meeting, "lookNum") + 1);
            }
            watch.addProperty("status", 1);
            return watch;
        });
        server.on("POST", "lnoa/api/meet/record/heart", request -> record(store, request, 1));
        server.on("POST", "lnoa/api/meet/record/pause", request -> record(store, request, 0));

        //文件、签名和审批
        server.on("POST", "lnoa/api/fileData/updateDataIos", request -> {
            //签署后的文件数据（PdfData）：文档上的签名
            JsonObject data = request.body();
            JsonObject file = document(store, "files", data);
            if (file == null) {
                file = store.insert("files", store.newRecord("files"));
                for (String field : new String[]{"module", "companyId", "artId"}) file.add(field, data.get(field));
            }
            file.add("sign", data.get("sign"));
            file.addProperty("userId", Routes.text(request.user(), "id"));
            return null;
        });
        server.on("GET", "lnoa/app/original/getSign", request -> {
            JsonObject sign = store.find("signatures", "userId", Routes.text(request.user(), "id"));
            if (sign == null) throw new Failure(500, "未设置签名");
            return sign;
        });
        server.on("POST", "lnoa/app/process/approve", request -> {
            //审批（CheckParam）：模块中的一篇文档，带上签名
            request.user();
            JsonObject param = request.body();
            JsonObject process = document(store, "processes", param);
            if (process == null) throw new Failure(500, "审批不存在");
            if (Routes.number(process, "status") != 0) throw new Failure(500, "已审批");
            if (Routes.text(param, "sign") == null || Routes.text(param, "sign").isEmpty()) throw new Failure(500, "请先签名");
            process.addProperty("status", 1);
            process.add("sign", param.get("sign"));
            return null;
        });
    }

    /**
     * The record of table for the document that param names: its module and artId.
     */
    public static JsonObject document(Store store, String table, JsonObject param) {
        return store.find(table, "artId", Routes.text(param, "artId"), "module", Routes.text(param, "module"));
    }

    public static JsonObject meeting(Store store, String id) throws Failure {
        JsonObject meeting = store.find("meetings", "id", id);
        if (meeting == null) throw new Failure(500, "会议不存在");
        return meeting;
    }

    public static List<String> members(JsonObject meeting) {
        String ids = Routes.text(meeting, "userIds");
        return ids == null || ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    /**
     * The staff of a department and of its sub-departments.
     */
    public static List<JsonObject> staff(Store store, String depId) {
        List<JsonObject> users = new ArrayList<>(store.where("users", "depId", depId));
        for (JsonObject child : store.where("departments", "parentId", depId)) {
            users.addAll(staff(store, Routes.text(child, "id")));
        }
        return users;
    }

    public static List<String> ids(JsonObject param, String field) {
        List<String> ids = new ArrayList<>();
        if (param.has(field) && param.get(field).isJsonArray()) {
            param.getAsJsonArray(field).forEach(id -> ids.add(id.getAsString()));
        }
        return ids;
    }

    public static JsonObject watch(Store store, String userId, String meetId) {
        return store.find("watches", "meetId", meetId, "userId", userId);
    }

    /**
     * The Time body's watched seconds become the record's; status 1 is watching, 0 paused.
     */
    public static Object record(Store store, Request request, int status) throws Failure {
        JsonObject time = request.body();
        JsonObject watch = watch(store, Routes.text(request.user(), "id"), Routes.text(time, "meetId"));
        if (watch == null) throw new Failure(500, "没有观看记录");
        watch.addProperty("time", Math.max(Routes.number(watch, "time"), Routes.number(time, "time")));
        watch.addProperty("status", status);
        return watch;
    }

    /**
     * A UserItem: the user as a member of staff.
     */
    public static JsonObject userItem(Store store, JsonObject user) {
        JsonObject department = store.find("departments", "id", Routes.text(user, "depId"));
        JsonObject item = new JsonObject();
        item.add("id", user.get("id"));
        item.add("name", user.get("name"));
        item.add("pic", user.get("photo"));
        item.add("depId", user.get("depId"));
        item.add("departmentId", user.get("depId"));
        item.addProperty("depName", department == null ? "" : Routes.text(department, "name"));
        item.add("type", user.get("type"));
        return item;
    }
}
