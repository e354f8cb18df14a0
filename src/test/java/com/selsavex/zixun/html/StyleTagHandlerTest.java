package com.selsavex.zixun.html;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.selsavex.zixun.HtmlParser;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A post's HTML shows its words; CSS pasted with it in a style element does not show. */
@RunWith(ZixunTestRunner.class)
public class StyleTagHandlerTest {

    @Test
    public void styleRulesStayOutOfTheText() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        CharSequence text = HtmlParser.parse(
                "before<style>p { color: red; }</style> after <b>bold</b>", new StyleTagHandler(view));
        assertEquals("before after bold", text.toString());
    }
}
