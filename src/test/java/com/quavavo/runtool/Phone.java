package com.quavavo.runtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.Layout;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.selsavex.zixun.PhoneMedia;
import java.io.File;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.service.notification.StatusBarNotification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The phone of the run tool: starts the program's Application and launcher, follows each Activity it starts,
 * and carries out the commands of {@code bash run.sh} (see run.sh). Prints "run: ..." lines; counts what fails.
 */
public final class Phone {
  private static final class Screen {
    final ActivityController<? extends Activity> controller;
    final int requestCode;

    Screen(ActivityController<? extends Activity> controller, int requestCode) {
      this.controller = controller;
      this.requestCode = requestCode;
    }

    Activity activity() {
      return controller.get();
    }
  }

  private final Deque<Screen> stack = new ArrayDeque<>();
  private Application app;
  private int toasts;
  private boolean allow;
  private Location fix;
  private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
  private int failures;

  /**
   * Runs the program and the commands of the file named by the system property run.commands; writes the number
   * of failures to the file named by run.status (run.sh's exit status).
   */
  static void run(String program) throws IOException {
    Phone phone = new Phone();
    System.out.println("run: " + program + ", stand-in server at " + System.getProperty("stub.server"));
    if (phone.start()) {
      String file = System.getProperty("run.commands");
      if (file != null && !file.isEmpty()) {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
          for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
              phone.command(line);
            } catch (Throwable t) {
              phone.fail("the command stopped: " + describe(t));
            }
            phone.settle();
          }
        }
      }
    }
    System.out.println("run: done" + (phone.failures > 0 ? ", " + phone.failures + " failure(s)" : ""));
    String status = System.getProperty("run.status");
    if (status != null) Files.write(Paths.get(status), String.valueOf(phone.failures).getBytes(StandardCharsets.UTF_8));
  }

  private boolean start() {
    try {
      app = RuntimeEnvironment.getApplication();
    } catch (Throwable t) {
      fail("the start stops: the Application does not start: " + describe(t));
      return false;
    }
    System.out.println("run: Application " + app.getClass().getName()
        + (app.getClass() == Application.class ? " (the manifest names no Application class yet)" : ""));
    wifi(app);
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // its storage, as a phone's
    try {
      Gallery.fill();
    } catch (IOException e) {
      fail("the phone's gallery is not written: " + e);
    }
    Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    return launch();
  }

  /** Starts the launcher Activity; false when it cannot. */
  private boolean launch() {
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (launch == null) {
      fail("the start stops: the manifest has no launcher Activity");
      return false;
    }
    if (!open(launch, -1)) {
      System.out.println("run: the start stops at the launcher");
      return false;
    }
    settle();
    return true;
  }

  private void command(String line) throws Exception {
    String[] words = line.split("\\s+", 3);
    String rest = line.substring(words[0].length()).trim();
    switch (words[0]) {
      case "tap": tap(rest); break;
      case "longtap": longtap(rest); break;
      case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
      case "swipe": swipe(words[1], words.length > 2 ? words[2] : ""); break;
      case "key": key(rest); break;
      case "back": back(); break;
      case "link": link(rest); break;
      case "gps": gps(tokens(rest)); break;
      case "allow": allow = true; break;
      case "deny": allow = false; break;
      case "restart": restart(); break;
      case "wait": waitFor(Double.parseDouble(rest)); break;
      case "screen": screen(); break;
      case "shot": shot(rest); break;
      case "web": web(); break;
      case "js": js(tokens(rest)); break;
      case "push": push(rest); break;
      default: fail("unknown command " + words[0] + " (see run.sh)");
    }
  }

  // ---- Activities

  /** Starts the Activity {@code intent} names; false when it cannot. */
  private boolean open(Intent intent, int requestCode) {
    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && top() != null) {
      // The phone's permission dialog: after "allow" it grants what is asked; else each permission not granted
      // already is denied, as a user declining does.
      String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
      if (names == null) names = new String[0];
      if (allow) shadowOf(app).grantPermissions(names);
      int[] grants = new int[names.length];
      for (int i = 0; i < names.length; i++) grants[i] = app.checkSelfPermission(names[i]);
      System.out.println("run: permission request answered " + Arrays.toString(names) + " -> " + Arrays.toString(grants));
      // As the system's answer does, the request ends: the Activity may ask again.
      ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false);
      top().onRequestPermissionsResult(requestCode, names, grants);
      return true;
    }
    boolean chooser = Intent.ACTION_CHOOSER.equals(intent.getAction());
    Intent asked = chooser ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    if (asked != null && asked.getComponent() == null && MEDIA_ACTIONS.contains(asked.getAction()) && top() != null) {
      media(asked, requestCode);
      return true;
    }
    if (chooser && asked != null) intent = asked; // the chooser opens the app that takes the wrapped intent
    ComponentName component = intent.getComponent();
    if (component == null) {
      // As the phone's resolver: an intent with no action, data or type matches no intent filter.
      ResolveInfo info = intent.getAction() == null && intent.getData() == null && intent.getType() == null
          ? null : app.getPackageManager().resolveActivity(intent, 0);
      if (info == null && chooser) {
        System.out.println("run: the chooser lists no app for " + intent);
        return true;
      } else if (info == null) {
        fail("no Activity in the manifest answers " + intent);
        return false;
      }
      component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }
    if (!component.getPackageName().equals(app.getPackageName())) {
      System.out.println("run: started outside the program: " + intent);
      return true;
    }
    String name = component.getClassName();
    Class<? extends Activity> type;
    try {
      type = Class.forName(name, false, app.getClassLoader()).asSubclass(Activity.class);
    } catch (ClassNotFoundException | NoClassDefFoundError e) {
      fail("Activity " + name + " is not in the build (buildsupport/excluded-sources.txt)");
      return false;
    }
    ResolveInfo declared = app.getPackageManager().resolveActivity(new Intent().setComponent(component), 0);
    int mode = declared == null ? ActivityInfo.LAUNCH_MULTIPLE : declared.activityInfo.launchMode;
    Screen existing = null;
    for (Screen screen : stack) {
      if (screen.activity().getClass() == type && !screen.activity().isFinishing()) {
        existing = screen;
        break;
      }
    }
    if (existing != null && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
        || mode == ActivityInfo.LAUNCH_SINGLE_TOP && existing == stack.peek())) {
      // As the phone's: the screens above it finish, and it comes forward with the intent (onNewIntent), then resumes.
      boolean shown = existing == stack.peek();
      if (shown) existing.controller.pause();
      while (stack.peek() != existing) {
        stack.peek().activity().finish();
        Screen above = stack.pop();
        close(above, stack.peek() == existing);
      }
      existing.controller.newIntent(intent).resume();
      if (!shown) existing.controller.windowFocusChanged(true);
      System.out.println("run: brings forward " + name);
      return true;
    }
    Screen below = stack.peek();
    // The top screen's window has the focus (keys from the keyboard go to it), as on a phone.
    if (below != null && !below.activity().isFinishing()) below.controller.windowFocusChanged(false).pause().stop();
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
    try {
      controller.setup().windowFocusChanged(true);
    } catch (Throwable t) {
      fail(name + " stops in its start: " + describe(t));
      if (below != null && !below.activity().isFinishing()) below.controller.restart().resume().windowFocusChanged(true);
      return false;
    }
    stack.push(new Screen(controller, requestCode));
    System.out.println("run: shows " + name);
    return true;
  }

  /** Runs a Service of the program that was started: created once, then each start reaches it (it runs until the run ends). */
  private void runService(Intent intent) {
    ComponentName component = intent.getComponent();
    if (component == null) {
      ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
      if (info == null) return;
      component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }
    try {
      Class<? extends Service> type =
          Class.forName(component.getClassName(), false, app.getClassLoader()).asSubclass(Service.class);
      ServiceController<? extends Service> running = services.get(type);
      if (running == null) {
        running = Robolectric.buildService(type, intent).create();
        services.put(type, running);
        System.out.println("run: service " + component.getClassName());
      }
      running.withIntent(intent).startCommand(0, services.size());
    } catch (Throwable t) {
      fail("service " + component.getClassName() + " stops in its start: " + describe(t));
    }
  }

  /** Runs what is due on the main thread, opens the Activities started, closes those finished. */
  private void settle() {
    ShadowApplication shadowApp = shadowOf(app);
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    for (int round = 0; round < 20; round++) {
      // Bounded: a view that posts itself again at once (a refresh header's animation) never lets idle() end.
      for (int task = 0; task < 10000 && !main.isIdle(); task++) main.runOneTask();
      List<ShadowActivity.IntentForResult> started = new ArrayList<>();
      for (ShadowActivity.IntentForResult s; (s = shadowApp.getNextStartedActivityForResult()) != null; ) {
        started.add(0, s);
      }
      shadowApp.clearNextStartedActivities();
      for (ShadowActivity.IntentForResult s : started) open(s.intent, s.requestCode);
      boolean ranService = false;
      for (Intent s; (s = shadowApp.getNextStartedService()) != null; ranService = true) runService(s);
      if (started.isEmpty() && !ranService && !closeFinished()) break;
    }
    List<Toast> shown = shadowOf(app).getShownToasts();
    while (shown.size() > toasts) {
      Toast toast = shown.get(toasts++);
      // A toast drawn with its own view shows the texts of that view.
      String text = toast.getView() == null ? ReflectionHelpers.getField(shadowOf(toast), "text") : String.join(" ", texts(toast.getView()));
      System.out.println("run: toast \"" + text + "\"");
    }
  }

  private boolean closeFinished() {
    boolean closed = false;
    for (Iterator<Screen> it = stack.iterator(); it.hasNext(); ) {
      Screen screen = it.next();
      if (!screen.activity().isFinishing()) continue;
      boolean wasTop = screen == stack.peek();
      it.remove();
      closed = true;
      close(screen, wasTop);
      Screen top = stack.peek();
      if (top != null && wasTop) top.controller.resume().windowFocusChanged(true);
    }
    if (closed && stack.isEmpty()) System.out.println("run: the program closed its last screen");
    return closed;
  }

  /**
   * Ends a finished screen taken off the stack; the screen now on top restarts first when it comes forward
   * ({@code restart}: onRestart, onStart), then gets its result when it asked for one, as on a phone.
   */
  private void close(Screen screen, boolean restart) {
    ShadowActivity child = shadowOf(screen.activity());
    screen.controller.pause().stop().destroy();
    System.out.println("run: closed " + screen.activity().getClass().getName());
    Screen top = stack.peek();
    if (top != null && restart) top.controller.restart();
    if (top != null && screen.requestCode >= 0) {
      shadowOf(top.activity()).callOnActivityResult(screen.requestCode, child.getResultCode(), child.getResultIntent());
    }
  }

  // ---- commands

  /** A finger's tap: down and up on the view (see {@link #centre}), as the touch screen sends them. */
  private void tap(String what) {
    if (tapNotification(what)) return;
    View view = find(what);
    if (view != null) touch(view, 0, 0, 0);
  }

  private void longtap(String what) {
    View view = find(what);
    if (view != null) touch(view, 0, 0, 1000);
  }

  /** A finger drawn across the view in the way it names (left: from right to left), as a swipe of the screen. */
  private void swipe(String what, String way) {
    View view = find(what);
    if (view == null) return;
    float w = view.getWidth() * 0.6f, h = view.getHeight() * 0.6f;
    switch (way) {
      case "left": touch(view, -w, 0, 0); break;
      case "right": touch(view, w, 0, 0); break;
      case "up": touch(view, 0, -h, 0); break;
      case "down": touch(view, 0, h, 0); break;
      default: fail("swipe <id-name> left|right|up|down");
    }
  }

  /**
   * A finger on the window that shows {@code view} (a dialog over it takes the touch instead): down, held
   * {@code holdMs}, drawn by (dx, dy) in ten moves, up; the finger starts where {@link #centre} has it, or half the way
   * back from there when drawn. The phone's clock runs on meanwhile.
   */
  private void touch(View view, float dx, float dy, long holdMs) {
    View root = view.getRootView();
    int[] at = centre(view);
    List<View> windows = windows();
    View over = windows.get(modal(windows));
    if (windows.indexOf(root) < windows.indexOf(over)) {
      // Under a dialog: its window takes the touch where the finger is on the screen (outside it, mostly).
      System.out.println("run: the view lies under a dialog's window, which takes the touch");
      int[] from = corner(root), to = corner(over);
      at = new int[] {at[0] + from[0] - to[0], at[1] + from[1] - to[1]};
      root = over;
    } else if (at[0] < 0 || at[1] < 0 || at[0] >= root.getWidth() || at[1] >= root.getHeight() || !reached(view)) {
      // Below the fold (or under a bar at the edge): the user scrolls it well into view first.
      int margin = root.getHeight() / 3;
      view.requestRectangleOnScreen(new Rect(0, -margin, view.getWidth(), view.getHeight() + margin), true);
      settle();
      at = centre(view);
    }
    float x = at[0] - dx / 2, y = at[1] - dy / 2;
    long down = SystemClock.uptimeMillis();
    send(root, down, MotionEvent.ACTION_DOWN, x, y);
    pass(holdMs);
    for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(10));
      send(root, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
    }
    send(root, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    pass(400);
  }

  /**
   * Where a finger touches the view, in its window: on a text view where its text stands (the middle of its first
   * line), else at the view's centre.
   */
  private static int[] centre(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    Layout layout = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getLayout() : null;
    if (layout == null) return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    TextView text = (TextView) view;
    int x = text.getTotalPaddingLeft() - text.getScrollX() + (int) (layout.getLineLeft(0) + layout.getLineRight(0)) / 2;
    int y = text.getTotalPaddingTop() - text.getScrollY() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2;
    return new int[] {at[0] + Math.max(0, Math.min(x, view.getWidth() - 1)),
        at[1] + Math.max(0, Math.min(y, view.getHeight() - 1))};
  }

  /** Where a window's top-left corner stands on the screen, as the window manager places it by its gravity. */
  private int[] corner(View root) {
    WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
    View decor = top().getWindow().getDecorView();
    Rect screen = new Rect(0, 0, decor.getWidth(), decor.getHeight()), placed = new Rect();
    Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), screen, params.x, params.y, placed);
    return new int[] {placed.left, placed.top};
  }

  private static void send(View root, long downTime, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
    root.dispatchTouchEvent(event);
    event.recycle();
  }

  /** The phone's clock runs on by {@code ms}, and what falls due meanwhile runs. */
  private void pass(long ms) {
    for (; ms > 0; ms -= 50) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(50));
      settle();
      frame();
    }
  }

  /** A frame: each window draws itself, as the phone's display has it do, so scrolls driven by drawing move on. */
  private void frame() {
    if (stack.isEmpty()) return;
    for (View root : windows()) {
      if (root.getWidth() > 0 && root.getHeight() > 0) {
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
      }
    }
  }

  /**
   * {@code type <id-name>[#N] <text>}: the text goes into the (N-th) shown field with that id, or into the text field
   * inside the view with that id; the cursor stands at the end of what the field then holds.
   */
  private void type(String id, String text) {
    View view = find(id);
    if (view != null && !(view instanceof TextView)) view = field(view);
    if (view instanceof TextView) {
      view.requestFocus();
      ((TextView) view).setText(text);
      if (view instanceof EditText) ((EditText) view).setSelection(((EditText) view).length());
    } else if (view != null) {
      fail(id + " is a " + view.getClass().getName() + " with no text field inside");
    }
  }

  /** The first shown text field inside the view, depth first; else the view itself. */
  private static View field(View view) {
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View child = ((ViewGroup) view).getChildAt(i);
      View inner = child.isShown() ? field(child) : null;
      if (inner instanceof EditText) return inner;
    }
    return view;
  }

  /**
   * {@code key back|enter}: the key goes to the topmost window. Enter in a focused text field is the keyboard's action
   * key: the field's action (search, done...; done when it names none) goes to its editor-action listener.
   */
  private void key(String name) {
    if (top() == null) return;
    List<View> windows = windows();
    View root = windows.get(windows.size() - 1);
    int code;
    if ("back".equals(name)) {
      code = KeyEvent.KEYCODE_BACK;
    } else if ("enter".equals(name)) {
      View focus = root.findFocus();
      if (focus instanceof EditText && (((EditText) focus).getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
        int action = ((EditText) focus).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        ((EditText) focus).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        return;
      }
      code = KeyEvent.KEYCODE_ENTER;
    } else {
      fail("key back|enter");
      return;
    }
    long down = SystemClock.uptimeMillis();
    root.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
    root.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
  }

  /** {@code back}: the topmost window takes it: a dialog shown over the visible screen, else that screen. */
  private void back() {
    if (top() == null) return;
    List<View> windows = windows();
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.isShowing() && dialog.getWindow().getDecorView() == windows.get(windows.size() - 1)) {
        dialog.onBackPressed();
        return;
      }
    }
    top().onBackPressed();
  }

  private void waitFor(double seconds) throws InterruptedException {
    for (long ms = (long) (seconds * 1000); ms > 0; ms -= 100) {
      Thread.sleep(100);
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
      if (fix != null && ms % 1000 == 0) sendFix();
      settle();
      frame();
    }
  }

  private void screen() {
    if (top() == null) return;
    System.out.println("== " + top().getClass().getName() + " \"" + top().getTitle() + "\"");
    for (View root : windows()) {
      if (root != top().getWindow().getDecorView()) System.out.println("-- window " + root.getClass().getName());
      print(root);
    }
    printNotifications();
  }

  private void print(View view) {
    if (!view.isShown()) return;
    StringBuilder line = new StringBuilder();
    String id = idName(view.getId());
    if (id != null) line.append('#').append(id).append(' ');
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? "[x] " : "[ ] ");
      if (text.getText().length() > 0) line.append('"').append(text.getText()).append("\" ");
      else if (text.getHint() != null) line.append("(hint \"").append(text.getHint()).append("\") ");
    } else if (view instanceof WebView) {
      line.append("(web ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(") ");
    }
    if (line.length() > 0) System.out.println("  " + line + view.getClass().getSimpleName());
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
    }
  }

  private void shot(String file) throws IOException {
    if (top() == null) return;
    View decor = top().getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(
        Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    for (View root : windows()) {
      if (root != decor) {
        canvas.drawColor(0x80000000);
        canvas.save();
        canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
      }
      root.draw(canvas);
      if (root != decor) canvas.restore();
    }
    try (OutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("run: wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
  }

  private void web() {
    WebView web = webView();
    if (web == null) return;
    String url = shadowOf(web).getLastLoadedUrl();
    if (url == null && shadowOf(web).getLastLoadDataWithBaseURL() != null) {
      url = "data with base URL " + shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
    }
    System.out.println("run: web " + url);
  }

  /** {@code link <url>}: the user taps a link to the URL on the visible page; the WebView's client may take it. */
  private void link(String url) {
    WebView web = webView();
    if (web == null) return;
    WebViewClient client = shadowOf(web).getWebViewClient();
    if (client != null && client.shouldOverrideUrlLoading(web, new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return true; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
    })) {
      System.out.println("run: the page's client took the link");
    } else {
      web.loadUrl(url);
      System.out.println("run: the WebView loads the link");
    }
  }

  /**
   * {@code gps <lat> <lng> [<province> <city> <street>]}: the phone has a location fix from now on: Android's
   * location providers report it (again each second of a wait), and the Baidu location stand-in answers with it
   * (the address words are what its service would name there).
   */
  private void gps(List<String> words) {
    if (words.size() < 2) {
      fail("gps <lat> <lng> [<province> <city> <street>]");
      return;
    }
    double lat = Double.parseDouble(words.get(0)), lng = Double.parseDouble(words.get(1));
    fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lng);
    fix.setAccuracy(10);
    sendFix();
    List<String> place = new ArrayList<>(words.subList(2, words.size()));
    while (place.size() < 3) place.add(null);
    LocationClient.setFix(new BDLocation(BDLocation.TypeGpsLocation, lat, lng, place.get(0), place.get(1), place.get(2)));
  }

  private void sendFix() {
    fix.setTime(System.currentTimeMillis());
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
      Location located = new Location(fix);
      located.setProvider(provider);
      locations.simulateLocation(located);
    }
  }

  /**
   * {@code restart}: the program's screens and services end, then its launcher starts again. The data stays, and so
   * does the Application object (the test process goes on) and the stand-in server's state.
   */
  private void restart() {
    for (Screen screen, top = stack.peek(); (screen = stack.poll()) != null; ) {
      screen.activity().finish();
      if (screen == top) screen.controller.pause().stop();
      screen.controller.destroy();
    }
    for (ServiceController<? extends Service> service : services.values()) service.destroy();
    services.clear();
    System.out.println("run: the program ended");
    settle();
    if (launch()) settle();
  }

  private static final String CROP = "com.android.camera.action.CROP";
  private static final List<String> MEDIA_ACTIONS =
      Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE, CROP);

  /**
   * The phone's gallery, camera or crop answers: the next of its pictures (the video when a video is asked for); the
   * crop cuts the picture it is given to the asked size.
   */
  private void media(Intent asked, int requestCode) {
    Intent result = new Intent();
    String type = String.valueOf(asked.getType()) + asked.getData();
    File file = CROP.equals(asked.getAction()) ? fileOf(asked.getData()) : Gallery.next(type.contains("video"));
    if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()) || CROP.equals(asked.getAction())) {
      Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      Bitmap picture;
      try (InputStream in = new FileInputStream(file)) {
        picture = BitmapFactory.decodeStream(in);
      } catch (IOException e) {
        fail("the " + (CROP.equals(asked.getAction()) ? "crop" : "camera") + " cannot read " + file + ": " + e);
        return;
      }
      if (CROP.equals(asked.getAction()) && asked.getIntExtra("outputX", 0) > 0 && asked.getIntExtra("outputY", 0) > 0) {
        int w = asked.getIntExtra("outputX", 0), h = asked.getIntExtra("outputY", 0);
        float scale = Math.max(w / (float) picture.getWidth(), h / (float) picture.getHeight());
        Bitmap cut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        canvas.translate((w - picture.getWidth() * scale) / 2, (h - picture.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(picture, 0, 0, null);
        picture = cut;
      }
      try {
        if (output == null) {
          result.putExtra("data", picture);
        } else {
          try (OutputStream out = new FileOutputStream(fileOf(output))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
          }
        }
      } catch (IOException e) {
        fail("the " + (CROP.equals(asked.getAction()) ? "crop" : "camera") + " cannot write " + output + ": " + e);
        return;
      }
      System.out.println("run: the " + (CROP.equals(asked.getAction()) ? "crop cut " + file.getName() : "camera took a picture")
          + (output == null ? "" : " into " + output));
      result.setData(output);
    } else {
      result.setData(Gallery.uri(file));
      System.out.println("run: the gallery gives " + result.getData() + " (" + file.getName() + ")");
    }
    shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, result);
  }

  /** The file behind a URI: its path, the media store's entry, or the app's FileProvider path. */
  private File fileOf(Uri uri) {
    if ("file".equals(uri.getScheme())) return new File(uri.getPath());
    if (MediaStore.AUTHORITY.equals(uri.getAuthority())) return Gallery.files.get((int) ContentUris.parseId(uri) - 1);
    Object paths = ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
        ClassParameter.from(Context.class, app), ClassParameter.from(String.class, uri.getAuthority()));
    return ReflectionHelpers.callInstanceMethod(paths, "getFileForUri", ClassParameter.from(Uri.class, uri));
  }

  /** The phone's media store: three pictures and a five-second video in the camera folder. */
  public static final class Gallery extends PhoneMedia {
    private static final List<File> files = new ArrayList<>();
    private static int picks;

    static void fill() throws IOException {
      File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
      camera.mkdirs();
      int[] colors = {Color.rgb(200, 60, 60), Color.rgb(60, 160, 80), Color.rgb(60, 90, 200)};
      for (int i = 0; i < colors.length; i++) {
        File picture = new File(camera, "IMG_000" + (i + 1) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colors[i]);
        try (OutputStream out = new FileOutputStream(picture)) {
          bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        files.add(picture);
      }
      File video = new File(camera, "VID_0001.mp4");
      Files.write(video.toPath(), new byte[1024]);
      files.add(video);
      ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
      ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
      ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    static File next(boolean video) {
      List<File> kind = new ArrayList<>();
      for (File file : files) {
        if (isVideo(file) == video) kind.add(file);
      }
      return kind.get(video ? 0 : picks++ % kind.size());
    }

    static Uri uri(File file) {
      Uri table = isVideo(file) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      return ContentUris.withAppendedId(table, files.indexOf(file) + 1);
    }

    private static boolean isVideo(File file) {
      return file.getName().endsWith(".mp4");
    }

    /** The rows of the table the URI names (images, video, or all files), or the one row it names by its id. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      String[] columns = projection != null ? projection : new String[] {MediaStore.MediaColumns._ID,
          MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH,
          MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION};
      MatrixCursor rows = new MatrixCursor(columns);
      String last = uri.getLastPathSegment();
      long only = last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
      for (File file : files) {
        long id = files.indexOf(file) + 1;
        boolean video = isVideo(file);
        if (only >= 0 ? id != only : uri.getPath().contains("/images/") && video || uri.getPath().contains("/video/") && !video) {
          continue;
        }
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) row[i] = column(columns[i], id, file, video);
        rows.addRow(row);
      }
      return rows;
    }

    private static Object column(String name, long id, File file, boolean video) {
      switch (name) {
        case MediaStore.MediaColumns._ID: return id;
        case MediaStore.MediaColumns.DATA: return file.getPath();
        case MediaStore.MediaColumns.DISPLAY_NAME:
        case MediaStore.MediaColumns.TITLE: return file.getName();
        case MediaStore.MediaColumns.MIME_TYPE: return video ? "video/mp4" : "image/jpeg";
        case MediaStore.MediaColumns.SIZE: return file.length();
        case MediaStore.MediaColumns.DATE_ADDED:
        case MediaStore.MediaColumns.DATE_MODIFIED: return file.lastModified() / 1000;
        case MediaStore.MediaColumns.DATE_TAKEN: return file.lastModified();
        case MediaStore.MediaColumns.WIDTH: return 640;
        case MediaStore.MediaColumns.HEIGHT: return 480;
        case MediaStore.MediaColumns.DURATION: return video ? 5000L : null;
        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return "Camera";
        case MediaStore.MediaColumns.BUCKET_ID: return 1;
        case MediaStore.MediaColumns.ORIENTATION: return 0;
        default: return null;
      }
    }

    /** The file of the picture or video the URI names, as the phone's media store opens it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
    }

    /** The media scanner: a file the app names (a camera's output file) joins the gallery. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      if (!"scan_file".equals(method)) return null;
      File file = new File(arg);
      if (!files.contains(file)) files.add(file);
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, uri(file));
      return out;
    }
  }

  /**
   * The phone is on a connected Wi-Fi network, whose NetworkInfo has its type and type name as a phone's has
   * (Robolectric's has no type name). The run tool and the chat tests set it up here.
   */
  public static void wifi(Context context) {
    NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
    ShadowConnectivityManager connectivity =
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    connectivity.setActiveNetworkInfo(wifi);
  }

  private void js(List<String> words) throws Exception {
    WebView web = webView();
    if (web == null) return;
    if (words.size() < 2) {
      fail("js <interface> <method> [args]");
      return;
    }
    Object target = shadowOf(web).getJavascriptInterface(words.get(0));
    if (target == null) {
      fail("the WebView has no JavaScript interface " + words.get(0));
      return;
    }
    List<String> args = words.subList(2, words.size());
    for (Method method : target.getClass().getMethods()) {
      if (!method.getName().equals(words.get(1)) || method.getParameterCount() != args.size()) continue;
      Object[] values = new Object[args.size()];
      for (int i = 0; i < values.length; i++) values[i] = value(method.getParameterTypes()[i], args.get(i));
      method.setAccessible(true);
      try {
        Object result = method.invoke(target, values);
        System.out.println("run: js returned " + (method.getReturnType() == void.class ? "nothing" : result));
      } catch (InvocationTargetException e) {
        fail("js " + words.get(1) + " threw: " + describe(e.getCause()));
      }
      return;
    }
    fail(target.getClass().getName() + " has no method " + words.get(1) + " taking " + args.size() + " argument(s)");
  }

  /** Sends a push: the stand-in push server holds the payload for the program's client id (stubs/server PushRoutes). */
  private void push(String payload) throws IOException {
    HttpURLConnection send = (HttpURLConnection) new URL(System.getProperty("stub.server") + "/push/send").openConnection();
    send.setRequestMethod("POST");
    send.setDoOutput(true);
    try (OutputStream out = send.getOutputStream()) {
      out.write(payload.getBytes(StandardCharsets.UTF_8));
    }
    boolean held = send.getResponseCode() == 200;
    try (InputStream in = held ? send.getInputStream() : send.getErrorStream()) {
      String answer = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
      if (held) System.out.println("run: push held " + answer);
      else fail("push: " + answer);
    }
  }

  /** The posted notifications, each with its title and text, as the phone's shade lists them. */
  private void printNotifications() {
    for (StatusBarNotification posted : notifications()) {
      System.out.println("-- notification \"" + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
          + "\" \"" + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
    }
  }

  private List<StatusBarNotification> notifications() {
    return Arrays.asList(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications());
  }

  /** A tap on the posted notification whose title or text is {@code what}: its intent goes, and it goes away if it auto-cancels. */
  private boolean tapNotification(String what) {
    for (StatusBarNotification posted : notifications()) {
      Notification n = posted.getNotification();
      if (!what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
          && !what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) continue;
      try {
        n.contentIntent.send();
      } catch (PendingIntent.CanceledException e) {
        fail("the notification's intent was cancelled");
      }
      if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(posted.getTag(), posted.getId());
      }
      return true;
    }
    return false;
  }

  // ---- helpers

  private Activity top() {
    if (stack.isEmpty()) {
      fail("no screen is showing");
      return null;
    }
    return stack.peek().activity();
  }

  /** The top Activity's window, then the windows shown over it (dialogs, pop-ups). */
  private List<View> windows() {
    View decor = top().getWindow().getDecorView();
    List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
    List<View> shown = new ArrayList<>();
    shown.add(decor);
    for (View view : all) {
      Activity owner = owner(view.getContext());
      if (view != decor && view.isShown() && (owner == null ? all.indexOf(view) > all.indexOf(decor) : owner == top()
          && view.getLayoutParams() instanceof WindowManager.LayoutParams
          && ((WindowManager.LayoutParams) view.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION)) {
        shown.add(view);
      }
    }
    return shown;
  }

  /** The activity a window's context wraps, so a dialog shown while its activity was being created counts too. */
  private static Activity owner(Context context) {
    while (context instanceof ContextWrapper && !(context instanceof Activity)) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    return context instanceof Activity ? (Activity) context : null;
  }

  /** The topmost window that takes every touch (touch-modal and focusable: a dialog), else the screen's (0). */
  private static int modal(List<View> windows) {
    for (int w = windows.size() - 1; w > 0; w--) {
      int flags = ((WindowManager.LayoutParams) windows.get(w).getLayoutParams()).flags;
      if ((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0
          && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) return w;
    }
    return 0;
  }

  /** {@code <id-name>#N}: the N-th shown view with that id; else as {@link #find(String, int)}. */
  private View find(String what) {
    int hash = what.lastIndexOf('#');
    return hash > 0 && what.substring(hash + 1).matches("\\d+")
        ? find(what.substring(0, hash), Integer.parseInt(what.substring(hash + 1))) : find(what, 0);
  }

  /**
   * The shown view with id name {@code what}, else the one showing the text {@code what}, topmost window first (one
   * under a dialog only when the dialog and the windows over it have none); of several, the first that a finger there
   * reaches (not one under another page); with {@code n} > 0, the n-th shown view with that id.
   */
  private View find(String what, int n) {
    if (top() == null) return null;
    Resources res = app.getResources();
    int id = res.getIdentifier(what, "id", app.getPackageName());
    if (id == 0) id = res.getIdentifier(what, "id", "android");
    List<View> windows = windows();
    int modal = modal(windows);
    // The windows a touch reaches first (the topmost dialog and those over it); then those under it.
    for (int from : modal > 0 ? new int[] {modal, 0} : new int[] {0}) {
      for (int pass = 0; pass < (n > 0 ? 1 : 3); pass++) {
        List<View> found = new ArrayList<>();
        for (int w = windows.size() - 1; w >= from; w--) {
          int before = found.size();
          find(windows.get(w), what, id, pass, found);
          if (n > 0) continue;
          for (View view : found.subList(before, found.size())) {
            if (reached(view)) return view;
          }
          if (found.size() > before) return found.get(before);
        }
        if (n > 0 && found.size() >= n) return found.get(n - 1);
      }
    }
    fail("nothing on the screen has the id or the text \"" + what + "\"" + (n > 0 ? " " + n + " times" : ""));
    return null;
  }

  private static void find(View view, String what, int id, int pass, List<View> found) {
    if (!view.isShown()) return;
    if (pass == 0 && id != 0 && view.getId() == id) found.add(view);
    CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
    if (text != null) {
      String s = text.toString().trim();
      if (pass == 1 && s.equals(what) || pass == 2 && s.toLowerCase().contains(what.toLowerCase())) found.add(view);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) find(group.getChildAt(i), what, id, pass, found);
    }
  }

  /** Whether the view is the one a finger at its centre lands on (the deepest shown view there, or inside it). */
  private static boolean reached(View view) {
    int[] at = centre(view);
    View hit = view.getRootView();
    for (boolean deeper = true; deeper && hit instanceof ViewGroup; ) {
      ViewGroup group = (ViewGroup) hit;
      deeper = false;
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        View child = group.getChildAt(i);
        int[] corner = new int[2];
        child.getLocationInWindow(corner);
        if (child.getVisibility() == View.VISIBLE && at[0] >= corner[0] && at[1] >= corner[1]
            && at[0] < corner[0] + child.getWidth() && at[1] < corner[1] + child.getHeight()) {
          hit = child;
          deeper = true;
          break;
        }
      }
    }
    for (View v = hit; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v == view) return true;
    }
    return false;
  }

  /** The texts a view shows, depth first. */
  private static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
    }
    return texts;
  }

  /** The shown WebView, topmost window first; of several, the first a finger reaches (the page in view). */
  private WebView webView() {
    if (top() == null) return null;
    List<View> windows = windows();
    for (int w = windows.size() - 1; w >= 0; w--) {
      List<WebView> found = new ArrayList<>();
      webViews(windows.get(w), found);
      for (WebView web : found) {
        if (reached(web)) return web;
      }
      if (!found.isEmpty()) return found.get(0);
    }
    fail("no WebView on the screen");
    return null;
  }

  private static void webViews(View view, List<WebView> found) {
    if (!view.isShown()) return;
    if (view instanceof WebView) {
      found.add((WebView) view);
    } else if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) webViews(group.getChildAt(i), found);
    }
  }

  private String idName(int id) {
    if (id == View.NO_ID) return null;
    try {
      return app.getResources().getResourceEntryName(id);
    } catch (Resources.NotFoundException e) {
      return null;
    }
  }

  private static Object value(Class<?> type, String text) {
    if (type == int.class || type == Integer.class) return Integer.valueOf(text);
    if (type == long.class || type == Long.class) return Long.valueOf(text);
    if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
    if (type == double.class || type == Double.class) return Double.valueOf(text);
    if (type == float.class || type == Float.class) return Float.valueOf(text);
    return text;
  }

  /** Words split at spaces; "double quotes" keep spaces in a word. */
  private static List<String> tokens(String line) {
    List<String> words = new ArrayList<>();
    StringBuilder word = null;
    boolean quoted = false;
    for (char c : line.toCharArray()) {
      if (c == '"') {
        quoted = !quoted;
        if (word == null) word = new StringBuilder();
      } else if (Character.isWhitespace(c) && !quoted) {
        if (word != null) words.add(word.toString());
        word = null;
      } else {
        if (word == null) word = new StringBuilder();
        word.append(c);
      }
    }
    if (word != null) words.add(word.toString());
    return words;
  }

  private void fail(String message) {
    failures++;
    System.out.println("run: " + message);
  }

  /** The exception, its causes, and the first frames of the deepest one. */
  private static String describe(Throwable t) {
    StringBuilder s = new StringBuilder(String.valueOf(t));
    Throwable root = t;
    while (root.getCause() != null && root.getCause() != root) {
      root = root.getCause();
      s.append("\n    caused by ").append(root);
    }
    StackTraceElement[] frames = root.getStackTrace();
    for (int i = 0; i < Math.min(8, frames.length); i++) s.append("\n      at ").append(frames[i]);
    return s.toString();
  }
}
