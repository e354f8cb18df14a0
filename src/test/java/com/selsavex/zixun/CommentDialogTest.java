package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.CommentItemEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Writing a comment on an article in the comment dialog: sent to the stand-in, the new comment handed back. */
@RunWith(ZixunTestRunner.class)
public class CommentDialogTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aWrittenCommentIsSentAndHandedBack() throws Exception {
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    final Object[] outcome = new Object[2];
    CommentDialogFragment dialog = new CommentDialogFragment();
    dialog.setEntityId("31");
    dialog.setEntityType("1");
    dialog.setSubmitListener((result, state, isReply) -> {
      outcome[0] = result;
      outcome[1] = state;
    });
    dialog.show(host.get().getSupportFragmentManager(), "comment");
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.sendButton.isEnabled());

    dialog.inputView.setText("写得很清楚");
    assertTrue(dialog.sendButton.isEnabled());
    dialog.sendButton.performClick();
    long end = System.currentTimeMillis() + 10_000;
    while (outcome[1] == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(Boolean.TRUE, outcome[1]);
    assertEquals("写得很清楚", ((CommentItemEntity) outcome[0]).getContent());
    assertFalse(dialog.isAdded());
    host.pause().stop().destroy();
  }
}
