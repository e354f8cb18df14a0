package com.selsavex.zixun;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

/** Runs a test as the zixun program: its manifest, its Application, its resource pack. */
public class ZixunTestRunner extends RobolectricTestRunner {
  public ZixunTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected Properties getBuildSystemApiProperties() {
    Properties properties = new Properties();
    try (InputStream in = ZixunTestRunner.class.getClassLoader()
        .getResourceAsStream("com/android/tools/zixun_test_config.properties")) {
      properties.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return properties;
  }

  @Override
  protected Class<? extends TestLifecycle> getTestLifecycleClass() {
    return Lifecycle.class;
  }

  /**
   * ButterKnife's click guard is static: a test that ends right after a click leaves it shut (the main looper that
   * would open it again is reset), and every later click of a bound view would be dropped. Each test starts with it open.
   */
  public static class Lifecycle extends DefaultTestLifecycle {
    @Override
    public void beforeTest(Method method) {
      super.beforeTest(method);
      try {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // So is the dialog DialogManager showed last: a test waits for its own dialog, not an earlier test's.
        Field dialog = DialogManager.class.getDeclaredField("dialog");
        dialog.setAccessible(true);
        dialog.set(DialogManager.getInstance(), null);
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
