package com.quavavo.testsupport;

import java.security.Permission;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The programs install crash handlers that end the process (JiaExceptionHandler calls System.exit), and
 * the served Baidu statistics library's threads fail under Robolectric. The tests share one JVM: after
 * each test the JVM's default handler is put back, and an exit asked for by the app's crash handler is
 * refused, so a stray failure of such a thread cannot end the test JVM.
 */
@SuppressWarnings("removal")
public class CrashHandlerReset extends RunListener {
  private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

  @Override
  public void testRunStarted(Description description) {
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission permission) {
      }

      @Override
      public void checkExit(int status) {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
          if (frame.getClassName().endsWith(".JiaExceptionHandler")) {
            throw new SecurityException("the app's crash handler may not end the test JVM");
          }
        }
      }
    });
  }

  @Override
  public void testFinished(Description description) {
    Thread.setDefaultUncaughtExceptionHandler(original);
  }
}
