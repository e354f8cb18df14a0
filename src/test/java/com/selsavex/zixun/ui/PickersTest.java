/*
 * Drives ImagePickActivity and ShowLargeImageActivity with a content provider, Pictures,
 * registered at the media store authority, so the picker's gallery query returns two fixed rows.
 * The picker tests wait for the grid's adapter and measure and lay out the grid at 480 by 800, so
 * cells exist at known positions. They then tap cells with synthetic touch events through tap,
 * where position 0 is the camera tile and the pictures follow. Results are read back from the
 * activity's shadow: started intents, result code and the urlList extra. The large-view tests pass
 * the two ImageEntity items from twoPictures and read the remaining and deleted lists from the
 * result intent.
 */
package com.selsavex.zixun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.PhoneMedia;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.ImageEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The photo pickers: the phone's pictures in a grid, a choice past the limit, the camera tile; the large view deletes one. */
@RunWith(ZixunTestRunner.class)
public class PickersTest {

  /** The phone's media store, holding two pictures. */
  public static class Pictures extends PhoneMedia {
    /**
     * Ignores uri, projection, selection and order, so every query gets the same two rows in the
     * same order.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // _data holds the file path by which each picture is later returned.
      MatrixCursor rows = new MatrixCursor(new String[] {"_data", MediaStore.Images.Media.MIME_TYPE});
      // old.jpg ends up at grid position 2 and new.png at position 1, because the grid shows the
      // rows reversed after the camera tile, as the chosen path at the end of the first test
      // confirms.
      rows.addRow(new Object[] {"/sdcard/DCIM/old.jpg", "image/jpeg"});
      rows.addRow(new Object[] {"/sdcard/DCIM/new.png", "image/png"});
      return rows;
    }
  }

  @Test
  public void pickAtMostOneThenTheCameraTile() throws Exception {
    // Registers Pictures under the media store authority, so content queries there reach it.
    Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    ImagePickActivity activity = Robolectric.buildActivity(ImagePickActivity.class,
        ImagePickActivity.createIntent(RuntimeEnvironment.getApplication(), ImagePickActivity.buildOpenParams(1))).setup().get();
    RecyclerView grid = activity.findViewById(R.id.recycle_view);
    // The adapter arrives only after the gallery loads, so this polls.
    RemoteAwait.until(() -> grid.getAdapter() != null);
    // the camera tile, then the newest picture first
    assertEquals(3, grid.getAdapter().getItemCount());
    // Without an explicit measure and layout, no cells are placed and findViewByPosition returns
    // null.
    grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 480, 800);
    TextView complete = activity.findViewById(R.id.heade_right_text);

    tap(grid, 1);
    assertTrue(grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.image_view1).isSelected());
    // One choice is enough to enable the done text.
    assertTrue(complete.isEnabled());
    // past the limit the first choice gives way to the new one
    tap(grid, 2);
    assertFalse(grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.image_view1).isSelected());
    assertTrue(grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.image_view1).isSelected());

    // Both permissions are granted up front, so the camera tile starts the camera instead of
    // asking for them.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    tap(grid, 0);
    ShadowActivity shadow = shadowOf(activity);
    Intent camera = shadow.getNextStartedActivityForResult().intent;
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

    complete.performClick();
    // Done sets RESULT_OK with the chosen paths in urlList.
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    ArrayList<String> chosen = shadow.getResultIntent().getStringArrayListExtra("urlList");
    assertEquals(1, chosen.size());
    // Only old.jpg, at position 2, remains, because the first choice was dropped.
    assertEquals("/sdcard/DCIM/old.jpg", chosen.get(0));
  }

  /**
   * Permissions4M from the camera tile: Android is asked for the camera, then for storage; storage
   * refused for good, the app's dialog leads to its settings page, and no camera opens.
   */
  @Test
  public void theCameraTileAsksOneByOneAndARefusalLeadsToSettings() throws Exception {
    Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class,
        ImagePickActivity.createIntent(RuntimeEnvironment.getApplication(), ImagePickActivity.buildOpenParams(1))).setup();
    ImagePickActivity activity = controller.get();
    RecyclerView grid = activity.findViewById(R.id.recycle_view);
    RemoteAwait.until(() -> grid.getAdapter() != null);
    grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 480, 800);
    ShadowActivity shadow = shadowOf(activity);

    // No permission has been granted yet, so the tap asks for the camera first.
    tap(grid, 0);
    ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
    assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    // The shadow does not deliver permission results by itself, so the callback is called by hand
    // with the request's own code and permissions.
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    asked = shadow.getLastRequestedPermission();
    // Storage is asked for only after the camera is granted, and in its own request.
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});

    Dialog settings = ShadowDialog.getLatestDialog();
    // The message must contain the word checked, so the dialog concerns the storage refusal.
    assertTrue(((TextView) settings.findViewById(R.id.txt_msg)).getText().toString().contains("存储"));
    settings.findViewById(R.id.btn_pos).performClick();
    List<String> started = new ArrayList<>();
    // Drains every start recorded on the activity, since the settings page need not be the first.
    for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; ) started.add(intent.getAction());
    assertTrue(started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    // The camera must not start while storage is refused.
    assertFalse(started.contains(MediaStore.ACTION_IMAGE_CAPTURE));
    controller.pause().stop().destroy();
  }

  /** The phone ends the picker while its camera is open; the photo taken comes back to the new picker, chosen. */
  @Test
  public void aPhotoTakenWhileThePickerWasRecreatedIsChosen() throws Exception {
    // FileProvider keeps the folders of the first test that used it; this test has its own
    ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    ActivityController<ImagePickActivity> controller = Robolectric.buildActivity(ImagePickActivity.class,
        ImagePickActivity.createIntent(RuntimeEnvironment.getApplication(), ImagePickActivity.buildOpenParams(1))).setup();
    RecyclerView grid = controller.get().findViewById(R.id.recycle_view);
    RemoteAwait.until(() -> grid.getAdapter() != null);
    grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, 480, 800);
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    tap(grid, 0);
    // The camera intent carries the output Uri the photo is written to, and its last segment is
    // the file name checked at the end.
    Uri photo = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

    // recreate destroys the activity and builds a new one, as when the system ends it behind the
    // camera, and the pending photo must survive this.
    ImagePickActivity activity = controller.recreate().get();
    // The camera's result is handed to the new activity by hand with request code 9878 and no data
    // intent, since the photo sits at the output Uri rather than in the result.
    activity.onActivityResult(9878, Activity.RESULT_OK, null);
    RecyclerView newGrid = activity.findViewById(R.id.recycle_view);
    RemoteAwait.until(() -> newGrid.getAdapter() != null);
    // Four items: the camera tile, the two gallery rows and the new photo.
    assertEquals(4, newGrid.getAdapter().getItemCount());
    activity.findViewById(R.id.heade_right_text).performClick();
    ArrayList<String> chosen = shadowOf(activity).getResultIntent().getStringArrayListExtra("urlList");
    assertEquals(1, chosen.size());
    // Compared by file name, since the chosen value is a path and photo is a content Uri.
    assertTrue(chosen.get(0).endsWith("/" + photo.getLastPathSegment()));
  }

  /** Opened with the pictures but no page (as the post editor does): the shown one is deleted, and the back text returns the lists. */
  @Test
  public void theLargeViewWithNoPageDeletesTheShownOne() {
    ArrayList<ImageEntity> images = twoPictures();
    // createIntent with the list alone, no start page or flag.
    ShowLargeImageActivity activity = Robolectric.buildActivity(ShowLargeImageActivity.class,
        ShowLargeImageActivity.createIntent(RuntimeEnvironment.getApplication(), images)).setup().get();
    // Trash asks first, and the removal follows the dialog's positive button.
    activity.findViewById(R.id.trash).performClick();
    // The confirmation is reached through DialogManager.getDialog rather than ShadowDialog.
    DialogManager.getDialog().getPositiveButton().performClick();
    // The back area returns the result here, where the other test uses onBackPressed for the same.
    activity.findViewById(R.id.click_container).performClick();

    ArrayList<ImageEntity> left = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_img_list");
    assertEquals(1, left.size());
    // The shown picture, first in the list, was a.jpg, so b.jpg remains.
    assertEquals("file:///sdcard/b.jpg", left.get(0).getUrl());
  }

  /**
   * Two entities with only their URLs set, a.jpg first.
   */
  private static ArrayList<ImageEntity> twoPictures() {
    ArrayList<ImageEntity> images = new ArrayList<>();
    for (String url : new String[] {"file:///sdcard/a.jpg", "file:///sdcard/b.jpg"}) {
      ImageEntity image = new ImageEntity();
      image.setUrl(url);
      images.add(image);
    }
    return images;
  }

  @Test
  public void theLargeViewDeletesOneAndReturnsBothLists() {
    ArrayList<ImageEntity> images = twoPictures();
    ShowLargeImageActivity activity = Robolectric.buildActivity(ShowLargeImageActivity.class,
        ShowLargeImageActivity.createIntent(RuntimeEnvironment.getApplication(), images, 0, true)).setup().get();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.trash).getVisibility());

    activity.findViewById(R.id.trash).performClick();
    DialogManager.getDialog().getPositiveButton().performClick();
    // Back returns the result intent holding both lists.
    activity.onBackPressed();

    Intent result = shadowOf(activity).getResultIntent();
    ArrayList<ImageEntity> left = result.getParcelableArrayListExtra("extra_img_list");
    ArrayList<ImageEntity> deleted = result.getParcelableArrayListExtra("extra_del_img_list");
    assertEquals(1, left.size());
    assertEquals("file:///sdcard/b.jpg", left.get(0).getUrl());
    // The deleted list carries a.jpg, the page shown at 0.
    assertEquals("file:///sdcard/a.jpg", deleted.get(0).getUrl());
  }

  /** A finger's tap on the grid's cell at POSITION (the grid listens for touches, not clicks). */
  private static void tap(RecyclerView grid, int position) {
    View cell = grid.getLayoutManager().findViewByPosition(position);
    // Aimed at the cell's centre in the grid's own coordinates, since a child's left and top are
    // relative to the grid.
    float x = cell.getLeft() + cell.getWidth() / 2f;
    float y = cell.getTop() + cell.getHeight() / 2f;
    long down = SystemClock.uptimeMillis();
    // Both events share one down time, with the up 50 ms later, so the pair reads as a single
    // short tap rather than a long press.
    grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    // Runs what the tap posted, so the selection and any starts are visible to the caller.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
