package com.quavavo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * The shared libraries' endpoints: the tracker's upload (each event of a batch is kept in the table
 * "tracker_events") and the pictures: every answer names the seed's pictures (img.example, static.example)
 * on the stand-in's own /images/ ({@link #onServer}), which sends the file of stubs/server/seed/images of
 * that name, else a plain placeholder of one colour that the name picks.
 */
public final class LibsRoutes implements Routes {
  @Override
  public void addTo(StubServer server) {
    Store store = server.store();
    server.route("POST", "/tracker/post", req -> {
      String auth = req.header("Authorization");
      if (auth == null || !auth.startsWith("Basic ")) return Reply.status(401, "no write key");
      JSONArray batch = JSON.parseObject(req.text()).getJSONArray("batch");
      if (batch == null) return Reply.status(400, "no batch");
      for (Object event : batch) store.insert("tracker_events", (JSONObject) event);
      JSONObject ok = new JSONObject();
      ok.put("success", true);
      return Reply.json(ok);
    });
    server.route("GET", "/images/*", req -> {
      String dir = System.getProperty("stub.seed");
      if (dir == null) dir = new File(System.getProperty("basedir", "."), "stubs/server/seed").getPath();
      File file = new File(new File(dir, "images"), new File(req.path).getName());
      if (!file.isFile()) return new Reply(200, "image/png", placeholder(req.path));
      String type = file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
      return new Reply(200, type, Files.readAllBytes(file.toPath()));
    });
  }

  private static final Pattern PICTURE =
      Pattern.compile("https?://(?:img|static)\\.example/([^\"'\\s?#]+\\.(?:png|jpe?g|gif|webp))");

  /** {@code text} with the seed's picture addresses on the running stand-in's /images/ (unchanged when none runs). */
  static String onServer(String text) {
    String base = System.getProperty(StubServer.SETTING);
    return base == null ? text : PICTURE.matcher(text).replaceAll(Matcher.quoteReplacement(base + "/images/") + "$1");
  }

  /** A small PNG of one colour, picked by the picture's path. */
  private static byte[] placeholder(String path) throws Exception {
    BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.35f, 0.85f));
    g.fillRect(0, 0, 160, 120);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }
}
