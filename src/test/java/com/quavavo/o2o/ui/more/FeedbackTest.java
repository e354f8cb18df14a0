/*
 * Checks the feedback screen against a server rule shared by the whole class, whose store is read
 * directly to see what the form sent. Each test starts from SignInTest.freshStart and ends with
 * SignInTest.settle. The first test signs in, shows that submitting without a feedback type stores
 * nothing, then picks a type, submits, waits for the row, and checks that a new screen's history
 * tab lists it. The other two check that the length counter drops to 0/200 when the text is
 * cleared, and that a picture inserted into the media store can be picked through LoadActivity and
 * comes back to the form's grid.
 */
package com.quavavo.o2o.ui.more;

import static com.quavavo.o2o.ui.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.album.LoadActivity;
import com.quavavo.o2o.ui.login.SignInTest;
import com.quavavo.stubserver.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Feedback: signed in, a type must be picked, then the text is sent and the history page lists it; a picture
 * is picked from the phone's pictures, which the picker shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The server is started once for the class, so rows stored by one test are still there in the
     * next.
     */
    @ClassRule public static StubServerRule server = new StubServerRule();

    @Before
    public void setUp() throws Exception {
        SignInTest.freshStart();
    }

    @After
    public void tearDown() throws Exception {
        SignInTest.settle();
    }

    @Test
    public void feedbackIsSentAndListed() throws Exception {
        SignInTest.signIn("demo", "demo123");
        // Counting first makes the later checks relative, so rows already stored for user 104 do
        // not matter.
        final int before = server.get().store().where("o2o_feedback", "user_id", "104").size();
        final FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Runs what setup posted to the main thread before any text is typed into the form.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.feedbacktext)).setText("页面太慢");
        screen.findViewById(R.id.btn_submit).performClick();
        // With no type chosen, the submit click must leave the stored count unchanged.
        assertEquals(before, server.get().store().where("o2o_feedback", "user_id", "104").size());

        screen.findViewById(R.id.tv_type).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming without turning anything keeps the popup's current choice, which the test
        // expects to be labelled 装修相关 and sent as type "1".
        types.getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("装修相关", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        // Sending is asynchronous, so the store is polled; the assertion fails if await gives up
        // first.
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                return server.get().store().where("o2o_feedback", "user_id", "104").size() == before + 1;
            }
        }));
        java.util.List<JSONObject> mine = server.get().store().where("o2o_feedback", "user_id", "104");
        // The user's last row is taken as the one just sent.
        JSONObject sent = mine.get(mine.size() - 1);
        assertEquals("页面太慢", sent.getString("content"));
        assertEquals("1", sent.getString("type"));

        // A second screen instance has to load its history from the server rather than from the
        // first screen's state.
        final FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        again.findViewById(R.id.feedback_tab_history).performClick();
        assertTrue(await(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) again.findViewById(R.id.recyclerView);
                // The list or its adapter may not exist before loading ends, hence the null checks
                // before the count is compared.
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == before + 1;
            }
        }));
    }

    @Test
    public void counterFallsToZeroWhenTheTextIsCleared() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.feedbacktext);
        text.setText("页面太慢");
        // Setting text and then clearing it checks that the counter follows deletions down to
        // zero, not only growth.
        text.setText("");
        assertEquals("0/200", ((TextView) screen.findViewById(R.id.contentLength)).getText().toString());
    }

    @Test
    public void pictureIsPickedFromThePhonesPictures() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView form = (GridView) screen.findViewById(R.id.picGridView);
        // Position 0 of the empty picture grid opens the source popup.
        form.performItemClick(null, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCamera).performClick();
        // The started intent is kept so it can be given to LoadActivity and matched when the
        // result comes back.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;

        // the phone holds one picture
        android.content.ContentValues row = new android.content.ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "room.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // One 200x150 PNG goes into the images table, so the album grid has exactly one cell, at
        // position 0.
        android.net.Uri stored = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (java.io.OutputStream out = screen.getContentResolver().openOutputStream(stored)) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 150, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        }
        LoadActivity picker = Robolectric.buildActivity(LoadActivity.class, pick).setup().get();
        GridView pictures = (GridView) picker.findViewById(R.id.album_grid);
        View cell = pictures.getAdapter().getView(0, null, pictures);
        // A non-null drawable shows that the cell's thumbnail was loaded from the stored picture.
        assertTrue(((ImageView) cell.findViewById(R.id.grid_image)).getDrawable() != null);
        pictures.performItemClick(cell, 0, 0);
        // The two activities are built separately, so the picker's result code and intent are
        // handed to the form by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After one pick, the form's grid is expected to hold two cells.
        assertEquals(2, form.getAdapter().getCount());
    }
}
