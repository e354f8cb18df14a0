package com.quavavo.stubserver;

import com.alibaba.fastjson.JSON;
import java.nio.charset.StandardCharsets;

/** The answer to one request. */
public final class Reply {
  public final int status;
  public final String contentType;
  public final byte[] body;

  public Reply(int status, String contentType, byte[] body) {
    this.status = status;
    this.contentType = contentType;
    this.body = body;
  }

  /** 200 with {@code value} as JSON (a String is sent as it is); the seed's pictures on the stand-in's address. */
  public static Reply json(Object value) {
    String text = value instanceof String ? (String) value : JSON.toJSONString(value);
    return new Reply(200, "application/json; charset=utf-8", LibsRoutes.onServer(text).getBytes(StandardCharsets.UTF_8));
  }

  public static Reply text(String contentType, String text) {
    return new Reply(200, contentType, LibsRoutes.onServer(text).getBytes(StandardCharsets.UTF_8));
  }

  /** Thrown by a route's helper to answer at once with {@code reply} (e.g. a call that needs a user, made by nobody). */
  public static final class Refused extends RuntimeException {
    public final Reply reply;

    public Refused(Reply reply) {
      super(null, null, false, false);
      this.reply = reply;
    }
  }

  public static Reply status(int status, String message) {
    return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
  }
}
