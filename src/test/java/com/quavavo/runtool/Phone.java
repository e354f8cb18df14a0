package com.quavavo.runtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.BufferedReader;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The phone of the run tool: starts the program's Application and launcher, follows each Activity it starts,
 * and carries out the commands of {@code bash run.sh} (see run.sh). Prints "run: ..." lines; counts what fails.
 */
final class Phone {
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
      case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
      case "back": back(); break;
      case "wait": waitFor(Double.parseDouble(rest)); break;
      case "screen": screen(); break;
      case "shot": shot(rest); break;
      case "web": web(); break;
      case "js": js(tokens(rest)); break;
      case "push": push(rest); break;
      default: fail("unknown command " + words[0] + " (tap, type, back, wait, screen, shot, web, js)");
    }
  }

  // ---- Activities

  /** Starts the Activity {@code intent} names; false when it cannot. */
  private boolean open(Intent intent, int requestCode) {
    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && top() != null) {
      // The phone's permission dialog: each permission not granted already is denied, as a user declining does.
      String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
      if (names == null) names = new String[0];
      int[] grants = new int[names.length];
      for (int i = 0; i < names.length; i++) grants[i] = app.checkSelfPermission(names[i]);
      System.out.println("run: permission request answered " + Arrays.toString(names) + " -> " + Arrays.toString(grants));
      top().onRequestPermissionsResult(requestCode, names, grants);
      return true;
    }
    ComponentName component = intent.getComponent();
    if (component == null) {
      ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
      if (info == null) {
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
    Screen below = stack.peek();
    if (below != null && !below.activity().isFinishing()) below.controller.pause().stop();
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
    try {
      controller.setup();
    } catch (Throwable t) {
      fail(name + " stops in its start: " + describe(t));
      if (below != null && !below.activity().isFinishing()) below.controller.restart().resume();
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
    while (ShadowToast.shownToastCount() > toasts) {
      toasts = ShadowToast.shownToastCount();
      System.out.println("run: toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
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
      ShadowActivity child = shadowOf(screen.activity());
      screen.controller.pause().stop().destroy();
      System.out.println("run: closed " + screen.activity().getClass().getName());
      Screen top = stack.peek();
      if (top != null && screen.requestCode >= 0) {
        shadowOf(top.activity()).callOnActivityResult(
            screen.requestCode, child.getResultCode(), child.getResultIntent());
      }
      if (top != null && wasTop) top.controller.restart().resume();
    }
    if (closed && stack.isEmpty()) System.out.println("run: the program closed its last screen");
    return closed;
  }

  // ---- commands

  private void tap(String what) {
    if (tapNotification(what)) return;
    View view = find(what);
    if (view == null) return;
    for (View v = view; v != null; ) {
      ViewParent parent = v.getParent();
      if (parent instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        return;
      }
      if (v.isClickable()) {
        v.performClick();
        return;
      }
      if (parent instanceof RecyclerView) {
        // A row with no click listener of its own: the list's item-touch listeners take a finger's down and up.
        touch((RecyclerView) parent, v.getLeft() + v.getWidth() / 2f, v.getTop() + v.getHeight() / 2f);
        return;
      }
      v = parent instanceof View ? (View) parent : null;
    }
    view.performClick();
  }

  private static void touch(View list, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
    list.dispatchTouchEvent(down);
    list.dispatchTouchEvent(up);
    down.recycle();
    up.recycle();
  }

  private void type(String id, String text) {
    View view = find(id);
    if (view instanceof TextView) {
      view.requestFocus();
      ((TextView) view).setText(text);
    } else if (view != null) {
      fail(id + " is a " + view.getClass().getName() + ", not a text field");
    }
  }

  private void back() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      dialog.onBackPressed();
    } else if (top() != null) {
      top().onBackPressed();
    }
  }

  private void waitFor(double seconds) throws InterruptedException {
    for (long ms = (long) (seconds * 1000); ms > 0; ms -= 100) {
      Thread.sleep(100);
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
      settle();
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

  /** The shown view with id name {@code what}, else the one showing the text {@code what}; topmost window first. */
  private View find(String what) {
    if (top() == null) return null;
    Resources res = app.getResources();
    int id = res.getIdentifier(what, "id", app.getPackageName());
    if (id == 0) id = res.getIdentifier(what, "id", "android");
    List<View> windows = windows();
    for (int pass = 0; pass < 3; pass++) {
      for (int w = windows.size() - 1; w >= 0; w--) {
        View found = find(windows.get(w), what, id, pass);
        if (found != null) return found;
      }
    }
    fail("nothing on the screen has the id or the text \"" + what + "\"");
    return null;
  }

  private static View find(View view, String what, int id, int pass) {
    if (!view.isShown()) return null;
    if (pass == 0 && id != 0 && view.getId() == id) return view;
    CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
    if (text != null) {
      String s = text.toString().trim();
      if (pass == 1 && s.equals(what) || pass == 2 && s.toLowerCase().contains(what.toLowerCase())) return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), what, id, pass);
        if (found != null) return found;
      }
    }
    return null;
  }

  private WebView webView() {
    if (top() == null) return null;
    List<View> windows = windows();
    for (int w = windows.size() - 1; w >= 0; w--) {
      WebView web = webView(windows.get(w));
      if (web != null) return web;
    }
    fail("no WebView on the screen");
    return null;
  }

  private static WebView webView(View view) {
    if (!view.isShown()) return null;
    if (view instanceof WebView) return (WebView) view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        WebView web = webView(group.getChildAt(i));
        if (web != null) return web;
      }
    }
    return null;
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
