/*
 * Signs a user in through AppPrefs, opens a community's page and waits for its post lists, then
 * opens the video post editor with an empty clip file and submits it. The editor shows a "视频上传失败"
 * toast, and the test checks that the server stored no post with the typed title. Every activity
 * the test opens is kept in a list and torn down afterwards, along with the session and the saved
 * user.
 */
package com.tencent.rtmp.ugc;

import static org.junit.Assert.assertNull;

import android.app.Application;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.PostListWithHeaderFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.community.CommunityDetailActivity;
import com.selsavex.zixun.ui.post.WritePostVideoActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A video post from a community's page: the list asks the stand-in for an upload signature, the video upload service is not available, so the user is told and no post is sent. */
@RunWith(ZixunTestRunner.class)
public class VideoUploadWithoutLiteAvTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * Controllers to tear down after the test, in list order.
   */
  private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

  @After
  public void signOut() {
    // The editor is added at the front of the list, so it is destroyed before the community page
    // it opened over.
    for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new UserEntity());
  }

  @Test
  public void uploadFailsAndNoPostIsSent() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Signs in on the app side only, with a session id and a saved user and no sign-in call to the
    // server.
    AppPrefs.setSessionId("session-1");
    AppPrefs.saveLoginInfo("{\"result\":{\"id\":\"1\",\"mobile\":\"13800000000\",\"nike_name\":\"tester\",\"identity\":\"0\"}}");
    ActivityController<CommunityDetailActivity> community =
        Robolectric.buildActivity(CommunityDetailActivity.class, CommunityDetailActivity.newIntent(app, "1")).setup();
    opened.add(community);
    // Waits until each post list fragment on the page has an adapter before the editor opens.
    for (Fragment fragment : community.get().getSupportFragmentManager().getFragments()) {
      if (fragment instanceof PostListWithHeaderFragment) {
        RemoteAwait.until(() -> ((PostListWithHeaderFragment) fragment).getAdapter() != null);
      }
    }

    // the video player's "完成" opens the editor with the chosen video
    VideoFileEntity video = new VideoFileEntity();
    File clip = new File(app.getCacheDir(), "balcony.mp4");
    // An empty file, so the video path handed to the editor exists.
    clip.createNewFile();
    video.setVideoUrl(clip.getPath());
    ActivityController<WritePostVideoActivity> writer = Robolectric.buildActivity(WritePostVideoActivity.class,
        WritePostVideoActivity.createImproveIntent(app, video, true, "1", "装修日记", 2)).setup();
    opened.add(0, writer);
    ((EditText) writer.get().findViewById(R.id.edit_text)).setText("阳台视频");
    writer.get().findViewById(R.id.heade_right_tv).performClick();

    // String.valueOf keeps the check from throwing while no toast has been shown yet.
    RemoteAwait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("视频上传失败"));
    assertNull(server.get().store().find("zixun_posts", "title", "阳台视频"));
  }
}
