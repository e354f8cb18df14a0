package com.selsavex.zixun.ui.qjaccount;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A user's profile: the header from the stand-in. */
@RunWith(ZixunTestRunner.class)
public class InfoUserActivityTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void theHeaderShowsTheUser() throws Exception {
    InfoUserActivity profile = Robolectric.buildActivity(InfoUserActivity.class,
        InfoUserActivity.newIntent(RuntimeEnvironment.getApplication(), "1")).setup().get();
    TextView name = profile.findViewById(R.id.tv_user_name);
    RemoteAwait.until(() -> name.getText().length() > 0);
    assertEquals("tester", name.getText().toString());
  }
}
