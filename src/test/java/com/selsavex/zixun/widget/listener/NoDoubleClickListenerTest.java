/*
 * Uses Robolectric's clock to check that NoDoubleClickListener passes a click on to
 * onNoDoubleClick only when a second has passed since the last click it passed.
 */
package com.selsavex.zixun.widget.listener;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selsavex.zixun.ZixunTestRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** A sign-in or submit button sends once however fast it is tapped twice, and again a second later. */
@RunWith(ZixunTestRunner.class)
public class NoDoubleClickListenerTest {

    @Test
    public void secondTapWithinASecondIsDropped() {
        // A one-element array lets the anonymous listener count its calls.
        final int[] sent = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                sent[0]++;
            }
        });

        button.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        button.performClick();
        assertEquals(1, sent[0]);

        // This brings the time since the first tap to 1000 ms. The dropped second tap did not
        // restart the wait, so this third tap goes through.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        button.performClick();
        assertEquals(2, sent[0]);
    }
}
