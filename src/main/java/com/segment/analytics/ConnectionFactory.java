package com.segment.analytics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the connections the client talks to its server through. */
public abstract class ConnectionFactory {

  public abstract HttpURLConnection projectSettings(String key) throws IOException;

  public abstract HttpURLConnection upload(String key) throws IOException;

  protected HttpURLConnection openConnection(String url) throws IOException {
    return (HttpURLConnection) new URL(url).openConnection();
  }
}
