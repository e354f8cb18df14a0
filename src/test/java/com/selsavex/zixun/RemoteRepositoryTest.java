/*
 * Runs SpecailPresenter.getSpecailDetail three ways: against a known id, against an id the stub
 * server answers with 404, and against an address where the connection fails. Each time it checks
 * that the result or the error reaches the listener on the main looper. Listener records whichever
 * callback fires, along with Looper.myLooper() at that moment, and its await idles the main looper
 * so callbacks posted there can run. RecordingView notes dismissProgress, and the @After method
 * points StubServer.SETTING back at the server after the test that redirected it.
 */
package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quavavo.stubserver.StubServer;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.SpecailDetailEntity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A request through a repository reaches the stand-in; its answer or its failure comes back on the main thread. */
@RunWith(ZixunTestRunner.class)
public class RemoteRepositoryTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  private final RecordingView view = new RecordingView();
  /**
   * A new listener for each test instance, so one test's result or error never satisfies another
   * test's await.
   */
  private final Listener<SpecailDetailEntity> listener = new Listener<>();

  @After
  public void restoreServer() {
    // networkFailureReachesFailPath changes this system property, and later tests need the real
    // address again.
    System.setProperty(StubServer.SETTING, server.get().baseUrl());
  }

  @Test
  public void resultArrivesOnMainThread() {
    new SpecailPresenter(view).getSpecailDetail("1", listener);
    listener.await();
    assertNotNull(listener.result);
    assertTrue(listener.result.isSuccess());
    // The title, the two news items and the share link come from the server's seeded special with
    // id 1.
    assertEquals("小户型收纳", listener.result.getSpecial().getTitle());
    assertEquals(2, listener.result.getNewsList().size());
    assertEquals("http://m.portal.example/special/1", listener.result.getShare().getShareLink());
    // The looper captured inside the callback proves the presenter switched back to the main
    // thread before answering.
    assertSame(Looper.getMainLooper(), listener.looper);
    assertTrue(view.dismissed);
  }

  @Test
  public void serverErrorReachesFailPath() {
    new SpecailPresenter(view).getSpecailDetail("99", listener);
    listener.await();
    assertNotNull(listener.error);
    // The HTTP status surfaces in the Error's message; the message is also the assert text, so a
    // failure shows what came back.
    assertTrue(listener.error.getMessage(), listener.error.getMessage().contains("404"));
    assertSame(Looper.getMainLooper(), listener.looper);
    assertTrue(view.dismissed);
  }

  @Test
  public void networkFailureReachesFailPath() {
    // Nothing is expected to answer on port 1, so the request fails before any HTTP status exists.
    System.setProperty(StubServer.SETTING, "http://127.0.0.1:1");
    new SpecailPresenter(view).getSpecailDetail("1", listener);
    listener.await();
    assertNotNull(listener.error);
    assertSame(Looper.getMainLooper(), listener.looper);
  }

  /**
   * Keeps only the last callback; done is set last, after result or error and looper have been
   * stored.
   */
  static class Listener<T> implements RemoteCallbacks.RemoteResultListener<T, Error> {
    T result;
    Error error;
    Looper looper;
    boolean done;

    @Override
    public void onRemoteResultSuccess(T result) {
      this.result = result;
      looper = Looper.myLooper();
      done = true;
    }

    @Override
    public void onRemoteResultFail(Error error) {
      this.error = error;
      looper = Looper.myLooper();
      done = true;
    }

    /**
     * Uses the same ten-second loop as RemoteAwait.until, but rethrows an interrupt as
     * AssertionError so the tests need no throws clause.
     */
    void await() {
      long end = System.currentTimeMillis() + 10_000;
      while (!done && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
      }
      assertTrue("no answer", done);
    }
  }

  static class RecordingView implements SpecailContract.SpecailView {
    boolean dismissed;

    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
      dismissed = true;
    }

    @Override
    public Context getContext2() {
      return RuntimeEnvironment.getApplication();
    }
  }
}
