/*
 * Builds ContestRegisterView in a bare FragmentActivity and walks one sign-up against the server a
 * StubServerRule starts for the class. It loads the applicant count, submits with the company
 * field empty, then fills that field and submits again. Server answers arrive off the main thread,
 * so each remote effect is checked through RemoteAwait.until, which polls until the count text or
 * the fragment list changes.
 */
package com.selsavex.zixun.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ApplySuccessDialog;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The contest sign-up form: the count from the server, an empty field refused, a full form applied with the success dialog. */
@RunWith(ZixunTestRunner.class)
public class ContestRegisterTest {

  /**
   * As a ClassRule, the server starts before the whole class and stops after it, not around each
   * test.
   */
  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void emptyFieldRefusedThenApplied() throws Exception {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // Left out of the window: the test's HTTP client answers off the main thread.
    ContestRegisterView form = new ContestRegisterView(activity, null);
    TextView count = form.findViewById(R.id.register_news);
    form.loadApplyCount();
    // The count text changes only after the load answers, and it starts at 1 here.
    RemoteAwait.until(() -> "1".equals(count.getText().toString()));

    ((EditText) form.findViewById(R.id.name_edit)).setText("李四");
    ((EditText) form.findViewById(R.id.phone_edit)).setText("13900000002");
    form.findViewById(R.id.submit_btn).performClick();
    // Name and phone alone are refused, and the error line shows.
    assertEquals(View.VISIBLE, form.findViewById(R.id.tv_error_msg).getVisibility());

    ((EditText) form.findViewById(R.id.company_edit)).setText("设计公司");
    form.findViewById(R.id.submit_btn).performClick();
    // A successful apply raises the count to 2, and the success dialog then becomes the activity's
    // first fragment.
    RemoteAwait.until(() -> "2".equals(count.getText().toString()));
    RemoteAwait.until(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
    assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ApplySuccessDialog);
  }
}
