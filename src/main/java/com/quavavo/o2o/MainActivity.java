/*
 * Splash activity: onCreate wires the skip button and the splash image, then starts initCoreData,
 * whose background task loads the splash config, schedules start-up tasks and waits up to five
 * seconds on syncObj for loadState. Each splash outcome that sets loadState calls notifyAll under
 * the same lock. onPostExecute then calls onInitDone on the main thread. onInitDone either opens
 * FragActivity at once (message bundle or quick-start scene) or posts enterFirstActivityTask after
 * a delay based on the image and resume time. Skip, back and destroy remove that pending task so
 * no second screen is opened.
 */
package com.quavavo.o2o;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.IOUtil;
import com.selsavex.o2o.imageloader.ImageLoader;
import com.quavavo.o2o.boot.UploadTagsTask;
import com.quavavo.o2o.common.AppConfig;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.remoteconfig.RemoteConfigManager;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.index.message.HomeMsgSetting;
import com.quavavo.o2o.index.message.bgtask.CheckNewMsgTask;
import com.quavavo.o2o.index.message.msgUtil.MsgJustHandler;
import com.quavavo.o2o.init.CheckNavTask;
import com.quavavo.o2o.init.LoadCollectTask;
import com.quavavo.o2o.init.LoadResVCTask;
import com.quavavo.o2o.init.XNInitTask;
import com.quavavo.o2o.model.SplashEntity;
import com.quavavo.o2o.plugin.Plugins;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.track.MTrackTask;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.tuangou.CheckTuanGouTask;
import com.quavavo.o2o.ui.common.webview.LocalResourceProvider;
import com.quavavo.o2o.util.StreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 启动的Activity
 */
public class MainActivity extends HeadActivity {
  public static boolean isNotNet = false;
  public static int notNetdialogNum = 0;

  /**
   * Lock for loadState: setters call notifyAll while holding it, and initCoreData checks and waits
   * while holding it.
   */
  private final Object syncObj = new Object();
  private ImageView imageView;
  private View skip_button;
  /**
   * Becomes true when a splash load attempt ends; the image click also needs it before following
   * the link.
   */
  private AtomicBoolean loadState = new AtomicBoolean(false);
  /**
   * Set in onInitDone just before the delay is chosen from the image visibility; loadSplash reads
   * it before showing a local image.
   */
  private AtomicBoolean initDone = new AtomicBoolean(false);
  private Handler mHandler = new Handler();

  private DataManager dataManager = DataManager.getInstance();

  /**
   * Set in onCreate from an ACTION_VIEW URI; onInitDone then sends scene straight to FragActivity.
   */
  private boolean quickStart = false;
  private String scene = null;

  /**
   * Wall-clock time of the latest onResume; zero means no resume yet, and the 5-second default
   * delay is then used unchanged.
   */
  private long startTime = 0;

  public static boolean IsStart = false;

  /**
   * Null until loadSplash parses a config; onInitDone reads getTimes only when the image is
   * visible, which needs a parsed non-empty entity.
   */
  private SplashEntity splashEntity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.main);

    IsStart = true;

    // The default of 1 applies when the key was never stored, so the event is tracked once and
    // storing 0 stops later launches from tracking it again.
    if (Settings.readLong("FIRST_2.7.9.1", 1) == 1) {
      Tracker.trackUserAction("default_city_info");
      Settings.saveLong("FIRST_2.7.9.1", 0);
    }

    skip_button = findViewById(R.id.skip_button);
    skip_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Tracker.trackUserAction("SPLASH_2_SKIP");
        Log.d("MainActivity", "skin dynamic splash");
        Log.d("MainActivity", "skip start            :"+SystemClock.currentThreadTimeMillis());
        Intent into = new Intent(MainActivity.this, FragActivity.class);
        startActivity(into);
        // Drops a task onInitDone may already have posted; if onInitDone has not run yet, its
        // isFinishing check keeps it from posting after this finish.
        mHandler.removeCallbacks(enterFirstActivityTask);
        finish();
      }
    });

    imageView = (ImageView) findViewById(R.id.secSplash);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Tracker.trackUserAction("SPLASH_2_CLICK");
        String splashLink = splashEntity.getUrl();
        if (loadState.get() && !TextUtils.isEmpty(splashLink) && !"http://".equals(splashLink)) {
          Intent in = new Intent(MainActivity.this, FragActivity.class);
          PendingIntent pi = PendingIntent.getActivity(MainActivity.this, 0, in, 0);
          if (HandleUtil.handUri(MainActivity.this, splashLink, null, pi)) {
            mHandler.removeCallbacks(enterFirstActivityTask);
            finish();
          }
        }
      }
    });
    // onPostExecute is delivered on the main thread, so onInitDone cannot run until this onCreate
    // returns; quickStart and scene below are therefore set in time.
    initCoreData();

    Intent underlying = getIntent();
    Bundle initBundle = underlying.getExtras();
    if (Intent.ACTION_VIEW.equals(underlying.getAction())) {
      Uri uri = underlying.getData();
      // Quick start needs the quavavo scheme, this host and a non-empty scene parameter.
      if (uri != null && "quavavo".equals(uri.getScheme()) && "com.quavavo.o2o.pro".equals(uri.getHost())) {
        scene = uri.getQueryParameter("scene");
        quickStart = !TextUtils.isEmpty(scene);
      }
    }
    Log.d("MainActivity", underlying.getAction());
    Log.d("MainActivity", "data===" + underlying.getData());
    if (initBundle != null) {
      for (String key : initBundle.keySet()) {
        Log.d("MainActivity", key + "==" + initBundle.get(key));
      }
    }
  }

  private void initSplash() {
    Log.w("MainActivity", "start init splash");
    // When the config is already loaded, loadSplash runs here on the caller's thread (the
    // background task in initCoreData); otherwise a one-shot listener waits for the config task.
    // MTrackTask is scheduled in both branches.
    if (RemoteConfigManager.isRemoteConfigLoaded()) {

      Log.w("MainActivity", "rcm already loaded");
      loadSplash(RemoteConfigManager.getConfig("splash"));
      BackgroundTaskService.scheduleTask(MainActivity.this, MTrackTask.class, null);

    } else {
      Log.w("MainActivity", "rcm load from net");
      RemoteConfigManager.addListener(new RemoteConfigManager.ConfigLoadListener() {
        @Override
        public void onRemoteConfigLoaded() {
          loadSplash(RemoteConfigManager.getConfig("splash"));
          BackgroundTaskService.scheduleTask(MainActivity.this, MTrackTask.class, null);
          // Removing the listener keeps a later config load from running loadSplash and scheduling
          // MTrackTask again.
          RemoteConfigManager.removeListener(this);
        }
      });
      RemoteConfigManager.startAppConfigTask(MainActivity.this);
    }
  }

  /**
   * Falls back from the remote value to the last saved config and then to the bundled asset; for
   * example, with nothing remote and nothing saved, assets/quavavo/splash.json is parsed.
   */
  public void loadSplash(String rcmValue) {
    Log.w("MainActivity", "load splash");

    if (TextUtils.isEmpty(rcmValue)) {
      android.util.Log.d("MainActivity", "loadSplash() called with Settings.read: rcmValue = [" + rcmValue + "]");
      rcmValue = Settings.read("com.quavavo.o2o.pro:key_splash_json", null);
    }

    if (TextUtils.isEmpty(rcmValue)) {
      BufferedReader reader = null;
      try {
        InputStream in = activity.getResources().getAssets().open("quavavo/splash.json");
        reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        // readLine drops line breaks, so the lines are joined without separators, which JSON text
        // tolerates.
        while ((line = reader.readLine()) != null) {
          stringBuilder.append(line);
        }
        rcmValue = stringBuilder.toString();

        android.util.Log.d("MainActivity", "loadSplash() called with assets/splash.json: rcmValue = [" + rcmValue + "]");

      } catch (Exception anye) {
        Log.e("MainActivity", anye.getMessage(), anye);

      } finally {
        // The reader is closed on both paths; if the asset cannot be read, rcmValue goes to the
        // parse below unchanged.
        IOUtil.safeClose(reader);
      }
    }

    // A parse failure sets loadState at once, so the background wait ends now rather than after
    // five seconds.
    try {
      splashEntity = JSON.parseObject(rcmValue, SplashEntity.class);
    } catch (Exception anye) {
      Log.e("MainActivity", anye.getMessage(), anye);
      synchronized (syncObj) {
        Log.w("MainActivity", "set load state");
        loadState.set(true);
        syncObj.notifyAll();
      }
      return;
    }

    // An empty entity shows nothing and is not saved, but still releases the waiting task.
    if (SplashEntity.isEmpty(splashEntity)) {
      synchronized (syncObj) {
        Log.w("MainActivity", "set load state");
        loadState.set(true);
        syncObj.notifyAll();
      }

    } else {
      // Only parsed, non-empty configs are stored, so the saved fallback is the last such config.
      Settings.save("com.quavavo.o2o.pro:key_splash_json", rcmValue);

      // times is the display time in seconds (onInitDone multiplies it by 1000); zero or less
      // means no image is shown.
      if (splashEntity.getTimes() <= 0) {
        synchronized (syncObj) {
          Log.w("MainActivity", "set load state");
          loadState.set(true);
          syncObj.notifyAll();
        }

      } else if (splashEntity.isLocalImgUrl()) {
        try {
          // Looks up the R.drawable field named by pic_url via reflection; getInt on a static
          // field ignores its argument. An unknown name throws and is caught below without setting
          // loadState, so the wait then runs its full five seconds.
          final int rid = R.drawable.class.getField(splashEntity.getPic_url()).getInt(R.drawable.class.getField(splashEntity.getPic_url()));
          Bitmap bp = BitmapFactory.decodeResource(activity.getResources(), rid);
          // The decode only proves the resource yields a bitmap; the view is given the resource
          // id, which is why the bitmap is recycled afterwards.
          if (bp != null && bp.getByteCount() > 0) {
            Log.w("MainActivity", "set local image");
            // Once onInitDone has picked the delay from the image visibility, a late image is not
            // shown. The main thread's queue takes the image before onInitDone, whose call is
            // queued only after the load state is set (a view's own post before the window is
            // attached would wait for the attach and come after it).
            if (!initDone.get()) {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  imageView.setImageResource(rid);
                  imageView.setVisibility(View.VISIBLE);
                }
              });
            }
            synchronized (syncObj) {
              Log.w("MainActivity", "set load state");
              loadState.set(true);
              syncObj.notifyAll();
            }
          }
          if (bp != null) {
            bp.recycle();
          }
        } catch (Exception e) {
          Log.e("MainActivity", e.getMessage(), e);
        }

      } else {
        Log.w("MainActivity", "load image from net");
        // For a network image, loadState is set whether or not the load succeeded, but the view is
        // made visible only on success.
        ImageLoader.loadImage(
            activity,
            splashEntity.getPic_url(),
            imageView,
            0,
            0,
            new ImageLoader.ImageLoadListener() {
              @Override
              public void onImageLoaded(boolean success, Bitmap bitmap, int loadType) {
                Log.w("MainActivity", "image from net loaded");
                if (success && bitmap != null) {
                  imageView.setVisibility(View.VISIBLE);
                }
                synchronized (syncObj) {
                  Log.w("MainActivity", "set load state");
                  loadState.set(true);
                  syncObj.notifyAll();
                }
              }
            });
      }
    }
  }

  /**
   * Nothing here touches views except through loadSplash's posted work; onInitDone runs only after
   * the wait below has ended.
   */
  public void initCoreData() {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        initSplash();
        HomeMsgSetting.defaultGetuiSet(activity);
        BackgroundTaskService.scheduleTask(getApplicationContext(), LoadResVCTask.class, null);
        BackgroundTaskService.scheduleTask(getApplicationContext(), CheckTuanGouTask.class, null);
        BackgroundTaskService.scheduleTask(getApplicationContext(), CheckNavTask.class, null);
        BackgroundTaskService.scheduleTask(getApplicationContext(), XNInitTask.class, null);
        Bundle extra = new Bundle();
        extra.putString("action", "com.quavavo.o2o.pro.action.new_message");
        BackgroundTaskService.scheduleTask(activity, CheckNewMsgTask.class, extra);

        checkSessionIsExpired();
        BackgroundTaskService.scheduleTask(getApplicationContext(), LoadCollectTask.class, null);
        Plugins.init(MainActivity.this.getApplication());
        cpIMRCResources();
        // 更新版本号
        Settings.save("app_version", "2.7.9.1");

        String isOpen = dataManager.readTempData("is_switch_wifi_mode");
        // A missing or empty value gives true; otherwise Boolean.valueOf yields true only for
        // "true" in any case, so "yes" gives false.
        AppConfig.debugMode = TextUtils.isEmpty(isOpen) ? true : Boolean.valueOf(isOpen);
        LocalResourceProvider.init(getApplicationContext());

        // wait up to 5s for the splash to finish loading
        synchronized (syncObj) {
          // Checking loadState under the same lock the setters hold means a notifyAll cannot slip
          // in between the check and the wait and be missed.
          if (!loadState.get()) {
            Log.w("MainActivity", "load state not set,delay 5000ms");
            try {
              long startTime = SystemClock.elapsedRealtime();
              syncObj.wait(5000);
              long endTime = SystemClock.elapsedRealtime();
              // A wait of at least 5000 ms is treated as a timeout; anything shorter is logged as
              // a wake-up by notifyAll.
              if (endTime - startTime >= 5000) {
                Log.w("MainActivity", "delay time out");
              } else {
                Log.w("MainActivity", "wake up by load state set");
              }
            } catch (InterruptedException anye) {
              Log.e("MainActivity", anye.getMessage(), anye);
            }
          } else {
            Log.w("MainActivity", "load state already set");
          }
          return null;
        }
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        onInitDone();
      }
    }.execute();

  }

  /**
   * Clears the session id for a logged-in user once 30 days (2,592,000,000 ms) have passed since
   * SESSION_ID_LF; with that key unset, 0 is used, the limit falls 30 days after the epoch, and
   * the session is cleared.
   */
  private void checkSessionIsExpired() {
    DataManager dataManager = DataManager.getInstance();
    boolean isLoggedIn = dataManager.isLogin();
    if (isLoggedIn) {
      long lastFlag = Settings.readLong("SESSION_ID_LF", 0L);
      Date lf = new Date(lastFlag);
      Date expiredDate = new Date(lf.getTime() + 30L * 3600L * 24L * 1000L);
      Date now = new Date();
      if (now.after(expiredDate)) {
        Log.i(MainActivity.class.getSimpleName(), "session id expired.");
        QOPENService.setSessionId(null);
      }
    }
  }

  /**
   * Copies the bundled asset to the same relative path under the app's files directory, and only
   * when that file does not exist yet.
   */
  private void cpIMRCResources() {
      final String IM_RC_FILES = "im_rc/im_rc_system_chat.png";
      File file = new File(getFilesDir(), IM_RC_FILES);
      if (!file.exists()) {
        File dir = file.getParentFile();
        if (!dir.exists() && dir.mkdirs()) {
          try {
            StreamUtil.copy(getAssets().open(IM_RC_FILES), new FileOutputStream(file), true);
          } catch (IOException e) {
            Log.e(MainActivity.class.getSimpleName(), e.getMessage(), e);
          }
        }
      }
  }

  @Override
  protected void onDestroy() {
    if (mHandler != null) {
      // Passing null removes every pending callback, including enterFirstActivityTask, so no
      // activity is started after destruction.
      mHandler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume resets the countdown base that onInitDone subtracts from its five-second
    // default.
    startTime = System.currentTimeMillis();
  }

  /*
     * @see android.support.v4.app.FragmentActivity#onBackPressed()
     *
     *
     * 重写返回键，点击后不触发bootactivity
     * */
  @Override
  public void onBackPressed() {
    // Without this, a posted enterFirstActivityTask would still open the next screen after the
    // user backed out.
    mHandler.removeCallbacks(enterFirstActivityTask);
    super.onBackPressed();

  }

  private Runnable enterFirstActivityTask = new Runnable() {
    @Override
    public void run() {
        // Uploaded users go straight to the main page. Users with tags first schedule UploadTagsTask
        // with them, and everyone else sees BootActivity unless old_version matches.
        if ("true".equals(Settings.read("user_upload"))) {
          MainActivity.this.activity.startActivity(new Intent(MainActivity.this.activity, FragActivity.class));
        } else if (!TextUtils.isEmpty(Settings.read("user_tags"))) {
          Bundle extras = new Bundle();
          String tags = Settings.read("user_tags");
          extras.putString("tags", tags);
          BackgroundTaskService.scheduleTask(activity, UploadTagsTask.class, extras);
          MainActivity.this.activity.startActivity(new Intent(MainActivity.this.activity, FragActivity.class));
        } else {
          if (!"2.7.9.1".equals(Settings.read("old_version"))) {
            MainActivity.this.activity.startActivity(new Intent(MainActivity.this.activity, BootActivity.class));
          } else {
            MainActivity.this.activity.startActivity(new Intent(MainActivity.this.activity, FragActivity.class));
          }
        }
      // The broadcast depends only on old_version, so it is sent whichever screen was opened
      // above.
      if (!"2.7.9.1".equals(Settings.read("old_version"))) {
        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("com.quavavo.o2o.pro.action.new_version_first_start"));
      }
      finish();
    }
  };

  /**
   * Delay example: resumed at time t and initialised at t+1200 ms gives 3800 ms; a visible image
   * with times 3 replaces this with 3000 ms; initialising 6 s after resume gives -1000, which is
   * clamped to 0.
   */
  private void onInitDone() {
    long delay = 5 * 1000;
    Bundle extra = MsgJustHandler.getMsgBundle(getIntent());
    Intent intent = new Intent(MainActivity.this, FragActivity.class);
    // A message bundle takes priority over splash and quick start, and initDone is left false on
    // this path.
    if (extra != null) {
      // started with a message bundle: go straight to the main page
      MsgJustHandler.putBundle(intent, extra);
      startActivity(intent);
      finish();
    } else {
      initDone.set(true);
      Log.w("MainActivity", "init done");

      // True when skip or back has already finished the activity, so no second screen is
      // scheduled.
      if (isFinishing()) {
        Log.w("MainActivity", "in finishing .");

      } else {
          // Quick start ignores the splash image and its display time.
          if (quickStart) {
            intent.putExtra("target_scene", scene);
            MainActivity.this.startActivity(intent);
            finish();
          } else {
            if (startTime != 0) {
              delay = 5 * 1000 - System.currentTimeMillis() + startTime;
            }
            if (imageView.getVisibility() == View.VISIBLE) {
              Log.w("MainActivity", "image showing delay" + splashEntity.getTimes() + "s");
              delay = splashEntity.getTimes() * 1000;
              skip_button.setVisibility(View.VISIBLE);
            } else {
              Log.w("MainActivity", "image not show ");
            }
            if (delay < 0) {
              delay = 0;
            }
            mHandler.postDelayed(enterFirstActivityTask, delay);
          }
      }
    }

  }
}
