/*
 * Checks that MyCollectsActivity builds its tabs from the collect entries saved in AppPrefs. The
 * JSON array is saved before the activity is built, so the tabs are made from it in the array's
 * order. That puts the second entry's name, "帖子", on tab 1.
 */
package com.selsavex.zixun.activity;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** My collections: one tab per saved collect entry, titled by its name. */
@RunWith(ZixunTestRunner.class)
public class MyCollectsScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void oneTabPerCollectEntry() {
    AppPrefs.saveCollectEntities("[{\"collects_name\":\"文章\",\"url\":\"http://m.portal.example/collect/article\"},"
        + "{\"collects_name\":\"帖子\",\"url\":\"http://m.portal.example/collect/post\"}]");
    // setup() runs the activity through create, start and resume, so the tabs exist once it
    // returns.
    MyCollectsActivity activity = Robolectric.buildActivity(MyCollectsActivity.class).setup().get();
    TabLayout tabs = activity.findViewById(R.id.tab_layout);
    assertEquals(2, tabs.getTabCount());
    assertEquals("帖子", tabs.getTabAt(1).getText().toString());
  }
}
