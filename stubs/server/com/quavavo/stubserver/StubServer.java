package com.quavavo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the two programs talk to (the o2o API gateway, the zixun REST API, the chat
 * SDK's HTTP endpoints): one small HTTP server on loopback with an in-memory {@link Store} seeded from
 * stubs/server/seed/*.json. Each area answers its endpoints in its own routes file, listed in {@link AllRoutes}.
 *
 * <p>The setting: while it runs, the system property {@value #SETTING} holds its base URL,
 * e.g. {@code http://127.0.0.1:41234} (no trailing slash). The apps keep their own hosts; the code that
 * builds their server URLs reads {@code System.getProperty("stub.server")} at start and, when it is set,
 * puts that base in place of the scheme and host (the path stays). Start the server before the
 * Application is created: tests use {@code @ClassRule public static StubServerRule server = new StubServerRule();},
 * {@code bash run.sh} starts it itself.
 *
 * <p>Port: free (0) unless the system property {@code stub.port} names one. Alone:
 * {@code java -cp <test class path> com.quavavo.stubserver.StubServer [port]} prints its base URL.
 */
public final class StubServer {
  /** System property holding the base URL of the running stand-in server. */
  public static final String SETTING = "stub.server";

  /** Answers one request. */
  public interface Handler {
    Reply handle(Request request) throws Exception;
  }

  private static final class Route {
    final String method;
    final String path;
    final Handler handler;

    Route(String method, String path, Handler handler) {
      this.method = method;
      this.path = path;
      this.handler = handler;
    }

    boolean matches(String m, String p) {
      if (method != null && !method.equalsIgnoreCase(m)) return false;
      return path.endsWith("*") ? p.startsWith(path.substring(0, path.length() - 1)) : p.equals(path);
    }
  }

  private final List<Route> routes = new ArrayList<>();
  private final Store store;
  private HttpServer http;

  public StubServer(Store store) {
    this.store = store;
    AllRoutes.addTo(this);
  }

  public Store store() {
    return store;
  }

  /**
   * Answers {@code method} (null: any) on {@code path}; a path ending in "*" takes every path that starts
   * with what stands before it. The first route added that matches answers.
   */
  public synchronized StubServer route(String method, String path, Handler handler) {
    routes.add(new Route(method, path, handler));
    return this;
  }

  /** Starts on 127.0.0.1 (port 0: a free one) and sets {@value #SETTING}. */
  public StubServer start(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    http.createContext("/", this::serve);
    http.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-server");
      t.setDaemon(true);
      return t;
    }));
    http.start();
    System.setProperty(SETTING, baseUrl());
    return this;
  }

  public void stop() {
    if (http != null) {
      http.stop(0);
      http = null;
      System.clearProperty(SETTING);
    }
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  private void serve(HttpExchange exchange) throws IOException {
    Reply reply;
    try {
      Request request = new Request(exchange, readAll(exchange.getRequestBody()));
      Handler handler = find(request.method, request.path);
      if (handler == null) {
        System.err.println("stub server: no route for " + request.method + " " + request.path);
        reply = Reply.status(404, "no route for " + request.path);
      } else {
        reply = handler.handle(request);
      }
    } catch (Reply.Refused e) {
      reply = e.reply;
    } catch (Exception e) {
      e.printStackTrace();
      reply = Reply.status(500, String.valueOf(e));
    }
    // bash run.sh sets stub.log: one line a request, so a run shows what the program sent.
    if (Boolean.getBoolean("stub.log")) {
      System.out.println("stub server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + reply.status);
    }
    exchange.getResponseHeaders().set("Content-Type", reply.contentType);
    exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(reply.body);
    }
  }

  private synchronized Handler find(String method, String path) {
    for (Route r : routes) {
      if (r.matches(method, path)) return r.handler;
    }
    return null;
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 0);
    StubServer server = new StubServer(Store.seeded()).start(port);
    System.out.println("stub server: " + server.baseUrl());
  }
}
