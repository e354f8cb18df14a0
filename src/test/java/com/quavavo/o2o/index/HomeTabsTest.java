/*
 * Drives the home activity under Robolectric through its tab host. The test checks the tab set and
 * the starting fragment, then switches to the "me" tab by clicking the tab item whose view tree
 * holds the tab's title text. Last, it presses back and confirms the dialog. The helper current
 * reads the tab host's current tag and looks up the fragment with that tag in the support fragment
 * manager, so it expects each tab's fragment to be added under its tab tag. Each UI step is
 * followed by idling the main looper, so posted fragment transactions and dialog shows run before
 * the assertions.
 */
package com.quavavo.o2o.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavo.o2o.R;

import com.quavavo.o2o.index.main.MainFragment;
import com.quavavo.o2o.index.me.MeFragment;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home: the tabs of the navigation list, switching among them by a tap on a tab item, and back asking before it exits,
 * then finishing.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    /**
     * Returns null if no fragment carries the current tab's tag, and the cast throws
     * ClassCastException if the layout's tabhost view is not a MainSupportFragmentTabHost.
     */
    private static Fragment current(FragActivity home) {
        MainSupportFragmentTabHost host = (MainSupportFragmentTabHost) home.findViewById(android.R.id.tabhost);
        return home.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
    }

    @Test
    public void tabsSwitchAndBackAsksThenExits() {
        // setup() takes the activity through create, start, resume and visible, and the idle
        // afterwards runs the work it posted to the main looper.
        FragActivity home = Robolectric.buildActivity(FragActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainSupportFragmentTabHost host = (MainSupportFragmentTabHost) home.findViewById(android.R.id.tabhost);
        // Index 4 makes "me" the fifth tab, so adding or reordering tabs before it changes this
        // number.
        assertEquals(4, host.indexOfTab("me"));
        assertTrue(current(home) instanceof MainFragment);

        // A tap on the title lands on its tab item, the clickable child of the tab widget.
        View me = null;
        // The loop keeps the last match, so two items with the same text would click the later
        // one. No match leaves me null, and the click below throws NullPointerException.
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            if (withText(host.getTabWidget().getChildTabViewAt(i), "我的") != null) me = host.getTabWidget().getChildTabViewAt(i);
        }
        me.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(home) instanceof MeFragment);

        // Only ACTION_DOWN is sent, so the activity must react to the down event. The assertions
        // that follow check that back showed a dialog without finishing the activity by itself.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());

        // The confirm button is found by its string resource text inside the dialog's decor view.
        // If no view carries that text, withText returns null and the click throws.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    /**
     * Depth-first search, children in index order, that returns the first TextView whose text
     * equals text exactly, or null when nothing matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
