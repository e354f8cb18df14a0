package com.quavavo.stubserver;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server (freshly seeded) for a test class and stops it after:
 * {@code @ClassRule public static StubServerRule server = new StubServerRule();} — a class rule runs before
 * Robolectric creates the Application, so the app's start sees {@value StubServer#SETTING}.
 * {@code server.get()} gives the running server (its store, its base URL).
 */
public final class StubServerRule extends ExternalResource {
  private StubServer server;

  public StubServer get() {
    return server;
  }

  @Override
  protected void before() throws Throwable {
    server = new StubServer(Store.seeded()).start(Integer.getInteger("stub.port", 0));
  }

  @Override
  protected void after() {
    server.stop();
  }
}
