package tv.danmaku.ijk.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.ui.post.VideoPreviewActivity2;
import com.selsavex.zixun.ui.post.WritePostVideoActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A recording's preview, opened as the recorder opens it after a recording (the recorder stand-in never records, so no
 * run reaches it): the player's native libraries are not there, so nothing plays; "完成" still hands the video on to the
 * post editor.
 */
@RunWith(ZixunTestRunner.class)
public class RecordingPreviewWithoutIjkTest {

  private ActivityController<VideoPreviewActivity2> preview;

  @After
  public void closePreview() {
    if (preview != null) preview.pause().stop().destroy();
  }

  @Test
  public void nothingPlaysAndTheVideoGoesToTheEditor() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File clip = new File(app.getCacheDir(), "recorded.mp4");
    assertTrue(clip.createNewFile());
    preview = Robolectric.buildActivity(VideoPreviewActivity2.class, new Intent(app, VideoPreviewActivity2.class)
        .putExtra("path", clip.getPath()).putExtra("time", 12f).putExtra("from", 0).putExtra("communityId", "1")).setup();
    // the player's error listener shows a toast once playback is started; it never is
    assertEquals(0, ShadowToast.shownToastCount());

    button(preview.get().findViewById(R.id.video_control), "完成").performClick();
    assertTrue(preview.get().isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(preview.get()).getResultCode());
    Intent editor = shadowOf(preview.get()).getResultIntent();
    assertEquals(WritePostVideoActivity.class.getName(), editor.getComponent().getClassName());
    assertTrue(new File(((VideoFileEntity) editor.getParcelableExtra("video")).getVideoUrl()).exists());
  }

  private static TextView button(ViewGroup group, String text) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
      if (child instanceof ViewGroup) {
        TextView found = button((ViewGroup) child, text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
