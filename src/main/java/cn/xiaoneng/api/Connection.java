/*
 * Contract for a session-based connection that is opened, sent strings and closed.
 */
package cn.xiaoneng.api;

public abstract interface Connection
{
  public abstract void close();
  
  public abstract String getSessionId();
  
  public abstract void open();
  
  public abstract void send(String message);
}
