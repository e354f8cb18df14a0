/*
 * Drives ArticleCommentActivity and CommentDetailActivity for article "31" (buildIntent with 2 and
 * "31") against the StubServerRule server, with user 1 signed in by the SignedIn rule. The first
 * test waits for the two comments to load, likes the second, and opens a thread on the first. It
 * builds CommentDetailActivity from the intent the list screen started for a result. The second
 * test feeds results back through receiveResult and checks that only the comment opened last takes
 * the returned reply count. Each test tears down its controllers with pause, stop and destroy.
 */
package com.selsavex.zixun.ui.article;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.CommentItemEntity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** An article's comment screen: the list from the stand-in, liking one, a comment's thread. */
@RunWith(ZixunTestRunner.class)
public class ArticleCommentScreenTest {

  /**
   * A class rule gives all tests of the class one server, so state a test leaves there, such as a
   * like, can still be present when the next test runs.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void commentsLoadALikeCountsAndAThreadOpens() throws Exception {
    ActivityController<ArticleCommentActivity> list = Robolectric.buildActivity(ArticleCommentActivity.class,
        ArticleCommentActivity.buildIntent(org.robolectric.RuntimeEnvironment.getApplication(), 2, "31")).setup();
    ArticleCommentActivity screen = list.get();
    // Loading is asynchronous, so the test waits until the screen's list holds both comments
    // before it reads them.
    RemoteAwait.until(() -> screen.comments.size() == 2);
    CommentItemEntity hot = screen.comments.get(0);
    assertEquals("鞋柜做到顶很实用", hot.getContent());

    CommentItemEntity other = screen.comments.get(1);
    // The count is read before the like so the test can check that it rose by exactly one once
    // isHasSupported turns true.
    int likes = other.getSupportCount();
    screen.supportComment(other, 1);
    RemoteAwait.until(other::isHasSupported);
    assertEquals(likes + 1, other.getSupportCount());

    screen.openCommentDetail(hot, 0);
    // openCommentDetail starts the thread for a result. Robolectric records that intent instead of
    // launching it, so the detail screen is built from the recorded intent by hand.
    Intent thread = shadowOf(screen).getNextStartedActivityForResult().intent;
    ActivityController<CommentDetailActivity> detail = Robolectric.buildActivity(CommentDetailActivity.class, thread).setup();
    CommentDetailActivity replies = detail.get();
    RemoteAwait.until(() -> !replies.comments.isEmpty());
    // The thread's first row must be the comment that was opened, matched by id.
    assertEquals(hot.getId(), replies.comments.get(0).getId());

    // The detail screen is destroyed before the list screen that started it.
    detail.pause().stop().destroy();
    list.pause().stop().destroy();
  }

  @Test
  public void aThreadsRepliesCountOnTheCommentLastOpened() throws Exception {
    ActivityController<ArticleCommentActivity> list = Robolectric.buildActivity(ArticleCommentActivity.class,
        ArticleCommentActivity.buildIntent(org.robolectric.RuntimeEnvironment.getApplication(), 2, "31")).setup();
    ArticleCommentActivity screen = list.get();
    RemoteAwait.until(() -> screen.comments.size() == 2);
    CommentItemEntity hot = screen.comments.get(0);
    CommentItemEntity liked = screen.comments.get(1);
    // The like is made only when the comment is not liked yet, so the test works whether or not an
    // earlier test already liked it on the shared server.
    if (!liked.isHasSupported()) {
      screen.supportComment(liked, 1);
      RemoteAwait.until(liked::isHasSupported);
    }
    int hotReplies = hot.getReplyCount();

    // A comment not liked is opened and left as it was; then the liked one is opened and answered.
    screen.openCommentDetail(hot, 0);
    // The first thread is answered with RESULT_CANCELED and no data, which must leave the hot
    // comment's counts as they were.
    shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    screen.openCommentDetail(liked, 1);
    // The result reports the thread as liked and answered, with a reply count one above the
    // current one: a comment with 2 replies gets 3.
    Intent answered = new Intent()
        .putExtra("return_support_state", 1)
        .putExtra("return_support_count", liked.getSupportCount())
        .putExtra("return_reply_state", 1)
        .putExtra("return_reply_count", liked.getReplyCount() + 1);
    // This is read before the result arrives, because handling the result updates liked in place.
    int likedReplies = liked.getReplyCount();
    shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answered);
    assertEquals(likedReplies + 1, liked.getReplyCount());
    // The cancelled comment keeps its count, which shows the OK result was applied to the comment
    // opened last and not the first one.
    assertEquals(hotReplies, hot.getReplyCount());

    list.pause().stop().destroy();
  }
}
