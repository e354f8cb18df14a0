package com.selsavex.zixun;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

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
}
