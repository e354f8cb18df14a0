/*
 * Collects user id and role under fixed keys.
 */
package com.segment.analytics;

import android.content.Context;

import com.segment.analytics.internal.Utils;

import java.util.Map;

import static com.segment.analytics.Constant.USER_ID_KEY;
import static com.segment.analytics.Constant.USER_ROLE_KEY;

/** The signed-in user, merged into the context so later events carry it. */
public class UserInfo extends ValueMap {

  public static UserInfo create(Context context) {
    // The context is not used; the backing map silently drops null keys and values.
    return new UserInfo(new Utils.NullableConcurrentHashMap<String, Object>());
  }

  private UserInfo(Map<String, Object> map) {
    super(map);
  }

  public UserInfo putUserId(String userId) {
    // A null userId is not stored and leaves no entry.
    putValue(USER_ID_KEY, userId);
    return this;
  }

  public UserInfo putUserRole(String userRole) {
    putValue(USER_ROLE_KEY, userRole);
    return this;
  }
}
