package com.quavavo.o2o.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.ui.more.AboutActivity;
import com.quavavo.o2o.ui.more.FeedbackActivity;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings ("more"): its rows open feedback and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    private static Intent tap(MyMoreActivity more, int title) {
        ListView list = (ListView) more.findViewById(R.id.xListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (more.getString(title).equals(list.getAdapter().getItem(i) instanceof com.quavavo.o2o.model.ImgAndContent
                    ? ((com.quavavo.o2o.model.ImgAndContent) list.getAdapter().getItem(i)).getTitle() : null)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(more).getNextStartedActivity();
            }
        }
        return null;
    }

    @Test
    public void rowsOpenFeedbackAndAbout() {
        MyMoreActivity more = Robolectric.buildActivity(MyMoreActivity.class).setup().get();
        Intent feedback = tap(more, R.string.feedback);
        assertNotNull(feedback);
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        Intent about = tap(more, R.string.about_me);
        assertNotNull(about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("about", about.getAction());
    }
}
