package cn.xiaoneng.api;

import cn.xiaoneng.connection.AppConnection;

public final class ConnectionFactory
{
  // Returns null when the connection cannot be created.
  public static Connection createConnection(String connectionArg1, String connectionArg2, String connectionArg3, String connectionArg4, String connectionArg5, String connectionArg6, ConnectionListener listener)
  {
    AppConnection connection = null;
    try
    {
      // The constructor's exceptions are caught here, so callers must check for null instead of
      // catching.
      connection = new AppConnection(connectionArg1, connectionArg2, connectionArg3, connectionArg4, connectionArg5, connectionArg6, listener);
    }
    catch (Exception e) {}
    return connection;
  }
}
