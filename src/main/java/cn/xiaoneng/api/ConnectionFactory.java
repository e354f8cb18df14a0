/*
 * Builds a Connection by constructing an AppConnection from the given credentials, address,
 * visitor and session ids, and listener.
 */
package cn.xiaoneng.api;

import cn.xiaoneng.connection.AppConnection;

public final class ConnectionFactory
{
  // Returns null when the connection cannot be created.
  public static Connection createConnection(String appId, String userName, String token, String address, String visitorId, String sessionId, ConnectionListener listener)
  {
    AppConnection connection = null;
    try
    {
      connection = new AppConnection(appId, userName, token, address, visitorId, sessionId, listener);
    }
    catch (Exception e) {}
    return connection;
  }
}
