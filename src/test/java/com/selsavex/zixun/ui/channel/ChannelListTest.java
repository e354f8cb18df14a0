/*
 * Drives ChannelListPresenter through a recording view instead of a screen. refresh must deliver
 * the user's four channels and the two extra ones. The test then reorders them and calls
 * saveChannels, which reads the new list back through the view's getChannelList. refresh is
 * repeated until the server answers with the edited order. Each await pumps the main looper and
 * sleeps until showChannels has run or ten seconds pass.
 */
package com.selsavex.zixun.ui.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ChannelListContract;
import com.selsavex.zixun.ChannelListModel;
import com.selsavex.zixun.ChannelListPresenter;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.ChannelEntity;
import com.selsavex.zixun.model.home.ChannelListEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The channel editor's list comes from the server; an edited list (added, removed, reordered) is saved there. */
@RunWith(ZixunTestRunner.class)
public class ChannelListTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void editedChannelListIsSavedAndComesBack() {
    RecordingView view = new RecordingView();
    ChannelListPresenter presenter = new ChannelListPresenter(ChannelListModel.getInstance(), view);
    presenter.refresh();
    ChannelListEntity shown = view.await();
    assertEquals("推荐,本地,装修,家居", names(shown.getChannelList()));
    assertEquals("设计,视频", names(shown.getExtendList()));

    // Remove "本地", add "视频", drag "家居" to the front.
    List<ChannelEntity> mine = new ArrayList<>(shown.getChannelList());
    // Removes the second of the four channels and keeps it to check later that it moved into the
    // extra list.
    ChannelEntity local = mine.remove(1);
    mine.add(shown.getExtendList().get(1));
    // Traced on [A,B,C,D]: removing index 1 gives [A,C,D], adding the extra E gives [A,C,D,E], and
    // moving index 2 to the front gives [D,A,C,E], which is the order expected below.
    mine.add(0, mine.remove(2));
    // saveChannels reads its list through getChannelList, which wraps whatever is in edited at
    // that moment.
    view.edited = mine;
    presenter.saveChannels();

    // Cleared so await blocks until a fresh showChannels instead of returning the earlier result.
    view.shown = null;
    long end = System.currentTimeMillis() + 10_000;
    // The save is not awaited, so refresh is retried for up to ten seconds until the server
    // returns the edited order.
    while (System.currentTimeMillis() < end) {
      presenter.refresh();
      ChannelListEntity again = view.await();
      if (names(again.getChannelList()).equals("家居,推荐,装修,视频")) {
        // The removed channel is expected ahead of the extra channel that was not added.
        assertEquals(local.getChannelName() + ",设计", names(again.getExtendList()));
        return;
      }
      view.shown = null;
    }
    throw new AssertionError("the edited list was not saved");
  }

  private static String names(List<ChannelEntity> channels) {
    StringBuilder names = new StringBuilder();
    for (ChannelEntity channel : channels) {
      names.append(names.length() == 0 ? "" : ",").append(channel.getChannelName());
    }
    return names.toString();
  }

  /**
   * Only showChannels and getChannelList do anything; the progress and selection callbacks are
   * ignored.
   */
  static class RecordingView implements ChannelListContract.ChannelListView {
    ChannelListEntity shown;
    List<ChannelEntity> edited;

    ChannelListEntity await() {
      long end = System.currentTimeMillis() + 10_000;
      while (shown == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          throw new AssertionError(e);
        }
      }
      assertNotNull("no channel list", shown);
      return shown;
    }

    @Override
    public void showChannels(ChannelListEntity entity) {
      shown = entity;
    }

    @Override
    public void setSelectedChannel(int position) {
    }

    /**
     * Only the user's list is filled in; the extra list stays unset.
     */
    @Override
    public ChannelListEntity getChannelList() {
      ChannelListEntity entity = new ChannelListEntity();
      entity.setChannelList(edited);
      return entity;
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
