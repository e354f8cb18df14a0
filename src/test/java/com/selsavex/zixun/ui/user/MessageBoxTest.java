/*
 * Covers the message box screens against a stub server, as user 1. Lists are read through their
 * BaseQuickAdapter (the unchecked adapter() cast) and waited on with RemoteAwait. Rows are laid
 * out by hand and then clicked. The first test opens a kind's messages and then checks in a fresh
 * box that the kind is read. The second checks that an expired promotion only toasts. The third
 * inserts an interaction message, taps its reply button with touch events, and reads the reply
 * dialog's hint, removing the message in finally.
 */
package com.selsavex.zixun.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.CommentDialogFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.MessageContentEntity;
import com.selsavex.zixun.model.user.MessageTypeEntity;
import com.selsavex.zixun.ui.home.quanzi.AllMessageActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The message box: the kinds with their unread counts, a kind's messages (then read), an expired offer only toasted. */
@RunWith(ZixunTestRunner.class)
public class MessageBoxTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void theKindsShowTheirUnreadCountsAndAKindListsItsMessages() throws Exception {
    MessageActivity box = Robolectric.buildActivity(MessageActivity.class).setup().get();
    BaseQuickAdapter<MessageTypeEntity, ?> kinds = adapter(box.findViewById(R.id.recycle_view));
    // The seed gives the first kind two unread messages; the wait ends once the load has shown
    // them.
    RemoteAwait.until(() -> kinds.getItem(0).getUnreadCount() == 2);
    assertEquals("实名认证提醒", kinds.getItem(0).getLatestMsg());

    // Measure and layout give the list children to click.
    box.findViewById(R.id.recycle_view).measure(0, 0);
    box.findViewById(R.id.recycle_view).layout(0, 0, 1080, 1920);
    ((RecyclerView) box.findViewById(R.id.recycle_view)).getChildAt(0).performClick();
    Intent opened = shadowOf(box).getNextStartedActivity();
    // The first kind opens its message list with type "SYSTEM".
    assertEquals("SYSTEM", opened.getStringExtra("type"));
    MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, opened).setup().get();
    BaseQuickAdapter<MessageContentEntity, ?> messages = adapter(list.findViewById(R.id.recycle_view));
    RemoteAwait.until(() -> messages.getData().size() == 2);
    assertEquals("实名认证提醒", messages.getItem(0).getTitle());
    // The list's header title names the kind.
    assertEquals("系统通知", ((TextView) list.findViewById(android.R.id.title)).getText().toString());

    // A new box after opening the list; opening it marked the kind's messages read.
    MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
    BaseQuickAdapter<MessageTypeEntity, ?> read = adapter(again.findViewById(R.id.recycle_view));
    // A non-empty latest message shows the reload has finished, so the unread count below is the
    // reloaded one.
    RemoteAwait.until(() -> read.getItem(0).getLatestMsg() != null && !read.getItem(0).getLatestMsg().isEmpty());
    assertEquals(0, read.getItem(0).getUnreadCount());
  }

  @Test
  public void anExpiredOfferIsOnlyToasted() throws Exception {
    MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class,
        MessageListActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "PROMOTION")).setup().get();
    RecyclerView view = list.findViewById(R.id.recycle_view);
    BaseQuickAdapter<MessageContentEntity, ?> messages = adapter(view);
    // The seed's promotion list holds one message.
    RemoteAwait.until(() -> messages.getData().size() == 1);
    view.measure(0, 0);
    view.layout(0, 0, 1080, 1920);
    view.getChildAt(0).performClick();
    assertEquals("活动已经结束！", ShadowToast.getTextOfLatestToast());
    // Tapping the expired offer starts nothing.
    assertEquals(null, shadowOf(list).getNextStartedActivity());
  }

  @SuppressWarnings("unchecked")
  private static <T> BaseQuickAdapter<T, ?> adapter(RecyclerView view) {
    return (BaseQuickAdapter<T, ?>) view.getAdapter();
  }

  @Test
  public void aReplyToAnInteractionNamesItsSender() throws Exception {
    // An interaction message to user 1, sent by user 2 named 小林, replying to comment 7001.
    JSONObject message = new JSONObject();
    message.put("user_id", "1");
    message.put("type", "INTERACT");
    message.put("message_type", 1);
    message.put("content", "鞋柜是在哪家定做的？");
    message.put("comment_id", "7001");
    message.put("entity_id", 41);
    message.put("entity_type", 13);
    message.put("sender_id", 2);
    message.put("sender_name", "小林");
    message.put("sender_header_url", "http://img.example/images/cover.png");
    // Inserted before the screen loads, and removed in finally so later tests do not see it.
    server.get().store().insert("zixun_messages", message);
    try {
      AllMessageActivity box = Robolectric.buildActivity(AllMessageActivity.class).setup().get();
      RecyclerView list = box.findViewById(R.id.recycle_view);
      RemoteAwait.until(() -> adapter(list).getData().size() == 1);
      list.measure(0, 0);
      list.layout(0, 0, 1080, 1920);
      // A finger's tap on the row's reply button, as the list's item-touch listener takes it.
      View reply = list.getChildAt(0).findViewById(R.id.tv_reply);
      android.graphics.Rect rect = new android.graphics.Rect();
      reply.getDrawingRect(rect);
      // The reply button's bounds are moved into the list's coordinates, so the touch hits its
      // center.
      list.offsetDescendantRectToMyCoords(reply, rect);
      long now = android.os.SystemClock.uptimeMillis();
      list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
      list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
      shadowOf(android.os.Looper.getMainLooper()).idle();

      CommentDialogFragment dialog = null;
      // Keeps the last CommentDialogFragment among the shown fragments. If there is none, dialog
      // stays null and the next line throws.
      for (Fragment shown : box.getSupportFragmentManager().getFragments()) {
        if (shown instanceof CommentDialogFragment) dialog = (CommentDialogFragment) shown;
      }
      TextView input = dialog.getDialog().findViewById(R.id.customer_view1);
      // The input's hint names the sender of the message being answered.
      assertEquals("回复 小林：", input.getHint().toString());
    } finally {
      server.get().store().remove("zixun_messages", message);
    }
  }
}
