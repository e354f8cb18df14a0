package com.selsavex.zixun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits, idling the main looper, for what a presenter call hands its RemoteResultListener, or for a condition. */
public final class RemoteAwait {
  private RemoteAwait() {
  }

  public interface Call<T> {
    void start(RemoteCallbacks.RemoteResultListener<T, Error> listener);
  }

  @SuppressWarnings("unchecked")
  public static <T> T await(Call<T> call) throws InterruptedException {
    final Object[] outcome = new Object[1];
    call.start(new RemoteCallbacks.RemoteResultListener<T, Error>() {
      @Override
      public void onRemoteResultSuccess(T result) {
        outcome[0] = result;
      }

      @Override
      public void onRemoteResultFail(Error error) {
        outcome[0] = error;
      }
    });
    until(() -> outcome[0] != null);
    if (outcome[0] instanceof Error) throw new AssertionError("failed", (Error) outcome[0]);
    return (T) outcome[0];
  }

  /** Idles the main looper until the condition holds, ten seconds at the most. */
  public static void until(BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue("no answer", done.getAsBoolean());
  }
}
