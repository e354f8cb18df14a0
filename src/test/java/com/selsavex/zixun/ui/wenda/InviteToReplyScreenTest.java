/*
 * Seeds an invite of user 102 to question 41 and opens the invite screen for that question. Once
 * at least three candidates have loaded, it lays the list out and reads the first two rows' names
 * and invite buttons.
 */
package com.selsavex.zixun.ui.wenda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Inviting answerers: the question's candidates, each marked invited or not. */
@RunWith(ZixunTestRunner.class)
public class InviteToReplyScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void candidatesShowWhetherTheyAreInvited() throws Exception {
    JSONObject invite = new JSONObject();
    invite.put("question_id", "41");
    invite.put("user_id", "102");
    // This row marks one candidate as already invited, which the second row's button text then
    // reflects.
    server.get().store().insert("zixun_invites", invite);

    InviteToReplyActivity activity = Robolectric.buildActivity(InviteToReplyActivity.class,
        InviteToReplyActivity.newIntent(RuntimeEnvironment.getApplication(), "41")).setup().get();
    RecyclerView list = activity.findViewById(R.id.recycle_view);
    // Polls for up to ten seconds, running main-looper work on each pass so that loaded data
    // reaches the adapter. If time runs out, the test goes on with whatever has loaded.
    long end = System.currentTimeMillis() + 10_000;
    while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // Layout is needed so that view holders exist for positions 0 and 1.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);

    View first = list.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("王设计", ((TextView) first.findViewById(R.id.row_title)).getText().toString());
    assertEquals("邀请", ((TextView) first.findViewById(R.id.row_btn)).getText().toString());
    View second = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals("已邀请", ((TextView) second.findViewById(R.id.row_btn)).getText().toString());
  }
}
