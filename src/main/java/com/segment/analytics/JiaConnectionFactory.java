package com.segment.analytics;

import android.util.Base64;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.segment.analytics.internal.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class JiaConnectionFactory extends ConnectionFactory {

  /** Default connect timeout. */
  private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 15 * 1000; // 15s

  /** Default read timeout. */
  private static final int DEFAULT_READ_TIMEOUT_MILLIS = 20 * 1000; // 20s

  private String url;

  /**
   * Uses the given server url, or the default tracker server if it is null or empty. The system
   * property stub.server (a base URL), when set, points every upload at that server instead.
   */
  public JiaConnectionFactory(String serverurl) {
    String standIn = System.getProperty("stub.server");
    if (!Utils.isNullOrEmpty(standIn)) {
      url = standIn.endsWith("/") ? standIn : standIn + "/";
    } else if (Utils.isNullOrEmpty(serverurl)) {
      url = "http://tracker-service.example/";
    } else {
      url = serverurl;
    }
  }

  private String authorizationHeader(String apiKey) {
    return "Basic "
            + Base64.encodeToString((apiKey + ":").getBytes(),
            Base64.NO_WRAP
    );
  }

  @Override
  public HttpURLConnection projectSettings(String key) throws IOException {
    HttpURLConnection connection =
            openConnection("https://cdn.segment.com/v1/projects/" + key + "/settings");
    connection.setRequestProperty("Content-Type", "application/json");
    return connection;
  }

  @Override
  public HttpURLConnection upload(String key) throws IOException {
    HttpURLConnection connection = openConnection(url + "tracker/post");
    connection.setRequestProperty("Content-Type", "application/json");
    connection.setRequestProperty("Authorization", authorizationHeader(key));
    connection.setDoOutput(true);
    // Content-Length is only determined by either enabling streaming mode
    // (i.e. setChunkedStreamingMode(...)) or buffering the entire request
    // body ourselves; use streaming mode.
    connection.setChunkedStreamingMode(0);
    return connection;
  }

  /**
   * Given a url, opens a connection and sets its timeouts and input mode.
   */
  @Override
  protected HttpURLConnection openConnection(String url) throws IOException {
    URL connectionUrl = new URL(url);
    HttpURLConnection connection = (HttpURLConnection) NBSInstrumentation.openConnection(connectionUrl.openConnection());
    connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
    connection.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
    connection.setDoInput(true);
    return connection;
  }
}
