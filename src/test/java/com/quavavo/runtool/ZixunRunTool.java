package com.quavavo.runtool;

import com.quavavo.stubserver.StubServerRule;
import java.io.IOException;
import com.selsavex.zixun.ZixunTestRunner;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The run tool for the zixun program: {@code bash run.sh zixun [commands-file]} (see {@link RunTool}). */
@RunWith(ZixunTestRunner.class)
@Config(shadows = PhoneWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ZixunRunTool {
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void run() throws IOException {
    Phone.run("zixun");
  }
}
