package com.quavavo.stubserver;

import static com.quavavo.stubserver.ZixunRoutes.fail;
import static com.quavavo.stubserver.ZixunRoutes.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the zixun identity check and the image upload (paths of com.selsavex.zixun.ZixunApiService
 * and BaseRepositoryPresenter.uploadImages): the caller's check is kept in its wallet (ZixunDataRoutes'
 * zixun_wallets: auth_status -1 none, 0 under review, 1 passed, 2 refused; real_name, id_number,
 * id_img_front, id_img_back); a check sent is under review until someone (a test) sets its status.
 * Uploaded pictures are kept in zixun_uploads (name, base64 data) and served back from /uploads/NAME.
 * The message box: zixun_messages (user_id, type, title, content, img_url, url, time, expire_flag, read),
 * the kinds with their latest message and unread count, and one kind's messages page by page, newest
 * first (a page listed is read).
 */
public final class ZxtaskRoutes implements Routes {

  private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

  @Override
  public void addTo(StubServer server) {
    Store store = server.store();

    server.route("GET", "/user/task/verify-result", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject answer = new JSONObject();
      answer.put("verify_status", wallet.getIntValue("auth_status"));
      answer.put("id_name", wallet.get("real_name"));
      answer.put("id_number", wallet.get("id_number"));
      answer.put("id_img_front", wallet.get("id_img_front"));
      answer.put("id_img_back", wallet.get("id_img_back"));
      return ok(answer);
    });

    server.route("POST", "/user/task/verify", req -> {
      JSONObject wallet = ZixunDataRoutes.wallet(store, req);
      JSONObject body = req.json();
      if (body == null) return fail(400, "请填写认证信息");
      String number = body.getString("id_number");
      if (number == null || !number.matches("\\d{15}|\\d{17}[\\dXx]")) return fail(400, "身份证号格式不正确");
      if (!body.getString("id_img_front").startsWith("http") || !body.getString("id_img_back").startsWith("http")) {
        return fail(400, "请上传身份证照片");
      }
      if (wallet.getIntValue("auth_status") == ZixunDataRoutes.AUTH_PASSED) return fail(409, "已通过实名认证");
      wallet.put("real_name", body.getString("id_name"));
      wallet.put("id_number", number);
      wallet.put("id_img_front", body.getString("id_img_front"));
      wallet.put("id_img_back", body.getString("id_img_back"));
      wallet.put("auth_status", 0);
      return ok(new JSONObject());
    });

    // A multipart form of "file" parts; each file is kept and answered with its URL.
    server.route("POST", "/api/image/upload", req -> {
      String type = req.header("Content-Type");
      int at = type == null ? -1 : type.indexOf("boundary=");
      if (at < 0) return fail(400, "no files");
      String boundary = "--" + type.substring(at + "boundary=".length());
      String text = new String(req.body, StandardCharsets.ISO_8859_1);
      JSONArray result = new JSONArray();
      for (String part : text.split(Pattern.quote(boundary))) {
        Matcher m = PART_FILE.matcher(part);
        int start = part.indexOf("\r\n\r\n");
        if (!m.find() || start < 0) continue;
        byte[] data = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        JSONObject upload = new JSONObject();
        upload.put("data", Base64.getEncoder().encodeToString(data));
        store.insert("zixun_uploads", upload);
        upload.put("name", upload.getString("id") + "-" + m.group(1));
        JSONObject image = new JSONObject();
        image.put("originName", m.group(1));
        image.put("fileUrl", "http://" + req.header("Host") + "/uploads/" + upload.getString("name"));
        result.add(image);
      }
      if (result.isEmpty()) return fail(400, "no files");
      JSONObject answer = new JSONObject();
      answer.put("response_code", "000");
      answer.put("result", result);
      return ok(answer);
    });

    server.route("GET", "/message/center", req -> {
      String user = ZixunDataRoutes.userId(store, req);
      java.util.Map<String, JSONObject> kinds = new java.util.LinkedHashMap<>();
      for (JSONObject message : store.where("zixun_messages", "user_id", user)) {
        JSONObject kind = kinds.computeIfAbsent(message.getString("type"), t -> new JSONObject());
        kind.put("type", message.getString("type"));
        kind.put("latest_msg", message.get("title"));
        kind.put("last_time", message.get("time"));
        kind.put("unread_count", kind.getIntValue("unread_count") + (message.getBooleanValue("read") ? 0 : 1));
      }
      JSONObject answer = new JSONObject();
      answer.put("type_list", new JSONArray(new java.util.ArrayList<>(kinds.values())));
      return ok(answer);
    });

    server.route("POST", "/message/list", req -> {
      JSONObject body = req.json();
      if (body == null || body.getString("type") == null) return fail(400, "type missing");
      java.util.List<JSONObject> messages = store.where("zixun_messages", "user_id", ZixunDataRoutes.userId(store, req));
      messages.removeIf(m -> !body.getString("type").equals(m.getString("type")));
      int size = Math.max(1, body.getIntValue("page_size"));
      JSONArray page = new JSONArray();
      for (int i = messages.size() - 1 - body.getIntValue("page_index") * size; i >= 0 && page.size() < size; i--) {
        JSONObject row = (JSONObject) messages.get(i).clone();
        row.put("has_read", row.getBooleanValue("read"));
        row.remove("read");
        page.add(row);
        messages.get(i).put("read", true);
      }
      JSONObject answer = new JSONObject();
      answer.put("message_list", page);
      return ok(answer);
    });

    server.route("GET", "/uploads/*", req -> {
      JSONObject upload = store.find("zixun_uploads", "name", req.path.substring("/uploads/".length()));
      if (upload == null) return Reply.status(404, "no such file");
      return new Reply(200, "image/jpeg", Base64.getDecoder().decode(upload.getString("data")));
    });
  }
}
