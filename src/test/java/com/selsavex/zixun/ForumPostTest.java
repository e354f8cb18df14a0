/*
 * Tests the forum's presenters and the post screen against the store, signed in as user 1, with
 * one Views object playing every screen contract the presenters need. Most tests call a presenter
 * through RemoteAwait.await, then check both the returned entity and the stored rows. The screen
 * tests build PostDetailActivity, lay its list out at a fixed size and act on real views. Tests
 * that add rows or change seeded ones undo this in finally blocks, because the store is shared by
 * the whole class and later tests count rows; Views.post likewise goes back to 201.
 */
package com.selsavex.zixun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.community.CommunityDetailEntity;
import com.selsavex.zixun.model.forum.InfoForumCollectResponseEntity;
import com.selsavex.zixun.model.forum.InfoForumEntity;
import com.selsavex.zixun.model.forum.InfoForumResponseEntity;
import com.selsavex.zixun.model.post.PostDetailEntity;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.quanzi.InteractUnreadEntity;
import com.selsavex.zixun.ui.post.PostDetailActivity;
import com.selsavex.zixun.ui.post.fragment.base.BasePostPageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The forum's posts: a moderator's tools and review queue, a post's page, writing and the drafts box, a post's poll and comments, my forum (my posts with their likes, editable), the unread badge. */
@RunWith(ZixunTestRunner.class)
public class ForumPostTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  private final Store store = server.get().store();
  /**
   * The fields of this Views instance are how tests steer the presenters (vote, post) and read
   * their callbacks (liked).
   */
  private final Views view = new Views();

  @Test
  public void aModeratorTopsAndSinksAPostAndReadsTheReviewQueue() throws Exception {
    final PostManageApi manage = new PostManageApi(view);
    // status(id, 1) turns the flag on: post 201 is topped and post 202 sunk, and both flags are
    // then read back from their rows.
    assertTrue(RemoteAwait.<BaseEntity>await(l -> manage.updateTopStatus(status("201", 1), l)).isSuccess());
    assertTrue(RemoteAwait.<BaseEntity>await(l -> manage.updateDownStatus(status("202", 1), l)).isSuccess());
    assertEquals(1, store.find("zixun_posts", "id", "201").getIntValue("top"));
    assertEquals(1, store.find("zixun_posts", "id", "202").getIntValue("down"));

    final PostPresenter queue = new PostPresenter(view);
    // The review queue holds only post 202, the post that waits for audit; the audit test resets
    // it to audit_status 0 afterwards.
    PostListEntity waiting = RemoteAwait.<PostListEntity>await(l -> queue.loadList(l));
    assertEquals(1, waiting.getRecords().size());
    assertEquals("202", waiting.getRecords().get(0).getId());
  }

  @Test
  public void movingToAnUnknownCommunityOrWithoutTheRightIsRefused() throws Exception {
    final PostManageApi manage = new PostManageApi(view);
    HashMap<String, Object> move = status("201", 1);
    move.put("community_new_id", "99");
    // Community 99 doesn't exist, so the move is refused and post 201 stays in community 1.
    assertFalse(RemoteAwait.<BaseEntity>await(l -> manage.moveToCommunity(move, l)).isSuccess());
    assertEquals("1", store.find("zixun_posts", "id", "201").getString("community_new_id"));

    JSONObject moderator = store.find("zixun_moderators", "user_id", "1");
    // Removing user 1's moderator row takes away the right to lock; the finally puts the same row
    // back for the other tests.
    store.remove("zixun_moderators", moderator);
    try {
      BaseEntity refused = RemoteAwait.<BaseEntity>await(l -> manage.updateLockStatus(status("201", 1), l));
      assertFalse(refused.isSuccess());
      // A refused lock leaves the row with no lock field at all.
      assertNull(store.find("zixun_posts", "id", "201").get("lock"));
    } finally {
      store.insert("zixun_moderators", moderator);
    }
  }

  @Test
  public void aPostIsSavedAsDraftListedAndDeleted() throws Exception {
    final PostPresenter2 writer = new PostPresenter2(view);
    HashMap<String, Object> post = new HashMap<>();
    post.put("title", "卧室改造");
    // content is a list of typed blocks, and text builds a type 1 block that holds words.
    post.put("content", new ArrayList<>(Arrays.asList(text("换了新窗帘"))));
    post.put("status", 1);
    PostListEntity written = RemoteAwait.<PostListEntity>await(l -> writer.savePostDraft(post, l));
    assertTrue(written.isSuccess());
    // The saved row keeps the status 1 it was sent with, and the drafts box below lists it.
    JSONObject saved = store.find("zixun_posts", "title", "卧室改造");
    assertEquals(1, saved.getIntValue("status"));

    final DraftListPresenter drafts = new DraftListPresenter(view);
    PostListEntity box = RemoteAwait.<PostListEntity>await(l -> drafts.fetchDrafts(l));
    // Two drafts: the one just saved and one already in the store.
    assertEquals(2, box.getRecords().size());
    assertTrue(RemoteAwait.<BaseEntity>await(l -> drafts.removeDraft(l, saved.getString("id"))).isSuccess());
    assertNull(store.find("zixun_posts", "title", "卧室改造"));
  }

  @Test
  public void anEmptyPostIsRefused() throws Exception {
    final PostPresenter2 writer = new PostPresenter2(view);
    HashMap<String, Object> post = new HashMap<>();
    // A blank title with no content blocks is refused.
    post.put("title", " ");
    post.put("content", new ArrayList<>());
    assertFalse(RemoteAwait.<BaseEntity>await(l -> writer.savePostDraft(post, l)).isSuccess());
  }

  /** On the post's page, 投票 waits for a choice; a finger's tap on an option's row chooses it, and the vote then shows the results. */
  @Test
  public void aReaderVotesOnceInAPostsPoll() throws Exception {
    // Opens post 201, whose page shows poll 301.
    ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
        PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup();
    try {
      // The post arrives asynchronously; page stays null until the comments fragment has its
      // adapter.
      RemoteAwait.until(() -> page(controller.get()) != null);
      RecyclerView list = page(controller.get()).getRecyclerView();
      // Measuring and laying out by hand at 480 by 20000 px gives the rows real positions, which
      // tap needs to find each centre, and room for the poll and comments to be bound.
      list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 480, 20000);
      RecyclerView options = list.findViewById(R.id.recycler_view1);
      View button = list.findViewById(R.id.bottom_btn);
      // Before a choice is made, the vote button is disabled.
      assertFalse(button.isEnabled());
      tap(options, 1);
      assertTrue(button.isEnabled());
      button.performClick();
      // After the vote, an option row shows a progress bar, the sign that results are on screen.
      RemoteAwait.until(() -> options.getChildAt(1).findViewById(R.id.progress_bar) != null);
      // Option 1 of poll 301 now holds one ticket in the store.
      assertEquals(1, store.find("zixun_polls", "id", "301").getJSONArray("votecontentlist").getJSONObject(1).getIntValue("tickettotal"));
      // The results take no choice.
      tap(options, 0);
      assertFalse(button.isEnabled());
    } finally {
      controller.pause().stop().destroy();
    }
    // A second vote by the same reader, sent through PostCommentPresenter with option 3011
    // supplied by getVoteParams, is refused.
    view.vote = new HashMap<>();
    view.vote.put("vote_content_id", "3011");
    assertFalse(RemoteAwait.<BaseEntity>await(l -> new PostCommentPresenter(view).submitVote(l)).isSuccess());
  }

  /** A post's comments, drawn with their authors, in the order the page's sort switch asks: as written, newest first, or the author's alone. */
  @Test
  public void aPostsCommentsComeInTheOrderAsked() throws Exception {
    JSONObject reader = new JSONObject();
    reader.put("entity_id", "201");
    reader.put("user_id", "9");
    reader.put("user_name", "读者");
    reader.put("content", "阳台做了防水吗");
    // insert gives each row its id; both comments are removed again in the finally.
    store.insert("zixun_comments", reader);
    JSONObject author = new JSONObject();
    author.put("entity_id", "201");
    // User 101 counts as the post's author here, so the author-only sort keeps only this comment.
    author.put("user_id", "101");
    author.put("content", "做了两遍");
    store.insert("zixun_comments", author);
    ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
        PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup();
    try {
      // In the default order the reader's comment comes first, as written.
      RemoteAwait.until(() -> Arrays.asList("阳台做了防水吗", "做了两遍").equals(comments(controller.get())));
      BasePostPageFragment shown = page(controller.get());
      RecyclerView list = shown.getRecyclerView();
      list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 480, 20000);
      int row = 0;
      while (!"阳台做了防水吗".equals(((CommentItemEntity) shown.adapter.getItem(row)).getContent())) row++;
      View comment = list.findViewHolderForAdapterPosition(row + shown.adapter.getHeaderLayoutCount()).itemView;
      assertEquals("读者", ((TextView) comment.findViewById(R.id.text_view3)).getText().toString());

      ViewGroup sortSwitch = shown.getView().findViewById(R.id.tab_layout);
      // Tab 1 lists newest first, which reverses the two comments; tab 2 keeps only the author's
      // comment.
      sortSwitch.getChildAt(1).performClick();
      RemoteAwait.until(() -> Arrays.asList("做了两遍", "阳台做了防水吗").equals(comments(controller.get())));
      sortSwitch.getChildAt(2).performClick();
      RemoteAwait.until(() -> Arrays.asList("做了两遍").equals(comments(controller.get())));
    } finally {
      controller.pause().stop().destroy();
      store.remove("zixun_comments", reader);
      store.remove("zixun_comments", author);
    }
  }

  /** A finger's tap on a list's row: down and up at its centre, through the list. */
  private static void tap(RecyclerView list, int row) {
    View view = list.getChildAt(row);
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      // Down and up both land on the row's centre in the list's coordinates: its x and y plus half
      // its width and height.
      list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getX() + view.getWidth() / 2f, view.getY() + view.getHeight() / 2f, 0));
    }
  }

  /** The post page's first page of comments (null before the post came). */
  private static BasePostPageFragment page(PostDetailActivity screen) {
    // The screen may hold several fragments; only a BasePostPageFragment with an adapter has
    // loaded the post.
    for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof BasePostPageFragment && ((BasePostPageFragment) fragment).adapter != null) return (BasePostPageFragment) fragment;
    }
    return null;
  }

  /** The comment rows the post page lists, by their words. */
  private static List<String> comments(PostDetailActivity screen) {
    List<String> words = new ArrayList<>();
    BasePostPageFragment page = page(screen);
    for (Object item : page == null ? new ArrayList<>() : page.adapter.getData()) {
      // Only rows of item type 1 are counted as comments; rows of other types are skipped.
      if (((CommentItemEntity) item).getItemType() == 1) words.add(((CommentItemEntity) item).getContent());
    }
    return words;
  }

  @Test
  public void onlyOnesOwnCommentIsDeleted() throws Exception {
    final PostCommentPresenter comments = new PostCommentPresenter(view);
    JSONObject others = new JSONObject();
    others.put("entity_id", "201");
    others.put("user_id", "9");
    others.put("content", "不错");
    store.insert("zixun_comments", others);
    HashMap<String, Object> params = new HashMap<>();
    // insert set the row's id; user 9 wrote the comment, not the signed-in user 1, so the delete
    // is refused and the row stays.
    params.put("comment_id", others.get("id"));
    assertFalse(RemoteAwait.<BaseEntity>await(l -> comments.deleteComment(params, l)).isSuccess());
    assertNotNull(store.find("zixun_comments", "id", others.get("id")));
  }

  @Test
  public void aWaitingPostOpensOnceAModeratorLetsItThrough() throws Exception {
    final PostDetailPresenter screen = new PostDetailPresenter(view);
    final PostManageApi manage = new PostManageApi(view);
    view.post = "202";
    try {
      // Post 202 waits for audit, so its detail can't be read; auditPost refuses status 3, accepts
      // status 1, and after that the detail loads.
      assertFalse(RemoteAwait.<PostDetailEntity>await(l -> screen.getPostDetail(l)).isSuccess());
      assertFalse(RemoteAwait.<BaseEntity>await(l -> manage.auditPost(status("202", 3), l)).isSuccess());
      assertTrue(RemoteAwait.<BaseEntity>await(l -> manage.auditPost(status("202", 1), l)).isSuccess());
      PostDetailEntity detail = RemoteAwait.<PostDetailEntity>await(l -> screen.getPostDetail(l));
      assertEquals("水电验收要点", detail.getDetail().getTitle());
      assertEquals("1", detail.getDetail().getMaster().getId());
    } finally {
      view.post = "201";
      // Puts post 202 back to waiting (audit_status 0), so the review queue test still finds it.
      store.find("zixun_posts", "id", "202").put("audit_status", 0);
    }
  }

  @Test
  public void aCommunityCountsItsVisiblePostsAndTakesALike() throws Exception {
    final CommunityPresenter community = new CommunityPresenter(view);
    CommunityDetailEntity page = RemoteAwait.<CommunityDetailEntity>await(l -> community.loadCommunityDetail("1", l));
    assertEquals("装修日记", page.getTitle());
    // Community 1 counts one visible post as its notes.
    assertEquals(1, page.getNoteCount());
    assertFalse(page.isHasCollected());
    HashMap<String, Object> like = new HashMap<>();
    like.put("entity_id", "1");
    // entity_type 14 marks the like as a like of a community; the outcome reaches the view through
    // setLiked.
    like.put("entity_type", 14);
    community.likeCommunity(like);
    RemoteAwait.until(() -> Boolean.TRUE.equals(view.liked));
    // The like shows up as isHasCollected on the reloaded community.
    assertTrue(RemoteAwait.<CommunityDetailEntity>await(l -> community.loadCommunityDetail("1", l)).isHasCollected());
    community.unlikeCommunity(like);
    RemoteAwait.until(() -> Boolean.FALSE.equals(view.liked));
  }

  @Test
  public void myForumShowsMyLevelMyPostsAndWhatICollected() throws Exception {
    // Adds a post by user 1, a collect of post 201 and one like of the new post by user 9; the
    // finally removes all three.
    JSONObject mine = new JSONObject();
    mine.put("user_id", "1");
    mine.put("title", "新家开工");
    mine.put("status", 2);
    store.insert("zixun_posts", mine);
    JSONObject collect = new JSONObject();
    collect.put("user_id", "1");
    collect.put("entity_id", "201");
    collect.put("entity_type", "13");
    store.insert("zixun_collects", collect);
    JSONObject like = new JSONObject();
    like.put("entity_id", mine.getString("id"));
    like.put("count", 1);
    like.put("voters", new com.alibaba.fastjson.JSONArray(new ArrayList<>(Arrays.asList("9"))));
    store.insert("zixun_votes", like);
    try {
      final ForumPresenter forum = new ForumPresenter(view);
      InfoForumEntity info = RemoteAwait.<InfoForumResponseEntity>await(l -> forum.fetchForumInfo(l)).getMyCircleInfo();
      assertEquals("Lv2", info.getLevel());
      assertEquals(380, info.getNextLevelCoins());
      assertEquals(1, info.getHonorCount());
      PostListEntity posts = RemoteAwait.<PostListEntity>await(l -> forum.fetchPostList(view.buildRequestParams(), l));
      assertEquals(1, posts.getRecords().size());
      assertEquals("新家开工", posts.getRecords().get(0).getTitle());
      InfoForumCollectResponseEntity collected =
          RemoteAwait.<InfoForumCollectResponseEntity>await(l -> forum.fetchCollects(view.buildRequestParams(), l));
      // The collected record's id comes back as the number 201, while the stored entity_id is the
      // string "201".
      assertEquals(201, collected.getRecords().get(0).getId());
    } finally {
      store.remove("zixun_posts", mine);
      store.remove("zixun_collects", collect);
      store.remove("zixun_votes", like);
    }
  }

  @Test
  public void theForumCountsOnlyUnreadInteractionMessages() throws Exception {
    JSONObject unread = message("INTERACT", false);
    JSONObject read = message("INTERACT", true);
    JSONObject system = message("SYSTEM", false);
    try {
      final CircleListPresenter forum = new CircleListPresenter(view);
      // Of the three messages only the unread INTERACT one counts; the read one and the SYSTEM one
      // don't.
      assertEquals(1, RemoteAwait.<InteractUnreadEntity>await(l -> forum.loadUnread(l)).getCount());
    } finally {
      store.remove("zixun_messages", unread);
      store.remove("zixun_messages", read);
      store.remove("zixun_messages", system);
    }
  }

  /**
   * Inserts one message for user 1 and returns the row, so the finally can remove it.
   */
  private JSONObject message(String type, boolean read) {
    JSONObject message = new JSONObject();
    message.put("user_id", "1");
    message.put("type", type);
    message.put("read", read);
    store.insert("zixun_messages", message);
    return message;
  }

  /**
   * Builds the id and status pair taken by the management and audit calls.
   */
  private static HashMap<String, Object> status(String id, int status) {
    HashMap<String, Object> params = new HashMap<>();
    params.put("id", id);
    params.put("status", status);
    return params;
  }

  private static HashMap<String, Object> text(String text) {
    HashMap<String, Object> row = new HashMap<>();
    row.put("type", 1);
    row.put("content", text);
    return row;
  }

  /** The post screens' side of the presenters' contracts. */
  static class Views implements PostManageCallbacks.ManageCallback, PostListContract.PostDeleteListener,
      ListPageContract.ListPageView, ManageListener.ManageCallback, PostDetailContract.PostDetailView,
      CircleContract.CircleView, CommunityContract.CommunityView, ForumContract.ForumView {
    /**
     * vote feeds getVoteParams and stays null until a test sets it; post is what getEntityId
     * returns, 201 unless a test changes it; liked is null until setLiked is called.
     */
    HashMap vote;
    String post = "201";
    Boolean liked;

    @Override
    public void setLiked(boolean liked) {
      this.liked = liked;
    }

    @Override
    public HashMap<String, Object> getPostParams() {
      return buildRequestParams();
    }

    @Override
    public HashMap<String, Object> getUnreadParams() {
      HashMap<String, Object> params = new HashMap<>();
      params.put("entity_type", 13);
      return params;
    }

    @Override
    public HashMap getVoteParams() {
      return vote;
    }

    @Override
    public HashMap getRequestParams() {
      return buildRequestParams();
    }

    /**
     * The paging pair, page_index 0 and page_size 10, shared by getPostParams, getRequestParams
     * and getListParams.
     */
    @Override
    public HashMap buildRequestParams() {
      HashMap<String, Object> page = new HashMap<>();
      page.put("page_index", 0);
      page.put("page_size", 10);
      return page;
    }

    /**
     * The contracts' other parameter getters all return null.
     */
    @Override
    public HashMap getEventParams() {
      return null;
    }

    @Override
    public HashMap getPageParams() {
      return null;
    }

    @Override
    public HashMap getExtraParams() {
      return null;
    }

    @Override
    public HashMap getHeaderParams() {
      return null;
    }

    @Override
    public String getEntityId() {
      return post;
    }

    @Override
    public HashMap getListParams() {
      return buildRequestParams();
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public Context getContext2() {
      return RuntimeEnvironment.getApplication();
    }
  }
}
