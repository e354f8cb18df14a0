package com.quavavo.runtool;

import com.quavavo.stubserver.StubServerRule;
import java.io.IOException;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The run tool for the o2o program (its manifest, Application and launcher): {@code bash run.sh o2o [commands-file]}.
 * Not a test (no Test in its name): the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RunTool {
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void run() throws IOException {
    Phone.run("o2o");
  }
}
