/*
 * Builds the search activity and drives its ClearEditText with enter key events. With an empty
 * box, enter starts nothing. After one typed character the test polls until the suggestion list
 * has an adapter and is visible, checks its two entries, and then enter starts an activity. The
 * second test checks that an ampersand in the typed word survives in the key query parameter of
 * the started URL. That only holds if the word is percent-encoded when the URL is built.
 */
package com.quavavo.o2o.index.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.widget.ClearEditText;
import com.quavavo.stubserver.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Search: typing shows the stand-in's suggestions; enter with nothing typed searches nothing; a
 * word opens the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Test
    public void suggestionsThenSearch() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ClearEditText edit = (ClearEditText) search.findViewById(R.id.o2o_search_edit);
        ListView suggestions = (ListView) search.findViewById(R.id.o2o_search_suggest);

        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // getNextStartedActivity returns null when nothing was started and consumes what it
        // returns, so each check sees only the starts since the last call.
        assertNull(shadowOf(search).getNextStartedActivity());

        edit.setText("瓷");
        // Runs up to 50 rounds of real sleep plus 100 ms of looper time, about five seconds, and
        // stops once the list has an adapter and is visible.
        for (int i = 0; i < 50 && (suggestions.getAdapter() == null || suggestions.getVisibility() != View.VISIBLE); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(2, suggestions.getAdapter().getCount());
        assertEquals("瓷砖", suggestions.getAdapter().getItem(0));

        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertNotNull(shadowOf(search).getNextStartedActivity());
    }

    /** A word with an ampersand reaches the result page whole. */
    @Test
    public void searchedWordReachesResultPageWhole() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ClearEditText edit = (ClearEditText) search.findViewById(R.id.o2o_search_edit);
        edit.setText("地板&瓷砖");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // getQueryParameter decodes the value, so the assertion passes only if the ampersand was
        // encoded. A raw one would cut the value off at the ampersand.
        String url = shadowOf(search).getNextStartedActivity().getStringExtra("quavavo_webview_url");
        assertEquals("地板&瓷砖", Uri.parse(url).getQueryParameter("key"));
    }
}
