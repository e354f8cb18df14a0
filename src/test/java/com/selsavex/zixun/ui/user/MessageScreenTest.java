package com.selsavex.zixun.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.MessageContentEntity;
import com.selsavex.zixun.model.user.MessageTypeEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The message centre: each type's latest message and unread count from the server; a type opens its messages, ten a page. */
@RunWith(ZixunTestRunner.class)
public class MessageScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void typesThenTheMessagesOfOne() throws Exception {
    ActivityController<MessageActivity> centerScreen = Robolectric.buildActivity(MessageActivity.class).setup();
    MessageActivity center = centerScreen.get();
    RecyclerView types = center.findViewById(R.id.recycle_view);
    @SuppressWarnings("unchecked")
    List<MessageTypeEntity> rows = ((BaseQuickAdapter<MessageTypeEntity, ?>) types.getAdapter()).getData();
    waitFor(() -> rows.get(0).getLastTime() != null && !rows.get(0).getLastTime().isEmpty());
    assertEquals("SYSTEM", rows.get(0).getType());
    assertEquals("系统通知 12", rows.get(0).getLatestMsg());
    assertEquals(3, rows.get(0).getUnreadCount());
    assertEquals(0, rows.get(2).getUnreadCount());

    types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    types.layout(0, 0, 1080, 1920);
    types.findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent open = shadowOf(center).getNextStartedActivity();
    assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());

    ActivityController<MessageListActivity> listScreen = Robolectric.buildActivity(MessageListActivity.class, open).setup();
    MessageListActivity list = listScreen.get();
    RecyclerView messages = list.findViewById(R.id.recycle_view);
    @SuppressWarnings("unchecked")
    List<MessageContentEntity> page = ((BaseQuickAdapter<MessageContentEntity, ?>) messages.getAdapter()).getData();
    waitFor(() -> !page.isEmpty());
    assertEquals(10, page.size());
    assertEquals("系统通知 12", page.get(0).getTitle());
    listScreen.pause().stop().destroy();
    centerScreen.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idle();
  }
}
