/*
 * Opens CommentDialogFragment on a bare FragmentActivity and drives it through its widgets. Typing
 * enables sendButton, a click sends, and the submit listener receives the sent CommentItemEntity
 * with a success flag. A picked picture is fed in through onActivityResult as the picker would; it
 * must be uploaded before the comment goes out, which the test checks through the returned image
 * URL and width. A reply to a comment the server no longer has comes back with a false flag, and
 * the dialog then stays open with the draft and the button intact. Each test destroys its host
 * activity at the end.
 */
package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.CommentItemEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Writing a comment in the comment dialog: sent to the stand-in, the new comment handed back; a picture is uploaded first. */
@RunWith(ZixunTestRunner.class)
public class CommentDialogTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void aWrittenCommentIsSentAndHandedBack() throws Exception {
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    // Slot 0 takes the returned comment and slot 1 the success flag; an array lets the lambda
    // write them.
    final Object[] outcome = new Object[2];
    CommentDialogFragment dialog = new CommentDialogFragment();
    dialog.setEntityId("31");
    dialog.setEntityType("1");
    dialog.setSubmitListener((result, state, isReply) -> {
      outcome[0] = result;
      outcome[1] = state;
    });
    dialog.show(host.get().getSupportFragmentManager(), "comment");
    // show commits a fragment transaction, so the main looper must run before the dialog's views
    // exist.
    shadowOf(Looper.getMainLooper()).idle();
    // With empty input the send button stays disabled.
    assertFalse(dialog.sendButton.isEnabled());

    dialog.inputView.setText("写得很清楚");
    assertTrue(dialog.sendButton.isEnabled());
    dialog.sendButton.performClick();
    // For up to ten seconds the loop keeps idling the main looper, so callbacks posted to it can
    // run while the request completes.
    long end = System.currentTimeMillis() + 10_000;
    while (outcome[1] == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(Boolean.TRUE, outcome[1]);
    assertEquals("写得很清楚", ((CommentItemEntity) outcome[0]).getContent());
    // A successful send dismisses the dialog.
    assertFalse(dialog.isAdded());
    host.pause().stop().destroy();
  }

  @Test
  public void aPictureAloneIsUploadedThenSent() throws Exception {
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    final CommentItemEntity[] sent = new CommentItemEntity[1];
    CommentDialogFragment dialog = new CommentDialogFragment();
    dialog.setImageSupported(true);
    dialog.setEntityId("31");
    dialog.setEntityType("1");
    dialog.setSubmitListener((result, state, isReply) -> sent[0] = result);
    dialog.show(host.get().getSupportFragmentManager(), "comment");
    shadowOf(Looper.getMainLooper()).idle();

    // what the picker hands back (request 1000)
    File picture = File.createTempFile("comment", ".png");
    // A real 40 by 30 PNG gives the upload an image it can decode; the width 40 is what the sent
    // comment must report later.
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
    ArrayList<String> picked = new ArrayList<>();
    picked.add(picture.getAbsolutePath());
    // Request code 1000 with the urlList extra is how the dialog receives picked pictures; a
    // picture with no text is enough to enable send.
    dialog.onActivityResult(1000, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urlList", picked));
    assertTrue(dialog.sendButton.isEnabled());

    dialog.sendButton.performClick();
    RemoteAwait.until(() -> sent[0] != null);
    assertEquals(1, sent[0].getImageList().size());
    // An upload path in the image URL shows the picture was uploaded before the comment was sent.
    assertTrue(sent[0].getImageList().get(0).getUrl().contains("/uploads/"));
    assertEquals(40, sent[0].getImageList().get(0).getWidth());
    host.pause().stop().destroy();
  }

  @Test
  public void aReplyTheServerRefusesKeepsTheDraftOpen() throws Exception {
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    final Object[] outcome = new Object[2];
    CommentDialogFragment dialog = new CommentDialogFragment();
    dialog.setEntityId("31");
    dialog.setEntityType("1");
    // the comment answered was deleted meanwhile: the stand-in answers 评论不存在
    CommentItemEntity gone = new CommentItemEntity();
    gone.setId("9999");
    gone.setUserId("2");
    // The missing comment 9999 is both parent and target, so this is a reply the server refuses.
    dialog.setParentComment(gone);
    dialog.setTargetComment(gone);
    dialog.setSubmitListener((result, state, isReply) -> {
      outcome[0] = result;
      outcome[1] = state;
    });
    dialog.show(host.get().getSupportFragmentManager(), "comment");
    shadowOf(Looper.getMainLooper()).idle();

    dialog.inputView.setText("同意楼上");
    dialog.sendButton.performClick();
    RemoteAwait.until(() -> outcome[1] != null);
    // Idles once more so the dialog can handle the failure on the main looper before its state is
    // checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Boolean.FALSE, outcome[1]);
    assertEquals("同意楼上", dialog.inputView.getText().toString());
    assertTrue(dialog.isAdded());
    assertTrue(dialog.sendButton.isEnabled());
    host.pause().stop().destroy();
  }
}
