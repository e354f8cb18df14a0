package com.quavavo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request to the stand-in server: method, path, parameters (query and url-encoded form), body. */
public final class Request {
  public final String method;
  public final String path;
  public final byte[] body;
  /** Query parameters, then those of an application/x-www-form-urlencoded body. */
  public final Map<String, String> params = new LinkedHashMap<>();
  private final HttpExchange exchange;

  Request(HttpExchange exchange, byte[] body) {
    this.exchange = exchange;
    this.method = exchange.getRequestMethod();
    this.path = exchange.getRequestURI().getPath();
    this.body = body;
    parse(exchange.getRequestURI().getRawQuery(), params);
    String type = header("Content-Type");
    if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(text(), params);
  }

  public String param(String name) {
    return params.get(name);
  }

  public String header(String name) {
    return exchange.getRequestHeaders().getFirst(name);
  }

  public String text() {
    return new String(body, StandardCharsets.UTF_8);
  }

  /** The body as a JSON object (null when empty). */
  public JSONObject json() {
    return body.length == 0 ? null : JSON.parseObject(text());
  }

  /** Puts the pairs of a url-encoded query (a=1&b=2) into params. */
  static void parse(String encoded, Map<String, String> params) {
    if (encoded == null || encoded.isEmpty()) return;
    for (String pair : encoded.split("&")) {
      int eq = pair.indexOf('=');
      params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
    }
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }
}
