/*
 * Checks UpdateManager.downloadUpdate and DownloadReceiver against Robolectric's shadow
 * DownloadManager, with no stub server. In the first test an unrelated download is enqueued first,
 * so the update's request sits at index 1. A completion broadcast for id 1 must start no install
 * until the finished file's archive info names this app's package. After that it must start an
 * ACTION_VIEW on the download's destination. The second test marks the first request running and
 * expects a repeat call to add no request.
 */
package com.selsavex.zixun.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.selsavex.zixun.UpdateManager;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.VersionUpEntity;
import com.selsavex.zixun.receiver.DownloadReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** "Update now" hands the new version to Android's DownloadManager; its completion installs it. */
@RunWith(ZixunTestRunner.class)
public class UpdateDownloadTest {

  @Test
  public void updateNowDownloadsThenCompletionInstalls() {
    Application app = RuntimeEnvironment.getApplication();
    VersionUpEntity version = newVersion();

    DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    // Another download already in the system's list (its id 0; Android's ids start above 0).
    dm.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1/other.zip")));

    UpdateManager.downloadUpdate(app, version);

    ShadowDownloadManager shadowDm = shadowOf(dm);
    // Two requests, the unrelated one at index 0 and the update at index 1, so getRequest(1) and
    // the extra id 1L both mean the update.
    assertEquals(2, shadowDm.getRequestCount());
    DownloadManager.Request request = shadowDm.getRequest(1);
    assertEquals(version.download_url, shadowOf(request).getUri().toString());
    assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());

    // Marked successful before the broadcast, so the completion refers to a finished download.
    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L);
    // a finished file that is no package of this app is not offered for install
    new DownloadReceiver().onReceive(app, done);
    assertNull(shadowOf(app).getNextStartedActivity());
    android.content.pm.PackageInfo own = new android.content.pm.PackageInfo();
    own.packageName = app.getPackageName();
    // Registers a PackageInfo carrying this app's package name for the destination path. This is
    // what makes the second onReceive start the install, unlike the first.
    shadowOf(app.getPackageManager()).setPackageArchiveInfo(shadowOf(request).getDestination().getPath(), own);
    new DownloadReceiver().onReceive(app, done);
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    // The install opens the same Uri the request was given as its destination.
    assertEquals(shadowOf(request).getDestination(), install.getData());
  }

  @Test
  public void updateNowAgainWhileDownloadingAddsNoDownload() {
    Application app = RuntimeEnvironment.getApplication();
    VersionUpEntity version = newVersion();
    DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    UpdateManager.downloadUpdate(app, version);
    // No other download is enqueued here, so the update is request 0; marking it running lets the
    // repeat call find it in progress.
    shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_RUNNING);
    UpdateManager.downloadUpdate(app, version);

    // A count of 1 shows the repeat call found the running download and enqueued nothing new.
    assertEquals(1, shadowOf(dm).getRequestCount());
  }

  /**
   * Builds the version to download; of its fields only download_url is compared by the assertions.
   */
  private static VersionUpEntity newVersion() {
    VersionUpEntity version = new VersionUpEntity();
    version.download_url = "http://127.0.0.1/apk/zixun-3.9.0.apk";
    version.channel_code = "official";
    version.version = "3.9.0";
    return version;
  }
}
