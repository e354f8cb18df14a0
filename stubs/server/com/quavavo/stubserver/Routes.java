package com.quavavo.stubserver;

/**
 * One area's endpoints, e.g.
 * <pre>
 * public final class ZixunRoutes implements Routes {
 *   public void addTo(StubServer server) {
 *     Store store = server.store();
 *     server.route("POST", "/api/login", req -&gt; {
 *       JSONObject user = store.find("users", "mobile", req.param("mobile"));
 *       return user != null &amp;&amp; user.getString("password").equals(req.param("password"))
 *           ? Reply.json(user) : Reply.status(401, "wrong mobile or password");
 *     });
 *   }
 * }
 * </pre>
 * and one line in {@link AllRoutes}.
 */
public interface Routes {
  void addTo(StubServer server);
}
