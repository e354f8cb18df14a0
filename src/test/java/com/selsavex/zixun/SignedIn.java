package com.selsavex.zixun;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;

import org.junit.rules.ExternalResource;

import java.util.UUID;

/**
 * Signs a test in as a user of the stand-in: a session the stand-in keeps for that user, held by the app as its
 * sign-in holds it (AppPrefs' session and id), so the app's calls name that user. As a rule: signed in before each
 * test, signed out again after.
 */
public final class SignedIn extends ExternalResource {
  private final StubServerRule server;
  private final String userId;

  public SignedIn(StubServerRule server, String userId) {
    this.server = server;
    this.userId = userId;
  }

  @Override
  protected void before() {
    as(server, userId);
  }

  @Override
  protected void after() {
    AppPrefs.setSessionId("");
  }

  public static String as(StubServerRule server, String userId) {
    JSONObject session = new JSONObject();
    session.put("session_id", UUID.randomUUID().toString());
    session.put("user_id", userId);
    server.get().store().insert("zixun_sessions", session);
    AppPrefs.setSessionId(session.getString("session_id"));
    AppPrefs.setId(userId);
    return session.getString("session_id");
  }
}
