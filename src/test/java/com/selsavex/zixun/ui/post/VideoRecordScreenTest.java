/*
 * Drives the video-post flow through real activities under Robolectric: the forum's float button
 * starts the recorder, the recorder's import starts the chooser, the chooser's grid starts the
 * player, and the player's right-hand text starts the post editor. Each of these screens is built
 * from the Intent the screen before it started. The chooser reads its videos from the Videos
 * provider registered under the media store authority, and that provider reads the two static File
 * fields, so each test creates both files and sets the fields before registering the provider and
 * building the chooser. The second test builds the chooser on its own and grants storage by
 * answering the permission request the chooser made.
 */
package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.PhoneMedia;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.ui.post.video.VideoPlayActivity;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A video post from my forum: the recorder (no camera here) refuses to record; importing lists the phone's videos,
 * refuses one under three seconds (listed too once storage is allowed in the phone's dialog), plays the chosen one, whose "complete" opens the post editor with it.
 */
@RunWith(ZixunTestRunner.class)
public class VideoRecordScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /**
   * Each test sets these before the provider is registered; query dereferences both, so a query
   * before they are set throws a NullPointerException.
   */
  static File shortClip;
  static File longClip;

  /** The phone's media store, holding a two-second and a ten-second video. */
  public static class Videos extends PhoneMedia {
    /**
     * Ignores the uri, selection, arguments and order and returns the same two rows on every call.
     * MatrixCursor requires each row to hold exactly one value per projection column, so the
     * caller must ask for four columns, in the order these values are written.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor rows = new MatrixCursor(projection);
      rows.addRow(new Object[] {shortClip.getPath(), 2000L, 10L, null});
      rows.addRow(new Object[] {longClip.getPath(), 10000L, 10L, "4"});
      return rows;
    }
  }

  @Test
  public void recordRefusedThenImportPlayAndWrite() throws Exception {
    // my forum's float button: its video entry opens the recorder once the camera and microphone are allowed
    AppPrefs.setSessionId("session-1");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    MyForumActivity forum = Robolectric.buildActivity(MyForumActivity.class,
        MyForumActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    button(forum.findViewById(R.id.float_btn), "视频").performClick();
    // The recorder is built from the Intent the forum started, so it gets the same extras the app
    // passes.
    VideoActivity recorder = Robolectric.buildActivity(VideoActivity.class, shadowOf(forum).getNextStartedActivity()).setup().get();
    ViewGroup controls = recorder.findViewById(R.id.video_control);
    button(controls, "录制").performClick();
    // Only the start of the toast is checked, so whatever follows "录制失败" may vary.
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录制失败"));

    button(controls, "导入").performClick();
    Intent choose = shadowOf(recorder).getNextStartedActivity();
    assertEquals(ChooseVideoActivity.class.getName(), choose.getComponent().getClassName());

    // The files must exist and the static fields must be set before the chooser is built, because
    // the provider hands out these paths as soon as the chooser queries.
    shortClip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.mp4");
    longClip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
    assertTrue(shortClip.createNewFile() && longClip.createNewFile());
    Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
    // Storage is granted before the chooser is built, so it lists at once; the second test covers
    // the path where the chooser asks first.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    ChooseVideoActivity chooser = Robolectric.buildActivity(ChooseVideoActivity.class, choose).setup().get();
    RecyclerView grid = chooser.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    // The list fills asynchronously, so the test polls until both provider rows are in the
    // adapter.
    RemoteAwait.until(() -> grid.getAdapter().getItemCount() == 2);
    // Without a measure and layout pass the layout manager has no child views, and
    // findViewByPosition in tap would return null.
    grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 480, 800);
    tap(grid, 0);
    // Position 0 is the two-second clip; tapping it must start nothing.
    assertNull(shadowOf(chooser).getNextStartedActivity());
    tap(grid, 1);
    Intent play = shadowOf(chooser).getNextStartedActivity();
    assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
    VideoFileEntity video = play.getParcelableExtra("video");
    // The parcel carries the file path as the video URL, so the chosen row is identified by its
    // path.
    assertEquals(longClip.getPath(), video.getVideoUrl());

    VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
    player.findViewById(R.id.right_text).performClick();
    // the click binder takes the next click (of any later screen) once the main looper has run
    shadowOf(Looper.getMainLooper()).idle();
    Intent write = shadowOf(player).getNextStartedActivity();
    assertEquals(WritePostVideoActivity.class.getName(), write.getComponent().getClassName());
    assertEquals(longClip.getPath(), ((VideoFileEntity) write.getParcelableExtra("video")).getVideoUrl());
  }

  @Test
  public void theVideosListOnceStorageIsAllowedInTheDialog() throws Exception {
    shortClip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.mp4");
    longClip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
    assertTrue(shortClip.createNewFile() && longClip.createNewFile());
    Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
    // No storage permission is granted in this test, so the chooser requests it during setup.
    ChooseVideoActivity chooser = Robolectric.buildActivity(ChooseVideoActivity.class).setup().get();
    ShadowActivity.PermissionsRequest asked = shadowOf(chooser).getLastRequestedPermission();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
    // Feeds the grant back to the chooser as the system dialog would; the results array holds a
    // single entry.
    chooser.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    RecyclerView grid = chooser.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    RemoteAwait.until(() -> grid.getAdapter().getItemCount() == 2);
  }

  /**
   * Searches a view tree depth first for the first TextView whose text equals the label, taking
   * children in index order and searching nested groups where they stand. It returns null when
   * nothing matches, so a missing label shows up as a NullPointerException at the caller's
   * performClick.
   */
  private static TextView button(ViewGroup group, String text) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      // contentEquals compares characters only, so styled text with the same characters also
      // matches.
      if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
        return (TextView) child;
      }
      if (child instanceof ViewGroup) {
        TextView found = button((ViewGroup) child, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Taps the middle of the cell at a position: a cell at left 240, top 0, width 240 and height 200
   * is touched at (360, 100).
   */
  private static void tap(RecyclerView grid, int position) {
    View cell = grid.getLayoutManager().findViewByPosition(position);
    float x = cell.getLeft() + cell.getWidth() / 2f;
    float y = cell.getTop() + cell.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    // DOWN and UP land on the same point 50 ms apart and are dispatched to the grid, so the grid's
    // own touch handling decides which item is hit.
    grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    // View posts its click after ACTION_UP, so the main looper is run to deliver the click before
    // the caller checks for a started activity.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
