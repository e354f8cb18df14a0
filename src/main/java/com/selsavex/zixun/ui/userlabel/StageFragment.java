/*
 * Lists three home stages, preparing, decorating and living in, each as an icon and a name in a
 * RecyclerView, and lets the user pick one. initView() gives the list a LinearLayoutManager and an
 * item decoration. initData() builds the items and sets the adapter from createAdapter(), which
 * subclasses may override. Tapping an item's image moves the selected state to it through the
 * shared selectedView field and posts a UserLabelEvent carrying the stage's text on the app
 * EventBus.
 */
package com.selsavex.zixun.ui.userlabel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.UserLabelEvent;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.ArrayList;

public class StageFragment extends BaseContainerFragment {


    @BindView(R.id.point1)
    protected ImageView point1;
    @BindView(R.id.point2)
    protected ImageView point2;
    @BindView(R.id.point3)
    protected ImageView point3;
    @BindView(R.id.submit_btn)
    public TextView submitBtn;
    @BindView(R.id.text_view1)
    protected TextView textView1;
    @BindView(R.id.text_view2)
    protected TextView textView2;
    /**
     * This id, like image_view below, is taken from com.quavavo.o2o.pro.R rather than the imported
     * R.
     */
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    protected RecyclerView recyclerView;

    protected ArrayList<StageItem> items;
    /**
     * The one image currently marked selected, shared by every bound item; null until the first
     * tap.
     */
    public View selectedView;

    public static StageFragment newInstance() {
        return new StageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stage;
    }

    @Override
    public void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearItemDecoration decoration = new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp28, 1);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void initData() {
        // Rebuilt on each initData() call, in this fixed order, before the adapter that reads it
        // is created.
        items = new ArrayList<>();
        items.add(new StageItem(getString(R.string.prepare_stage), R.drawable.zhunbei_drawable));
        items.add(new StageItem(getString(R.string.decorating), R.drawable.zhuangxiu_drawable));
        items.add(new StageItem(getString(R.string.live_in), R.drawable.ruzhu_drawable));
        recyclerView.setAdapter(createAdapter());
    }

    protected BaseQuickAdapter createAdapter() {
        // The adapter is raw, so convert() gets Object and casts back to StageItem.
        return new BaseQuickAdapter(R.layout.item_image_center, items) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                StageItem stage = (StageItem) item;
                bindStageItem(helper, stage);
            }

            protected void bindStageItem(BaseViewHolder helper, StageItem stage) {
                ImageView imageView = helper.getView(com.quavavo.o2o.pro.R.id.image_view);
                imageView.setImageResource(stage.iconRes);
                helper.setText(R.id.stage_name, stage.text);
                // Set on every bind, replacing any earlier listener on a reused view.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, StageFragment.class);
                        // Deselect first, then select: tapping A then B leaves only B selected,
                        // and tapping B again leaves it selected.
                        if (selectedView != null)
                            selectedView.setSelected(false);

                        selectedView = imageView;
                        selectedView.setSelected(true);

                        String text = stage.text;
                        // Only a non-empty stage name is posted as a label.
                        if (!TextUtils.isEmpty(text)) {
                            UserLabelEvent event = new UserLabelEvent(0);
                            event.setLabel(text);
                            EventBus.getInstance().post(event);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
    }

    /**
     * Plain holder pairing a display name with a drawable resource id.
     */
    public static class StageItem {
        public String text;
        public int iconRes;

        public StageItem(String text, int res) {
            this.text = text;
            iconRes = res;
        }
    }

}
