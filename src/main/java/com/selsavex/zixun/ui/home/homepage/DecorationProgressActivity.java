/*
 * Lets the user pick a decoration stage from eight fixed stage icons in a three-column grid, then
 * save it. initData fills the grid and asks DecorationProgressPresenter for the current progress;
 * the returned list becomes items, and its selected entry sets selectedIndex. Tapping a stage
 * moves the highlight held in stageView and updates selectedIndex. The next button sends the name
 * at that index in items through updateDecorationProgress and closes with RESULT_OK on success.
 * selectedIndex serves both as a grid position and as an index into items.
 */
package com.selsavex.zixun.ui.home.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.DecorationProgressPresenter;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.UserLabelEvent;
import com.selsavex.zixun.ViewContract;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.DecorationProgressItemEntity;
import com.selsavex.zixun.model.home.DecorationProgressEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.userlabel.StageFragment;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个性化选择装修阶段
 */

public class DecorationProgressActivity extends BaseActivity<DecorationProgressPresenter>
        implements View.OnClickListener, ViewPager.OnPageChangeListener, ViewContract.ContractCallback {

    /**
     * Filled in by DecorationProgressActivity_ViewBinding from R.id.recycler_view.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    protected RelativeLayout  headerLayout;
    protected TextView        titleText;
    protected ImageView       leftImage;
    protected TextView        leftText;
    protected TextView        nextText;
    protected TextView        rightText;
    /**
     * The stage entries shown in the grid, in fixed order; their order defines each stage's
     * position.
     */
    ArrayList<StageFragment.StageItem> stages;
    /**
     * Name view of the currently highlighted stage, kept so it can be unselected when another
     * stage is chosen.
     */
    View stageView;
    /**
     * Position of the chosen stage. It is 0 until the fetch or a tap changes it.
     */
    private int selectedIndex;
    /**
     * Server list of progress entries; null until the fetch succeeds.
     */
    private ArrayList<DecorationProgressItemEntity> items;

    /**
     * The open_params_key extra is added only when openParams is non-empty.
     */
    public static Intent createIntent(Context context, String openParams) {
        Intent intent = new Intent(context, DecorationProgressActivity.class);
        if (!TextUtils.isEmpty(openParams)) {
            intent.putExtra("open_params_key", openParams);
        }
        return intent;
    }

    @Override
    public void initGestureDetector() {
        // Sets up the shared header as a white bar showing only a back arrow and a title, and
        // routes the back arrow and the next text to onClick.
        headerLayout = (RelativeLayout) findViewById(R.id.layout_heade);
        titleText = (TextView) findViewById(R.id.heade_title_text);
        leftImage = (ImageView) findViewById(R.id.heade_left_img);
        leftText = (TextView) findViewById(R.id.heade_left_text);
        rightText = (TextView) findViewById(R.id.heade_right_text);
        leftText.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        leftImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        headerLayout.setBackgroundColor(ResourceUtils.getColor(this, R.color.color_white));
        leftImage.setImageResource(R.drawable.ic_back_nav);
        titleText.setText(getString(R.string.modify_decoration_progress));
        titleText.setTextColor(ResourceUtils.getColor(this, R.color.color_333333));

        leftImage.setOnClickListener(this);

        nextText = (TextView) findViewById(R.id.text_view1);
        nextText.setOnClickListener(this);

        // Three columns, so positions 0 to 2 form the first row, which SpacingDecoration relies
        // on.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext2(), 3));
        recyclerView.setPadding((int) getResources().getDimension(R.dimen.dp39), 0, (int) getResources().getDimension(R.dimen.dp11), 0);
        recyclerView.addItemDecoration(createItemDecoration());
    }

    @Override
    public void initData() {
        stages = new ArrayList<>();
        stages.add(new StageFragment.StageItem(getString(R.string.prepare_stage), R.drawable.zhunbei_drawable));
        stages.add(new StageFragment.StageItem(getString(R.string.chaigai), R.drawable.chaigai_drawable));
        stages.add(new StageFragment.StageItem(getString(R.string.shuidian), R.drawable.shuidian_drawable));
        stages.add(new StageFragment.StageItem(getString(R.string.nimu), R.drawable.nimu_drawable));
        stages.add(new StageFragment.StageItem(getString(R.string.youqi), R.drawable.youqi_drawable));
        stages.add(new StageFragment.StageItem(getString(R.string.jungong), R.drawable.jungong_drawable));
        stages.add(new StageFragment.StageItem(getString(R.string.ruanzhuang), R.drawable.ruanzhuang_drawable));
        stages.add(new StageFragment.StageItem(getString(R.string.live_in), R.drawable.ruzhu_drawable));
        recyclerView.setAdapter(createStageAdapter());

        presenter = new DecorationProgressPresenter(this);
        presenter.fetchDecorationProgress(new RemoteCallbacks.RemoteResultListener<DecorationProgressEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(DecorationProgressEntity result) {
                applyEntity(result);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            private void applyEntity(DecorationProgressEntity result) {
             // The typed array is used only for its length, which caps the loop together with
             // items.size(). Each selected entry overwrites selectedIndex, so the last one wins:
             // if entries 2 and 5 are both selected, the result is 5.
             items = result.getList();

             //设置默认的显示
                TypedArray array = getResources().obtainTypedArray(R.array.decorationProgress);
                for(int x = 0;x<array.length();x++){
                    if(x < items.size()){
                        DecorationProgressItemEntity item = items.get(x);
                        if(item.isIsSelected()){
                            selectedIndex = x;
                            if (stageView != null) {
                                stageView.setSelected(false);
                            }
                            // getChildAt looks up an attached child of the RecyclerView. When none
                            // exists at that index, stageView stays null and only selectedIndex
                            // records the choice.
                            View child = recyclerView.getChildAt(selectedIndex);
                            stageView = child != null ? child.findViewById(R.id.stage_name) : null;
                            if (stageView != null) {
                                stageView.setSelected(true);
                            }
                        }
                    }
                }
                // Releases the TypedArray after use, as its API requires.
                array.recycle();
            }

            private void handleError(Error error) {


            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every path, including the early return, ends with onClickEventEnd so that the enter and
        // end calls stay paired.
        MethodInfo.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.heade_left_img) {
            onBackPressed();
        }else if(id == R.id.text_view1){
            // Nothing is sent until the progress list has arrived.
            if(items == null){
                MethodInfo.onClickEventEnd();
                return;
            }
            // Keeps buildParams within the server list: with 5 entries and the eighth stage picked
            // (index 7), no request is made.
            if(selectedIndex < items.size()){
                //请求修改保存
                presenter.updateDecorationProgress(buildParams(), new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(BaseEntity result) {
                        onSaved(result);
                    }

                    @Override
                    public void onRemoteResultFail(Error error) {
                        handleError(error);
                    }

                    private void onSaved(BaseEntity result) {
                        // On success, RESULT_OK is reported to the caller and the screen closes. A
                        // failure only shows a toast and leaves the screen open.
                        setResult(RESULT_OK);
                        finish();
                    }

                    private void handleError(Error value) {
                        Toast.makeText(DecorationProgressActivity.this, R.string.modify_decoration_progress_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Puts under next_stage the name of the server entry at selectedIndex, not the grid label.
     * Callers must ensure that items is set and the index is in range, as onClick does.
     */
    HashMap<String, Object> buildParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        String stageName = items.get(selectedIndex).getName();
        map.put("next_stage", stageName);
        return map;
    }

    @Override
    public int getLayoutId() {
        return R.layout.decoration_progress;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page selection runs only the paired enter and end calls.
        MethodInfo.onPageSelectedEnter(position, this);
        MethodInfo.onPageSelectedEnd();
    }

    /**
     * Adapter over stages, using item_stage rows.
     */
    protected BaseQuickAdapter createStageAdapter() {
        return new BaseQuickAdapter<StageFragment.StageItem, BaseViewHolder>(R.layout.item_stage, stages) {

            @Override
            protected void convert(BaseViewHolder holder, StageFragment.StageItem item) {
                bindStage(holder, item);
            }

            protected void bindStage(final BaseViewHolder holder, final StageFragment.StageItem item) {
                final TextView stageName = holder.getView(R.id.stage_name);
                stageName.setText(item.text);
                Drawable drawable = getResources().getDrawable(item.iconRes);
                // setCompoundDrawables uses the drawable's own bounds, so the icon is first sized
                // to a dp78 square and then placed above the text.
                int dimensionPixelSize = (int) getResources().getDimension(R.dimen.dp78);
                drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                stageName.setCompoundDrawables(null, drawable, null, null);
                stageName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, DecorationProgressActivity.class);
                        // Moves the highlight: the old name view is unselected before the tapped
                        // one is selected, so at most one is selected at a time.
                        if(stageView != null){
                            stageView.setSelected(false);
                        }
                        stageView = stageName;
                        stageView.setSelected(true);
                        // The position is read from the holder at tap time and matches the stage's
                        // index in stages.
                        selectedIndex = holder.getPosition();
                        String key = item.text;
                        // For a non-empty label, a UserLabelEvent of type 0 carrying the stage
                        // text is posted on the shared EventBus.
                        if (!TextUtils.isEmpty(key)) {
                            UserLabelEvent event = new UserLabelEvent(0);
                            event.setLabel(key);
                            EventBus.getInstance().post(event);
                        }
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
        };
    }

    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingDecoration();
    }


    class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds a dp15 top gap to each item from the second grid row on. Position 4, for
            // example, is in row two and gets the gap, while positions 0 to 2 get none.
            if (parent.getChildPosition(view) >= 3) {
                outRect.top = (int) getResources().getDimension(R.dimen.dp15);
            }
        }
    }
}
