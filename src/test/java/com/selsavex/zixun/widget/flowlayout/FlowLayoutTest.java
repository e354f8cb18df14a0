/*
 * Measures a FlowLayout of five equal children at a fixed width of 100, to check how they wrap
 * into lines and how setMaxShowLines cuts the height but not the line count.
 */
package com.selsavex.zixun.widget.flowlayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.selsavex.zixun.ZixunTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A circle's topics wrap into lines; folded to one line, the layout is one line high but still counts all. */
@RunWith(ZixunTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void wrapsAndFoldsToMaxLines() {
        FlowLayout layout = new FlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 5; i++) {
            View tag = new View(RuntimeEnvironment.getApplication());
            // Each child is 40 by 20 with no margins, so two fit across 100 (80), while three
            // would need 120.
            layout.addView(tag, new ViewGroup.MarginLayoutParams(40, 20));
        }
        int width = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        layout.measure(width, height);
        assertEquals(3, layout.getLineCounts());
        // Two per line gives lines of 2, 2 and 1, which is three lines and 3 × 20 = 60 high.
        assertEquals(60, layout.getMeasuredHeight());

        layout.setMaxShowLines(1);
        layout.measure(width, height);
        assertEquals(3, layout.getLineCounts());
        // Folded to one line, the height is 20, but getLineCounts still reports all three lines.
        assertEquals(20, layout.getMeasuredHeight());
    }
}
