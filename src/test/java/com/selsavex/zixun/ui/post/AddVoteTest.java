/*
 * Drives the poll editor screen against the stub server. The first test fills the title and both
 * option rows, checks that a blank-only option keeps submit disabled, submits, and polls the main
 * looper until the screen finishes. It then reads the VoteEntity from the "vote" extra. The second
 * test sets the close time on the picker dialog's wheels, checks the row's text, submits a poll
 * and compares its endtime with the picked value. The collect and option helpers find views inside
 * the dialog and the option list.
 */
package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A post's poll: a title and at least two filled options make it; the server's poll comes back to the writer. */
@RunWith(ZixunTestRunner.class)
public class AddVoteTest {

  /**
   * One server for the class.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aPollWithTwoFilledOptionsIsMadeAndHandedBack() throws Exception {
    ActivityController<AddVoteActivity> screen = Robolectric.buildActivity(AddVoteActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), AddVoteActivity.class)).setup();
    AddVoteActivity activity = screen.get();
    RecyclerView options = activity.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    // A measure and layout pass makes the list create holders for both option rows. option() looks
    // them up by adapter position.
    options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
    options.layout(0, 0, 1080, 1920);
    // A new poll starts with two option rows.
    assertEquals(2, options.getAdapter().getItemCount());
    View submit = activity.findViewById(R.id.heade_right_text);

    ((SelfControlEditView) activity.findViewById(R.id.scedit_option)).setMiddleEditString("窗帘选什么颜色");
    option(options, 0).setText("米白");
    // An option of spaces only counts as empty, so submit stays disabled.
    option(options, 1).setText("  ");
    assertFalse(submit.isEnabled());
    option(options, 1).setText("浅灰");
    assertTrue(submit.isEnabled());

    submit.performClick();
    // Polls for up to ten seconds. idle runs work the request posts back to the main looper, and
    // the sleep gives it time. On timeout, the assertion that follows fails.
    long end = System.currentTimeMillis() + 10_000;
    while (!activity.isFinishing() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    VoteEntity vote = shadowOf(activity).getResultIntent().getParcelableExtra("vote");
    assertEquals("窗帘选什么颜色", vote.getTitle());
    // Both options come back in the order they were typed.
    assertEquals(2, vote.getVotecontentlist().size());
    assertEquals("浅灰", vote.getVotecontentlist().get(1).getText());
    screen.pause().stop().destroy();
  }

  /** TimePickerDialog: the close time set on its wheels shows in the close-time row and goes with the poll. */
  @Test
  public void aCloseTimePickedOnTheWheelsGoesWithThePoll() throws Exception {
    ActivityController<AddVoteActivity> screen = Robolectric.buildActivity(AddVoteActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), AddVoteActivity.class)).setup();
    AddVoteActivity activity = screen.get();
    activity.findViewById(R.id.relative_layout1).performClick();
    // Runs the pending fragment transaction, so findFragmentByTag("all") finds the picker.
    shadowOf(Looper.getMainLooper()).idle();
    View picker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("all")).getView();
    List<NumberPicker> wheels = new ArrayList<>();
    List<TextView> texts = new ArrayList<>();
    // Gathers wheels and text views in tree order. The test takes the wheels as year, month, day,
    // hour, minute.
    collect(picker, wheels, texts);
    // year, month, day, hour, minute: next year, on the 15th at 10:30
    wheels.get(0).setValue(wheels.get(0).getValue() + 1);
    wheels.get(2).setValue(15);
    wheels.get(3).setValue(10);
    wheels.get(4).setValue(30);
    // %02d pads the month, so month 6 gives "06", producing Y-06-15 10:30.
    String picked = String.format(Locale.US, "%04d-%02d-15 10:30", wheels.get(0).getValue(), wheels.get(1).getValue());
    for (TextView text : texts) {
      // getText returns a CharSequence, hence contentEquals. The text view reading 完成 is clicked
      // to confirm.
      if ("完成".contentEquals(text.getText())) text.performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(picked, ((TextView) activity.findViewById(R.id.text_view1)).getText().toString());

    RecyclerView options = activity.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
    options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
    options.layout(0, 0, 1080, 1920);
    ((SelfControlEditView) activity.findViewById(R.id.scedit_option)).setMiddleEditString("几点开工");
    option(options, 0).setText("八点");
    option(options, 1).setText("九点");
    activity.findViewById(R.id.heade_right_text).performClick();
    long end = System.currentTimeMillis() + 10_000;
    while (!activity.isFinishing() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    VoteEntity vote = shadowOf(activity).getResultIntent().getParcelableExtra("vote");
    // endtime is the picked time in ISO form with seconds: "…-15 10:30" becomes "…-15T10:30:00".
    assertEquals(picked.replace(" ", "T") + ":00", vote.getEndtime());
    screen.pause().stop().destroy();
  }

  /**
   * NumberPicker is tested first because it is itself a ViewGroup. Otherwise the walk would
   * descend into it and collect its inner text field. The TextView branch also catches EditText
   * and Button subclasses.
   */
  private static void collect(View view, List<NumberPicker> wheels, List<TextView> texts) {
    if (view instanceof NumberPicker) {
      wheels.add((NumberPicker) view);
    } else if (view instanceof TextView) {
      texts.add((TextView) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels, texts);
    }
  }

  /**
   * Returns the edit_text1 field of the holder at the given position. The list must already be
   * laid out for that holder to exist.
   */
  private static EditText option(RecyclerView options, int position) {
    return options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edit_text1);
  }
}
