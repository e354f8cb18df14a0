package com.quavavo.testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The programs install crash handlers that end the process (JiaExceptionHandler), and the served Baidu
 * statistics library's threads fail under Robolectric: after each test the JVM's default handler is
 * put back, so a late failure of such a thread cannot end the test JVM that the other tests share.
 */
public class CrashHandlerReset extends RunListener {
  private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

  @Override
  public void testFinished(Description description) {
    Thread.setDefaultUncaughtExceptionHandler(original);
  }
}
