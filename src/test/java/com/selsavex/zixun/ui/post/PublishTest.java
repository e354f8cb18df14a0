/*
 * Signs in before each test and opens a community's page and the post editor through one helper,
 * which keeps every controller so the teardown can destroy them newest first and remove the post
 * titled 阳台改造. Each test fills in the editor, publishes and then watches the list, the stub
 * server's store or the started activities. Pictures are real PNG files written to temp files and
 * handed back as the picker's result, so the editor works with actual file paths.
 */
package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.PostListWithHeaderFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.ui.community.CommunityDetailActivity;
import com.selsavex.zixun.ui.community.ForumActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Writing a post from a community's page: it is published behind a progress header and tops the list, with no poll; picked pictures are uploaded first, once, for one post; one written from the forum opens the forum alone and leaves no draft. */
@RunWith(ZixunTestRunner.class)
public class PublishTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * Controllers of every activity opened through open(), newest first, so the teardown destroys
   * later screens before the ones that opened them.
   */
  private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

  @Before
  public void signIn() {
    SignedIn.as(server, "1");
    AppPrefs.saveLoginInfo("{\"result\":{\"id\":\"1\",\"mobile\":\"13800000000\",\"nike_name\":\"tester\",\"identity\":\"0\"}}");
  }

  @After
  public void signOut() {
    // Destroying the screens first stops their pending work before the stored state is cleared.
    for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    // Every test that publishes uses the title 阳台改造, so looking it up finds that test's post; the
    // found post is removed from the store.
    JSONObject post = server.get().store().find("zixun_posts", "title", "阳台改造");
    if (post != null) server.get().store().remove("zixun_posts", post);
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new com.selsavex.zixun.model.user.UserEntity());
  }

  @Test
  public void aPublishedPostShowsItsProgressThenTopsTheCommunitysList() throws Exception {
    // The community's page is opened first so its latest-posts list is already showing when the
    // post is published.
    PostListWithHeaderFragment latest = community();
    NewWritePosterActivity writer = writer();
    // The editor's body is a list; its first row holds the text field for the post's body.
    RecyclerView rows = writer.findViewById(R.id.recycle_view);
    ((EditText) rows.getChildAt(0).findViewById(R.id.edit_text)).setText("换了新地板，铺了防腐木");

    writer.findViewById(R.id.heade_right_img).performClick();
    // The header shows while the stand-in's answer is on its way (one main-thread task at a time).
    View list = latest.getScrollableView();
    // Tasks are run one at a time, checking after each, because the progress header can show and
    // go within a single idle, before the stub server's reply comes back.
    boolean posting = false;
    for (int task = 0; task < 50 && !posting; task++) {
      shadowOf(Looper.getMainLooper()).runOneTask();
      posting = shows(list, "正在发布…");
    }
    assertTrue(posting);

    // The new post is expected as the first item of the latest list once the reply arrives.
    RemoteAwait.until(() -> "阳台改造".equals(((PostItemBean) latest.getAdapter().getData().get(0)).getTitle()));
    // The one post loaded by community() plus the new one.
    assertEquals(2, latest.getAdapter().getData().size());
    assertEquals("tester", ((PostItemBean) latest.getAdapter().getData().get(0)).getUserName());
    assertFalse(((PostItemBean) latest.getAdapter().getData().get(0)).isHasVote()); // no poll was added
    // The stored post must carry the community the editor was opened for.
    assertEquals("1", server.get().store().find("zixun_posts", "title", "阳台改造").getString("community_new_id"));
  }

  @Test
  public void aPickedPictureIsUploadedBeforeThePostIsSent() throws Exception {
    community();
    NewWritePosterActivity writer = writer();
    // Two small real PNG files, 40 by 30 and 30 by 40 px, so the upload has actual image files to
    // read.
    File picture = File.createTempFile("balcony", ".png");
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
    File second = File.createTempFile("floor", ".png");
    ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", second);
    // Granting the read permission lets the picture button start the picker instead of asking for
    // permission.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    writer.findViewById(R.id.image_view2).performClick();
    // The picker is started for a result; answering that intent with RESULT_OK below hands the
    // editor the file paths.
    Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
    // The paths travel as a string list under "urlList".
    shadowOf(writer).receiveResult(pick, Activity.RESULT_OK,
        new Intent().putStringArrayListExtra("urlList", new ArrayList<>(Arrays.asList(picture.getPath(), second.getPath()))));

    // The editor's list must have grown by the picked pictures before publishing.
    assertEquals(5, ((RecyclerView) writer.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    shadowOf(Looper.getMainLooper()).idle();
    writer.findViewById(R.id.heade_right_img).performClick();
    // The post's content only names /uploads/ once the pictures were uploaded and their server
    // paths put in place of the local ones.
    RemoteAwait.until(() -> {
      JSONObject post = server.get().store().find("zixun_posts", "title", "阳台改造");
      return post != null && post.getJSONArray("content").toJSONString().contains("/uploads/");
    });
    // one upload, one post: none follows within a second
    long settled = System.currentTimeMillis() + 1000;
    // Waits a second of real time so a second upload or post that came late would already be in
    // the store.
    RemoteAwait.until(() -> System.currentTimeMillis() > settled);
    // Exactly one stored post has this title.
    assertEquals(1, server.get().store().where("zixun_posts", "title", "阳台改造").size());
    picture.delete();
    second.delete();
  }

  @Test
  public void aPickedPictureShowsInThePreview() throws Exception {
    NewWritePosterActivity writer = writer();
    File picture = File.createTempFile("balcony", ".png");
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    writer.findViewById(R.id.image_view2).performClick();
    Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
    shadowOf(writer).receiveResult(pick, Activity.RESULT_OK,
        new Intent().putStringArrayListExtra("urlList", new ArrayList<>(Arrays.asList(picture.getPath()))));
    shadowOf(Looper.getMainLooper()).idle();

    writer.findViewById(R.id.heade_right_preview).performClick();
    // The preview screen is built from the intent the preview button started, and registered for
    // teardown like the others.
    Activity preview = open(PosterPreviewActivity.class, shadowOf(writer).getNextStartedActivity());
    RecyclerView rows = preview.findViewById(R.id.recycle_view);
    View image = rows.findViewById(R.id.image_view);
    // isShown is true only if the image view and all its ancestors are visible.
    assertTrue(image.isShown());
    // A positive width means the preview sized the picture instead of leaving it at zero or wrap.
    assertTrue(image.getLayoutParams().width > 0);
    // the delete button (hidden while the preview is read-only) holds the editor's icon
    assertNotNull(((ImageButton) rows.findViewById(R.id.img_del)).getDrawable());
    picture.delete();
  }

  @Test
  public void aPostThatCannotBeSentOffersToPostAgain() throws Exception {
    PostListWithHeaderFragment latest = community();
    NewWritePosterActivity writer = writer();
    RecyclerView rows = writer.findViewById(R.id.recycle_view);
    ((EditText) rows.getChildAt(0).findViewById(R.id.edit_text)).setText("换了新地板");
    // the session lapses on the stand-in before the post goes out
    server.get().store().remove("zixun_sessions", server.get().store().find("zixun_sessions", "session_id", AppPrefs.getSessionId()));

    writer.findViewById(R.id.heade_right_img).performClick();
    View list = latest.getScrollableView();
    // The retry label appears in the community's list once the failure comes back.
    RemoteAwait.until(() -> shows(list, "重新发布"));
    assertTrue(shows(list, "发布失败"));
  }

  @Test
  public void aPostPublishedFromTheForumOpensTheForumAloneAndLeavesNoDraft() {
    NewWritePosterActivity writer = (NewWritePosterActivity) open(NewWritePosterActivity.class,
        NewWritePosterActivity.createCommunityIntent(RuntimeEnvironment.getApplication(), "1", "装修日记", 4));
    ((EditText) writer.findViewById(R.id.edit_text)).setText("阳台改造");
    RecyclerView rows = writer.findViewById(R.id.recycle_view);
    ((EditText) rows.getChildAt(0).findViewById(R.id.edit_text)).setText("换了新地板");
    writer.findViewById(R.id.heade_right_img).performClick();
    // The first activity started after publishing must be the forum.
    assertEquals(ForumActivity.class.getName(), shadowOf(writer).getNextStartedActivity().getComponent().getClassName());
    // No second activity is started after it.
    assertNull(shadowOf(writer).getNextStartedActivity());
    // the auto-save's next turn comes ten seconds on
    shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
    // An empty postdata file means no draft was saved after the post was published.
    assertEquals("", FileUtils.readFile(writer, "postdata"));
  }

  /**
   * Opens the editor for community "1" and sets the title that the teardown and the store lookups
   * search for.
   */
  private NewWritePosterActivity writer() {
    NewWritePosterActivity writer = (NewWritePosterActivity) open(NewWritePosterActivity.class,
        NewWritePosterActivity.createCommunityIntent(RuntimeEnvironment.getApplication(), "1", "装修日记", 2));
    ((EditText) writer.findViewById(R.id.edit_text)).setText("阳台改造");
    return writer;
  }

  /**
   * Builds and sets up the activity for the intent, and records its controller at the front of
   * opened for the teardown.
   */
  private Activity open(Class<? extends Activity> type, Intent intent) {
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
    opened.add(0, controller);
    return controller.get();
  }

  private static boolean shows(View view, String text) {
    // Unlike the search helpers in the other classes, this one counts only a text view that is on
    // screen (isShown), so hidden header text does not match.
    if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return true;
    if (!(view instanceof ViewGroup)) return false;
    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
      if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
    }
    return false;
  }

  /** Community 1's page, its latest posts (one) loaded. */
  private PostListWithHeaderFragment community() throws InterruptedException {
    // The community id matches the one the editor is opened for in writer(), so a published post
    // belongs to this page's list.
    CommunityDetailActivity community = (CommunityDetailActivity) open(CommunityDetailActivity.class,
        CommunityDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "1"));
    for (Fragment fragment : community.getSupportFragmentManager().getFragments()) {
      if (!(fragment instanceof PostListWithHeaderFragment)) continue;
      PostListWithHeaderFragment latest = (PostListWithHeaderFragment) fragment;
      // The first fragment of this type is taken, once its adapter exists and holds the one post
      // loaded from the stub server.
      RemoteAwait.until(() -> latest.getAdapter() != null && latest.getAdapter().getData().size() == 1);
      return latest;
    }
    // Reached only if the page has no fragment of this type.
    throw new AssertionError("no latest list");
  }
}
