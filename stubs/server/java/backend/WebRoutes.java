package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Web pages and what they reach: the host whitelists (WhiteListApi), the app and device reports
 * (ReportApi), display settings (SettingsApi), uploaded files (UploadApi) and the processing state
 * of uploaded videos (VideoApi), and the documents themselves, served as files. The app's own hosts are always whitelisted.
 */
public class WebRoutes implements Routes {

    @Override
    public void register(BackendServer server) {
        Store store = server.store;

        //白名单：可以调用 JSMethods 的域名，及 app 可以打开的域名
        server.on("GET", "background/api/feign/getWhiteList", request -> {
            JsonObject whiteList = new JsonObject();
            whiteList.add("list", hosts(server, "bridge"));
            whiteList.addProperty("hasApplist", !store.where("webHosts", "app", true).isEmpty());
            return whiteList;
        });
        server.on("GET", "background/api/feign/getAppList", request -> hosts(server, "app"));

        //上报 app 与设备信息：同一设备只留最新一条
        server.on("POST", "background/api/feign/saveAppInfo", request -> report(store, "appInfos", request.body(), "packageName"));
        server.on("POST", "background/api/feign/saveDeviceInfo", request -> report(store, "devices", request.body(), "deviceId"));

        //显示设置
        server.on("GET", "background/api/feign/getReadSetting", request -> store.table("readSettings").get(0));

        //上传文件（FileUploader，multipart 的 file 字段）：图片即可用，视频要转码
        server.on("POST", "background/api/file/upload", request -> {
            String name = part(request.body, "filename=\"", "\"");
            String type = part(request.body, "Content-Type: ", "\r\n");
            if (name == null) throw new Failure(500, "请选择文件");
            boolean video = type != null && type.startsWith("video/") || name.endsWith(".mp4");
            JsonObject file = store.insert("uploads", store.newRecord("uploads"));
            file.addProperty("divcol", video ? "video" : "image");
            file.addProperty("url", "/upload/" + Routes.text(file, "id") + "/" + name);
            file.addProperty("status", video ? 1 : 2);
            file.addProperty("userId", Routes.text(request.user(), "id"));
            store.files.put(Routes.text(file, "url"), request.filePart());
            return file;
        });

        //上传视频的转码状态：上传后第二次查询时转码完成
        server.on("GET", "background/api/file/getVideoStatus", request -> {
            JsonObject file = store.find("uploads", "id", request.query("id"));
            if (file == null) throw new Failure(500, "文件不存在");
            int queries = Routes.number(file, "queries") + 1;
            file.addProperty("queries", queries);
            JsonObject status = file.deepCopy();
            status.addProperty("status", queries >= 2 ? 2 : 1);
            status.addProperty("oldUrl", queries >= 2 ? Routes.text(file, "url") : "");
            return status;
        });

        //文档下载：文件记录生成的 PDF
        server.on("GET", "lnoa/api/fileData/download", request -> {
            JsonObject file = store.find("files", "id", request.query("id"));
            if (file == null) return BackendServer.json(404, new JsonObject());
            return new MockResponse().setResponseCode(200)
                    .setHeader("Content-Type", "application/pdf")
                    .setHeader("Content-Disposition", "attachment; filename=" + Routes.text(file, "id") + ".pdf")
                    .setBody(new Buffer().write(pdf(Routes.text(file, "name"))));
        });
    }

    /**
     * The app's own hosts and the listed hosts with the flag set.
     */
    public static JsonArray hosts(BackendServer server, String flag) {
        JsonArray hosts = new JsonArray();
        hosts.add(server.getHost());
        hosts.add(server.getConfiguredHost());
        for (JsonObject row : server.store.where("webHosts", flag, true)) {
            hosts.add(Routes.text(row, "host"));
        }
        return hosts;
    }

    public static Object report(Store store, String table, JsonObject info, String key) {
        store.table(table).removeIf(row -> Routes.text(info, key) != null && Routes.text(info, key).equals(Routes.text(row, key)));
        store.insert(table, info);
        return null;
    }

    /**
     * A one-page PDF that shows the title.
     */
    public static byte[] pdf(String title) {
        String text = title == null ? "" : title.replaceAll("[^\\x20-\\x7e]", "?").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    public static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }

    /**
     * The text between start and end in a multipart body's part header, or null.
     */
    public static String part(String body, String start, String end) {
        int from = body.indexOf(start);
        if (from < 0) return null;
        from += start.length();
        int to = body.indexOf(end, from);
        return to < 0 ? null : body.substring(from, to);
    }
}
