package com.selsavex.zixun.ui.home;

import static com.selsavex.zixun.RemoteAwait.until;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.R;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;

import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My follows: the experts one follows from the stand-in, with the link to find more. */
@RunWith(ZixunTestRunner.class)
public class MyFollowsScreenTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  /** The calls of these tests need a user: signed in as the seed's user 1, signed out again after. */
  @Rule public SignedIn signedIn = new SignedIn(server, "1");

  @Test
  public void aFollowedExpertIsListed() throws Exception {
    HashMap<String, Object> follow = new HashMap<>();
    follow.put("attention_id", "102");
    assertTrue(ApiClient.getApi().follow(follow).execute().body().isSuccess());

    MyFollowsActivity activity = Robolectric.buildActivity(MyFollowsActivity.class,
        MyFollowsActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    RecyclerView list = activity.findViewById(R.id.recycler_view);
    until(() -> activity.recmdUsers.size() == 1);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name);
    assertEquals("李工长", name.getText().toString());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.more_daren).getVisibility());
  }
}
