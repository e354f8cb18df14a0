package com.quavavo.o2o.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavavo.o2o.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The about page (from the settings' about row): it loads the page under its title, hides the
 * loading view when the page is done, hands tel: links to the phone, and its close button leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutPageLoadsAndCloses() {
        String url = "http://h5.m.selsavex.com/temp/aboutqj";
        Intent intent = new Intent("about").putExtra("url", url)
                .setClass(RuntimeEnvironment.getApplication(), AboutAcitivity.class);
        AboutAcitivity about = Robolectric.buildActivity(AboutAcitivity.class, intent).setup().get();
        WebView web = (WebView) about.findViewById(R.id.webView);
        assertEquals(about.getString(R.string.about_me), ((TextView) about.findViewById(R.id.title_bar)).getText().toString());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, about.findViewById(R.id.loading).getVisibility());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567"));
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        about.findViewById(R.id.title_back).performClick();
        assertTrue(about.isFinishing());
    }
}
