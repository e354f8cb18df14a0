/*
 * Callback contract through which a connection delivers incoming messages, operation results and
 * integer status codes.
 */
package cn.xiaoneng.api;

public abstract interface ConnectionListener
{
  public abstract void onMessage(String message);
  
  public abstract void onResult(boolean success, String message);
  
  public abstract void onStatus(int status);
}
