/*
 * Shows a bottom sheet listing page numbers so the user can jump to a page. newInstance puts the
 * current index and the page count into the arguments. onAttach reads them, builds 1-based labels
 * and takes the host context as the PageIndexListener. onViewCreated caps the list height, binds
 * the labels with the current page highlighted, and reports a tapped row's zero-based position to
 * the listener. It then scrolls the current page to the top of the list. scrollToPage may post
 * itself again until the target row is laid out, and onDestroyView removes any retry still
 * pending.
 */
package com.selsavex.zixun;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PageIndexFragment extends JiaBottomSheetDialogFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Cast from the host context in onAttach. The row click handler reports a page and closes the
     * sheet only when this is set.
     */
    private PageIndexListener pageListener;

    /**
     * Zero-based index of the page now shown. It is compared with adapter positions to highlight
     * its row and is the target of the initial scroll.
     */
    private int currentIndex;
    private int pageCount;
    /**
     * Holds the labels 1 to pageCount, so position 0 shows 1. A count of 0 gives an empty list.
     */
    private List<Integer> pageNumbers;

    private Runnable scrollRunnable;

    public PageIndexFragment() {
    }

    public static PageIndexFragment newInstance(int currentIndex, int pageCount) {
        Bundle args = new Bundle();
        PageIndexFragment fragment = new PageIndexFragment();
        args.putInt("extra_index", currentIndex);
        args.putInt("extra_size", pageCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // getArguments() is assumed non-null, which holds when the fragment is built through
        // newInstance.
        currentIndex = getArguments().getInt("extra_index", 0);
        pageCount = getArguments().getInt("extra_size");
        pageNumbers = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            pageNumbers.add(i + 1);
        }

        try {
            // A host that does not implement PageIndexListener fails here at attach with
            // ClassCastException, not later on a click.
            pageListener = (PageIndexListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.getPackageName()
                    + "must implement OnPageIndexClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_index_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, PageIndexFragment.class);
                dismiss();
                MethodInfo.onClickEventEnd();
            }
        });

        recyclerView = view.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_ecebeb,
                R.dimen.dp1, 1));
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        /*fit content to 2/3 screen height at most.*/
        if (pageCount * DensityUtils.dpToPx(41.0F) > DensityUtils.getScreenHeight() * 2 / 3) {
            // Example: on a 1920 px screen the cap is 1280 px. At 41 dp per row and 3 px per dp
            // each row is 123 px, so 11 pages need 1353 px. That exceeds the cap, so the list is
            // fixed at 1280 px and scrolls.
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            params.height = DensityUtils.getScreenHeight() * 2 / 3;
            recyclerView.setLayoutParams(params);
        }

        BaseQuickAdapter adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(
                R.layout.list_row_page_index_item_layout, pageNumbers) {
            @Override
            protected void convert(BaseViewHolder holder, Integer item) {

                holder.setText(R.id.row_name, String.format("第%d页", item));
                // The highlight compares the zero-based currentIndex with the adapter position,
                // because each label is one higher than its position.
                holder.getView(R.id.row_name)
                        .setSelected(currentIndex == holder.getAdapterPosition());
            }
        };
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (pageListener != null) {
                    // The listener gets the zero-based position, not the label, so tapping the
                    // third row reports 2.
                    pageListener.onPageIndexClick(position);
                    dismiss();
                }

            }
        });

        // This runs before the first layout pass, while the visible positions are still unknown.
        scrollToPage(currentIndex);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() may return null, so the cancel settings are applied only when a dialog
        // exists.
        final Dialog d = getDialog();
        if (d != null) {
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(true);
        }
    }

    private void scrollToPage(final int index) {
        if (recyclerView != null) {

            // Both calls return -1 before the list has been laid out, which sends any index into
            // the last branch and its delayed retry.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            if (index <= firstVisible) {
                // When the target is at or above the first visible row, scrollToPosition brings it
                // in at the top edge.
                recyclerView.scrollToPosition(index);
            } else if (index <= lastVisible) {
                // When the target is already on screen, the list scrolls by that child's top
                // offset so the row moves to the top. For example, with first visible row 3 and
                // index 5, child 2 is read and the list scrolls by its top.
                int top = recyclerView.getChildAt(index - firstVisible).getTop();
                recyclerView.scrollBy(0, top);
            } else {
                // When the target is below the visible rows, scrollToPosition only brings it in at
                // the bottom edge, so a retry follows.
                recyclerView.scrollToPosition(index);

                /*retry once the target row has been laid out.*/
                if (scrollRunnable == null) {
                    // The Runnable is created once and reused, and it keeps the index from the
                    // call that created it.
                    scrollRunnable = new Runnable() {
                        @Override
                        public void run() {
                            scrollToPage(index);
                        }
                    };
                }

                // After 100 ms the row is usually visible, so the retry takes the middle branch
                // and lifts the row to the top. If it is still not visible, another retry is
                // posted.
                recyclerView.postDelayed(scrollRunnable, 100);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null && scrollRunnable != null) {
            // Removes a pending retry so it cannot run against a list whose view is gone.
            recyclerView.removeCallbacks(scrollRunnable);
        }
    }

    /**
     * The context this fragment attaches to must implement this interface.
     */
    public interface PageIndexListener {
        void onPageIndexClick(int pageIndex);
    }
}
