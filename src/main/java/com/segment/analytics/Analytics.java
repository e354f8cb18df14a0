/*
 * Builds a JSON payload for each tracked event, appends it to a locked in-memory queue, and
 * schedules an upload on a single background thread. Each upload posts a copy of the whole queue
 * as one batch and removes those entries only when the server answers with a code below 300;
 * otherwise they stay for the next upload. Because the executor has one thread, uploads run one at
 * a time in the order they were asked for, and awaitUploads relies on that ordering.
 */
package com.segment.analytics;

import android.content.Context;

import com.segment.analytics.internal.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.segment.analytics.Constant.MESSAGE_ID_KEY;

/**
 * Records tracked events with the current context and sends them, in order, to the tracker
 * server as one JSON batch per upload. Events that could not be sent wait for the next upload.
 */
public class Analytics {
  private final String writeKey;
  private final ConnectionFactory connectionFactory;
  private final AnalyticsContext analyticsContext;
  /**
   * Shared by the callers of track and the upload thread; it is only touched while holding its own
   * lock.
   */
  private final List<JSONObject> queue = new ArrayList<JSONObject>();
  private final ExecutorService uploader = Executors.newSingleThreadExecutor();

  Analytics(String writeKey, ConnectionFactory connectionFactory, AnalyticsContext analyticsContext) {
    this.writeKey = writeKey;
    this.connectionFactory = connectionFactory;
    this.analyticsContext = analyticsContext;
  }

  public AnalyticsContext getAnalyticsContext() {
    return analyticsContext;
  }

  public void track(String event, Properties properties) {
    JSONObject payload = new JSONObject();
    try {
      payload.put("type", "track");
      payload.put("event", event);
      payload.put(MESSAGE_ID_KEY, UUID.randomUUID().toString());
      payload.put("timestamp", Utils.msToDate(System.currentTimeMillis()));
      // Snapshots the context at track time, so later context changes do not alter queued events.
      payload.put("context", new JSONObject(analyticsContext.unmodifiableCopy()));
      // Null properties are sent as an empty object.
      payload.put("properties", new JSONObject(properties == null ? new Properties() : properties));
    } catch (org.json.JSONException e) {
      throw new IllegalArgumentException(e);
    }
    synchronized (queue) {
      queue.add(payload);
    }
    // Every event schedules an upload; once an earlier upload has emptied the queue, later ones
    // return at once.
    uploader.execute(new Runnable() {
      @Override public void run() {
        flush();
      }
    });
  }

  /** Waits until the uploads asked for so far are done (sent, or left queued on failure). */
  public void awaitUploads() {
    try {
      // An empty task on the single thread finishes only after every task submitted before it has
      // run.
      uploader.submit(new Runnable() {
        @Override public void run() {
        }
      }).get();
    } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
      // not waited for to the end
    }
  }

  /** Sends everything queued; on failure it stays queued. Returns whether the server took it. */
  boolean flush() {
    List<JSONObject> batch;
    synchronized (queue) {
      if (queue.isEmpty()) {
        return true;
      }
      // The batch is a copy taken under the lock; events added during the upload stay queued for
      // the next run.
      batch = new ArrayList<JSONObject>(queue);
    }
    HttpURLConnection connection = null;
    try {
      connection = connectionFactory.upload(writeKey);
      OutputStream out = connection.getOutputStream();
      out.write(new JSONObject().put("batch", new JSONArray(batch)).toString().getBytes("UTF-8"));
      out.close();
      int code = connection.getResponseCode();
      // Redirects and error codes count as failure, and the batch stays queued.
      if (code >= 300) {
        return false;
      }
      synchronized (queue) {
        // New events are appended at the end, so the first batch.size() entries are exactly those
        // just sent.
        queue.subList(0, batch.size()).clear();
      }
      return true;
    } catch (IOException | org.json.JSONException e) {
      return false;
    } finally {
      // Disconnects on success, on failure and on exceptions alike.
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  public static class Builder {
    private final Context context;
    private final String writeKey;
    private String sessionId;
    private String url;

    public Builder(Context context, String writeKey) {
      if (context == null) {
        throw new IllegalArgumentException("Context must not be null.");
      }
      if (Utils.isNullOrEmpty(writeKey)) {
        throw new IllegalArgumentException("writeKey must not be null or empty.");
      }
      // Holds the application context, so no activity is kept alive by the client.
      this.context = context.getApplicationContext();
      this.writeKey = writeKey;
    }

    public Builder setSessionId(String sessionId) {
      this.sessionId = sessionId;
      return this;
    }

    /** The tracker server; without it the default tracker server. */
    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Analytics build() {
      return new Analytics(writeKey, new JiaConnectionFactory(url),
          JiaAnalyticsContext.create(context, Traits.create(), sessionId));
    }
  }
}
