/*
 * Builds its layout in code: a create row, a list of albums filled by a BaseQuickAdapter, and a
 * cancel row. Each show() opens the sheet and then requests the album list again, replacing the
 * rows when a successful result arrives. The create row, album taps and every dismissal are
 * forwarded to the listener.
 */
package com.selsavex.zixun.widget.wgallery.inspiration;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.AppSchedulers;
import com.selsavex.zixun.IoScheduler;
import com.selsavex.zixun.ResultConsumer;
import com.selsavex.zixun.model.meitu.InspirationAtlasEntity;
import com.selsavex.zixun.model.meitu.InspirationPictureBean;
import com.selsavex.zixun.widget.JiaBottomSheetDialog;

/**
 * The sheet of the user's albums to move pictures to, loaded each time it is shown: a row to
 * create an album, one row per album, cancel. A tap on an album hands it to the listener; the
 * caller dismisses the sheet when the move is done.
 */
public class InspirationsPopupDialog extends JiaBottomSheetDialog {

    /**
     * Every callback is optional, because the dialog checks for a null listener before each call.
     */
    public interface OnClickInspirationItemListener {
        void onInspirationDialogDismiss();

        void onInspirationCreate();

        void onClickItemonInspiration(InspirationPictureBean bean);
    }

    private OnClickInspirationItemListener listener;
    private final BaseQuickAdapter<InspirationPictureBean, BaseViewHolder> adapter;

    public InspirationsPopupDialog(Context context) {
        super(context, 0);
        // 16 dp of padding in pixels, used on every side of the create and cancel rows.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView create = row(context, "新建灵感集", pad);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onInspirationCreate();
            }
        });
        root.addView(create);
        // The album list sits between the create row and the cancel row, in the order the views
        // are added.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        root.addView(list);
        TextView cancel = row(context, "取消", pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        // Each album uses the platform's one-line list item, with its title set in text1.
        adapter = new BaseQuickAdapter<InspirationPictureBean, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, InspirationPictureBean item) {
                helper.setText(android.R.id.text1, item.getTitle());
            }
        };
        // Binding attaches the adapter to the list, so replaceData in show() updates the rows on
        // screen.
        adapter.bindToRecyclerView(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // The tapped position is mapped back to its album, which the listener uses to move
                // the pictures; the sheet itself stays open.
                if (listener != null) listener.onClickItemonInspiration(adapter.getItem(position));
            }
        });
        setContentView(root);
        // Runs on every dismissal, whether from the cancel row, from the caller or from the base
        // dialog's own closing.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onInspirationDialogDismiss();
            }
        });
    }

    /**
     * Builds the create and cancel rows with the same dark text and padding.
     */
    private static TextView row(Context context, String text, int pad) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(0xFF333333);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    public void setOnClickInspirationItemListener(OnClickInspirationItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The sheet appears first and fills in when the request returns, so an earlier list stays
        // visible until then.
        super.show();
        // The fetch runs on IoScheduler.io(), and the result is handled on
        // AppSchedulers.mainThread(), where the adapter may be changed.
        ApiClient.getApi().getAtlasList()
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<InspirationAtlasEntity>() {
                    @Override
                    public void accept(InspirationAtlasEntity result) throws Exception {
                        // A failed result or null records leave the current rows unchanged.
                        if (result.isSuccess() && result.getRecords() != null) {
                            adapter.replaceData(result.getRecords());
                        }
                    }
                });
    }
}
