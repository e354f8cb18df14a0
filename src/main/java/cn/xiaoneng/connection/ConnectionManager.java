/*
 * Keeps one registry per process that gives out one MqttConnection per server URI, and every
 * connection uses the client id passed to init. init must succeed before getConnection returns
 * anything. After that, getConnection builds and caches a connection the first time a URI is asked
 * for, and returns the cached one later. removeConnection drops the cache entry, so the next
 * request for that URI builds a new connection.
 */
package cn.xiaoneng.connection;

import java.util.HashMap;
import java.util.Map;

public final class ConnectionManager {
  /**
   * getInstance creates this on its first call, and the check followed by the assignment has no
   * locking.
   */
  private static ConnectionManager instance = null;

  // key: server uri, value: MqttConnection
  private Map<String, MqttConnection> connections = null;
  private String clientId = null;
  private String serverUri = null;
  private boolean initialized = false;

  private ConnectionManager() {
    this.connections = new HashMap<String, MqttConnection>();
    this.clientId = null;
    this.serverUri = null;
  }

  public static ConnectionManager getInstance() {
    if (instance == null) {
      instance = new ConnectionManager();
    }

    return instance;
  }

  /**
   * 使用分配的 client id 进行初始化
   */
  public void init(final String clientId, final String serverUri) {
    try {
      // 检查输入参数
      if (serverUri == null || serverUri.length() <= 0) {
        return;
      }

      if (clientId == null || clientId.length() <= 0) {
        return;
      }

      this.serverUri = serverUri;
      this.clientId = clientId;
      this.initialized = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取指定 server uri 对应的连接实例，不存在时创建
   */
  public MqttConnection getConnection(final String serverUri) {
    try {
      if (this.initialized == false) {
        // 未初始化，不允许外部调用
        return null;
      }

      if (serverUri == null || serverUri.length() <= 0) {
        return null;
      }

      // The lookup is by exact string, so two spellings of the same server give two separate
      // connections.
      MqttConnection connection = this.connections.get(serverUri);
      if (connection == null) {
        connection = new MqttConnection(this.clientId, serverUri);
        this.connections.put(serverUri, connection);
      }

      return connection;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * 删除指定的 server uri 对应的连接实例
   */
  public void removeConnection(final String serverUri) {
    try {
      if (serverUri == null || serverUri.length() <= 0) {
        return;
      }

      if (this.connections.containsKey(serverUri)) {
        this.connections.remove(serverUri);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
