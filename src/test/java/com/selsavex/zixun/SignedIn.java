package com.selsavex.zixun;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;

import java.util.UUID;

/**
 * Signs a test in as a user of the stand-in: a session the stand-in keeps for that user, held by the app as its
 * sign-in holds it (AppPrefs' session and id), so the app's calls name that user.
 */
public final class SignedIn {
  private SignedIn() {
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
