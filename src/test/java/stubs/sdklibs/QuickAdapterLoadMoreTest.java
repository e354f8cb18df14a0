package stubs.sdklibs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A list paging through the BaseQuickAdapter stand-in with the project's load-more row (CommonLoadMorView). */
@RunWith(ZixunTestRunner.class)
public class QuickAdapterLoadMoreTest {

    private final int[] requests = {0};
    private final int[] clicked = {-1};
    private RecyclerView list;

    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View loadMoreChild(int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return row.itemView.findViewById(id);
    }

    @Test
    public void rowsBindThenPagesLoadFailRetryAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        adapter.setLoadMoreView(new CommonLoadMorView());
        adapter.setOnLoadMoreListener(() -> requests[0]++, list);
        adapter.setOnItemClickListener((a, view, position) -> clicked[0] = position);
        adapter.addHeaderView(new TextView(activity));
        adapter.bindToRecyclerView(list);
        layout();

        // header, a, b, load-more row: reaching the row asks for the next page once
        assertEquals(4, adapter.getItemCount());
        assertEquals("b", ((TextView) list.findViewHolderForAdapterPosition(2).itemView).getText().toString());
        assertEquals(1, requests[0]);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("item positions leave the header out", 1, clicked[0]);

        adapter.loadMoreFail();
        layout();
        assertEquals(View.VISIBLE, loadMoreChild(R.id.load_more_load_fail_view).getVisibility());
        loadMoreChild(R.id.load_more_load_fail_view).performClick();
        layout();
        assertEquals("a tap on the fail row asks again", 2, requests[0]);

        adapter.addData(Arrays.asList("c"));
        adapter.loadMoreEnd();
        layout();
        assertEquals(5, adapter.getItemCount());
        assertEquals(View.VISIBLE, loadMoreChild(R.id.load_more_load_end_view).getVisibility());
        assertEquals(View.GONE, loadMoreChild(R.id.load_more_loading_view).getVisibility());
        assertEquals(2, requests[0]);
    }
}
