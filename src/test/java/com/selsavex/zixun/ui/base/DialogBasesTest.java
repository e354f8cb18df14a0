/*
 * Shows two of the program's dialog fragments in a bare AppCompatActivity under Robolectric and
 * checks how each opens and closes. ApplySuccessDialog must open full width with its message, and
 * must leave the fragment manager when its close button is clicked. PageIndexFragment must show as
 * a JiaBottomSheetDialog listing its pages with the current one selected. A tapped row reaches the
 * host through PageIndexListener and closes the picker, while cancel closes it and reports
 * nothing. Each show and click is followed by idling the main looper, because fragment
 * transactions and dismissals run on it.
 */
package com.selsavex.zixun.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.zixun.ApplySuccessDialog;
import com.selsavex.zixun.PageIndexFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.widget.JiaBottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The dialog bases through the program's own dialogs: the contest sign-up notice (BaseDialogFragment2)
 * and the page picker of a post (JiaBottomSheetDialogFragment).
 */
@RunWith(ZixunTestRunner.class)
public class DialogBasesTest {

    /** Stands in for the post screen that hosts the page picker and hears the picked page. */
    public static class HostActivity extends AppCompatActivity implements PageIndexFragment.PageIndexListener {
        /**
         * -1 means no page was picked, and the cancel test relies on it staying that way.
         */
        int pickedPage = -1;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the activity and the dialogs it hosts are
            // built with AppTheme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPageIndexClick(int pageIndex) {
            pickedPage = pageIndex;
        }
    }

    /**
     * A fresh host is built for each test, so a picked page never carries over from another test.
     */
    private static HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticeDialogOpensFullWidthAndItsButtonClosesIt() {
        HostActivity activity = host();
        ApplySuccessDialog dialog = new ApplySuccessDialog();

        dialog.show(activity.getSupportFragmentManager(), "apply");
        idle();

        assertTrue(dialog.isShowing2());
        // The window's width attribute is MATCH_PARENT, which is what full width means here.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getDialog().getWindow().getAttributes().width);
        TextView message = dialog.getDialog().findViewById(R.id.txt_msg);
        assertTrue(message.getText().toString().contains("论坛发帖"));

        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        idle();

        // Closing must also remove the fragment, so the tag no longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("apply"));
        assertFalse(dialog.isShowing2());
    }

    @Test
    public void pagePickerRisesFromTheBottomAndATappedPageReachesTheScreen() {
        HostActivity activity = host();
        // newInstance(2, 5) asks for 5 pages with index 2 current; rows are labelled one above
        // their index, so row 2 shows the third page.
        PageIndexFragment picker = PageIndexFragment.newInstance(2, 5);

        picker.show(activity.getSupportFragmentManager(), "pages");
        idle();

        Dialog dialog = picker.getDialog();
        assertTrue(dialog instanceof JiaBottomSheetDialog);
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 2 is found through its view holder because the list is already bound once the dialog
        // shows.
        TextView current = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.row_name);
        assertEquals("第3页", current.getText().toString());
        assertTrue(current.isSelected());

        // The row is tapped through the list's dispatchTouchEvent instead of performClick on the
        // row, so the list's own touch handling decides the click.
        tap(list, list.findViewHolderForAdapterPosition(4).itemView);
        idle();

        // The tapped row 4 reaches the host as page index 4, the same zero-based index.
        assertEquals(4, activity.pickedPage);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("pages"));
    }

    @Test
    public void cancellingThePagePickerPicksNothing() {
        HostActivity activity = host();
        PageIndexFragment picker = PageIndexFragment.newInstance(0, 3);
        picker.show(activity.getSupportFragmentManager(), "pages");
        idle();

        picker.getDialog().findViewById(R.id.cancel_btn).performClick();
        idle();

        // Cancel never calls onPageIndexClick, so pickedPage keeps its -1.
        assertEquals(-1, activity.pickedPage);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("pages"));
    }

    /**
     * The tap sends a down and an up 50 ms apart at the row's centre. getLeft and getTop are
     * relative to the list, which is the frame that list.dispatchTouchEvent expects.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // Both events are recycled once dispatched, since MotionEvent.obtain hands them to the
        // caller to release.
        down.recycle();
        up.recycle();
    }
}
