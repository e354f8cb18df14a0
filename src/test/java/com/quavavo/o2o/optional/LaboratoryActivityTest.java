/*
 * Starts the laboratory activity with an explicit intent and checks its title. It then finds the
 * preference whose title matches a fixed text and clicks it. In the dialog it fills the URL field,
 * checks the in-app web view box and confirms. The started intent must carry the expected browser
 * action and the typed URL unchanged.
 */
package com.quavavo.o2o.optional;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavo.o2o.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The laboratory (started by nothing): its settings list, and its open-a-link dialog that hands the link to the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class LaboratoryActivityTest {

    @Test
    public void aLinkTypedInTheDialogOpensInTheAppBrowser() {
        LaboratoryActivity activity = Robolectric.buildActivity(LaboratoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LaboratoryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("实验室", ((TextView) activity.findViewById(R.id.title_bar)).getText().toString());

        ListView list = activity.findViewById(android.R.id.list);
        // open stays -1 if no title matches, and the loop keeps the last match when several do.
        int open = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("打开网址".equals(String.valueOf(((android.preference.Preference) list.getAdapter().getItem(i)).getTitle()))) {
                open = i;
            }
        }
        list.performItemClick(null, open, open);
        shadowOf(Looper.getMainLooper()).idle();

        // getLatestDialog returns the most recently shown dialog, which must be the one the
        // preference click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_url)).setText("http://h5.m.shop.example/cart/");
        ((CheckBox) dialog.findViewById(R.id.chk_qj_webview)).setChecked(true);
        dialog.findViewById(R.id.btn_pos).performClick();

        // Consumes the first activity started since the activity was built, so the confirm click
        // must be the only start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quavavo.o2o.pro.action.webbrower", next.getAction());
        assertEquals("http://h5.m.shop.example/cart/", next.getStringExtra("quavavo_webview_url"));
    }
}
