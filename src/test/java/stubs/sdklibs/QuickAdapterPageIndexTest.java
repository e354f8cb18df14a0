package stubs.sdklibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavex.zixun.PageIndexFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** zixun's page index sheet lists its pages through BaseQuickAdapter and reports the page tapped. */
@RunWith(ZixunTestRunner.class)
public class QuickAdapterPageIndexTest {

    /** A post screen's part: it hears the page chosen. */
    public static class Host extends FragmentActivity implements PageIndexFragment.PageIndexListener {
        int chosen = -1;

        @Override
        public void onPageIndexClick(int pageIndex) {
            chosen = pageIndex;
        }
    }

    @Test
    public void pagesAreListedAndATapChoosesOne() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PageIndexFragment.newInstance(1, 3).show(host.getSupportFragmentManager(), "pages");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.getSupportFragmentManager().findFragmentByTag("pages").getView()
                .findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());

        assertEquals(3, list.getAdapter().getItemCount());
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.row_name);
        assertEquals("第2页", second.getText().toString());
        assertTrue("the current page is marked", second.isSelected());
        assertFalse(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_name)).isSelected());

        View third = list.findViewHolderForAdapterPosition(2).itemView;
        float x = third.getLeft() + third.getWidth() / 2f;
        float y = third.getTop() + third.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, host.chosen);
    }
}
