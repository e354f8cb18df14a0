package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.widget.SelfControlEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A post's link: an address that is no web address is refused on the screen; a good one comes back with its title. */
@RunWith(ZixunTestRunner.class)
public class AddLinkTest {

  @Test
  public void aWebAddressIsHandedBackAndAMalformedOneRefused() {
    AddLinkActivity activity = Robolectric.buildActivity(AddLinkActivity.class,
        new Intent(RuntimeEnvironment.getApplication(), AddLinkActivity.class)).setup().get();
    SelfControlEditView address = activity.findViewById(R.id.se_address);
    assertEquals("http://", address.getMiddleString());

    address.setMiddleEditString("http://装修.example");
    activity.findViewById(R.id.heade_right_text).performClick();
    assertFalse(activity.isFinishing());
    // The click binder (shared by every screen) takes the next click once the main looper has run.
    shadowOf(Looper.getMainLooper()).idle();

    address.setMiddleEditString("https://m.example/note/7");
    activity.findViewById(R.id.heade_right_text).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    Intent result = shadowOf(activity).getResultIntent();
    assertEquals("https://m.example/note/7", result.getStringExtra("link_url"));
    assertEquals("网页链接", result.getStringExtra("link_context"));
  }
}
