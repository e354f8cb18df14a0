package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.post.VoteEntity;
import com.selsavex.zixun.widget.SelfControlEditView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A post's poll: a title and at least two filled options make it; the server's poll comes back to the writer. */
@RunWith(ZixunTestRunner.class)
public class AddVoteTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aPollWithTwoFilledOptionsIsMadeAndHandedBack() throws Exception {
    AddVoteActivity activity = Robolectric.buildActivity(AddVoteActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), AddVoteActivity.class)).setup().get();
    RecyclerView options = activity.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
    options.layout(0, 0, 1080, 1920);
    assertEquals(2, options.getAdapter().getItemCount());
    View submit = activity.findViewById(R.id.heade_right_text);

    ((SelfControlEditView) activity.findViewById(R.id.scedit_option)).setMiddleEditString("窗帘选什么颜色");
    option(options, 0).setText("米白");
    option(options, 1).setText("  ");
    assertFalse(submit.isEnabled());
    option(options, 1).setText("浅灰");
    assertTrue(submit.isEnabled());

    submit.performClick();
    long end = System.currentTimeMillis() + 10_000;
    while (!activity.isFinishing() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    VoteEntity vote = shadowOf(activity).getResultIntent().getParcelableExtra("vote");
    assertEquals("窗帘选什么颜色", vote.getTitle());
    assertEquals(2, vote.getVotecontentlist().size());
    assertEquals("浅灰", vote.getVotecontentlist().get(1).getText());
  }

  private static EditText option(RecyclerView options, int position) {
    return options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edit_text1);
  }
}
