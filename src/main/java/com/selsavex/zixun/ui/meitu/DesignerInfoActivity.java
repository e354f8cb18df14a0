/*
 * Shows one picture case. initData reads the case id from the launching Intent, loads the case
 * through PictureCaseInfoPresenter, then fills the header, designer details and a three-column
 * grid of up to nine pictures. Tapping a picture writes the full picture list as JSON to a file
 * named by a per-instance random key, then opens MeituDetailActivity with that key and the
 * position. onDestroy deletes the file if it was written. A downward fling while the scroll view
 * sits at its top, or a click on the top bar, finishes the screen with a slide-out animation.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.JsonParser;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.PictureCaseInfoContract;
import com.selsavex.zixun.PictureCaseInfoPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.meitu.MeituListEntity.MeituBean;
import com.selsavex.zixun.model.meitu.PictureCaseInfoEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaLoadingView;

import java.util.UUID;

public class DesignerInfoActivity extends BaseActivity<PictureCaseInfoPresenter> implements PictureCaseInfoContract.PictureCaseInfoView {

    /**
     * The case id travels as the "CASE_ID" extra, which initData reads back.
     */
    public static Intent createIntent(Context context, String caseId) {
        Intent intent = new Intent(context, DesignerInfoActivity.class);
        intent.putExtra("CASE_ID", caseId);
        return intent;
    }

    @BindView(R.id.root_view)
    public ConstraintLayout rootView;
    @BindView(R.id.scrollView)
    public NestedScrollView scrollView;
    @BindView(R.id.jiaSimpleDraweeView)
    public JiaSimpleDraweeView headImg;
    @BindView(R.id.caseDescription)
    public TextView titleView;
    @BindView(R.id.designerPhoto)
    public JiaSimpleDraweeView avatorImg;
    @BindView(R.id.designerTitle)
    public TextView designerNameView;
    @BindView(R.id.design_concept)
    public TextView conceptView;
    @BindView(R.id.icon_golden)
    public ImageView goldenIcon;
    @BindView(R.id.pics_section)
    public RecyclerView picsSection;
    @BindView(R.id.loading_view)
    JiaLoadingView loadingView;

    @OnClick(R.id.layout_top_slide_down)
    public void slideDown() {
        finish();
    }

    @Override
    public void finish() {
        // Reports the class name to ActivityInfo before finishing; the exit animation is set after
        // super.finish so it replaces the default transition.
        ActivityInfo.finishActivity(getClass().getName());
        super.finish();
        overridePendingTransition(0, R.anim.anim_out_from_top_full);
    }

    GestureDetector gestureDetector2;

    @Override
    public void initGestureDetector() {
        gestureDetector2 = new GestureDetector(getContext2(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a downward fling faster than 300 pixels per second closes the screen;
                // slower or upward flings are not consumed.
                if (velocityY > 300f) {
                    slideDown();
                    return true;
                }
                return false;
            }
        });
        // The scroll view's touches reach the fling detector through onScrollViewTouch.
        scrollView.setOnTouchListener(this::onScrollViewTouch);

        picsSection.setLayoutManager(new GridLayoutManager(getContext2(), 3));
        picsSection.addItemDecoration(new RecyclerView.ItemDecoration() {

            private int spacing = DensityUtils.dp2px(5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int itemPosition = parent.getChildLayoutPosition(view);
                if (layoutManager != null) {
                    // Splits the gaps so each item loses the same width. With 3 spans and spacing
                    // 15px, spacing1 = 15*2/3 = 10. Column 0 gets 0 left and 10 right, column 1
                    // gets 5 and 5, and column 2 gets 10 and 0, so every item totals 10. Only rows
                    // after the first get a top gap.
                    int column = itemPosition % layoutManager.getSpanCount();
                    int top = itemPosition >= layoutManager.getSpanCount() ? spacing : 0;
                    float spacing1 = spacing * 1f * (layoutManager.getSpanCount() - 1) / layoutManager.getSpanCount();
                    int left = column == 0 ? 0 : column == layoutManager.getSpanCount() - 1 ? Math.round(spacing1) : Math.round(spacing1 / (float) 2);
                    int right = column == 0 ? Math.round(spacing1) : column == layoutManager.getSpanCount() - 1 ? 0 : Math.round(spacing1 / (float) 2);
                    outRect.set(left, top, right, 0);
                }
            }
        });
        picsSection.setHasFixedSize(true);
        picsSection.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object object = adapter.getItem(position);
                // Only MeituBean items react. The JSON file is written once per activity, on the
                // first tap, and reused by later taps.
                if (object != null && object instanceof MeituBean) {
                    if (!picsCached) {
                        FileUtils.writeStringToFile(MyApp.getAppContext(), new JsonParser().toJson(caseInfo.getPicList()), cacheKey);
                        picsCached = true;
                    }
                    // The position indexes the full list in the file, which matches the grid
                    // because the grid shows the first items of that list.
                    startActivity(MeituDetailActivity.newIntent(getContext2(), position, cacheKey, -1, null));
                }
            }
        });
    }

    /**
     * Returns true only when the view cannot scroll further up and the detector consumed the
     * event, so normal scrolling is left alone. The detector sees events only while the view is at
     * its top. Every event's action and y are printed to standard output.
     */
    private boolean onScrollViewTouch(View view, MotionEvent event) {
        System.out.println(event.getAction() + "," + event.getY());
        if (!scrollView.canScrollVertically(-1) && gestureDetector2.onTouchEvent(event)) {
            return true;
        }
        return false;
    }

    private String caseId;
    /**
     * Set when the load succeeds; the grid's click handler reads its full picture list.
     */
    PictureCaseInfoEntity caseInfo;

    @Override
    public void initData() {
        caseId = getIntent().getStringExtra("CASE_ID");
        presenter = new PictureCaseInfoPresenter(DesignerInfoActivity.this);
        presenter.loadPictureCaseInfo(caseId, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object err) {
                // The failure object is cast to java.lang.Error, and its message is shown as a
                // toast.
                showLoadError((java.lang.Error) err);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                bindCaseInfo((PictureCaseInfoEntity) data);
            }

            public void bindCaseInfo(PictureCaseInfoEntity pictureCaseInfoEntity) {
                // The loading view is hidden once data arrives.
                loadingView.setVisibility(View.GONE);
                caseInfo = pictureCaseInfoEntity;
                headImg.setImageUrl(caseInfo.getImgUrl());
                titleView.setText(pictureCaseInfoEntity.getTitle());
                avatorImg.setImageUrl(pictureCaseInfoEntity.getDesigner().photo);
                designerNameView.setText(pictureCaseInfoEntity.getDesigner().accountName);
                conceptView.setText(pictureCaseInfoEntity.getDesigner().concept);
                // The badge shows only when isGoldenDesigner is 1; INVISIBLE keeps its layout
                // space.
                goldenIcon.setVisibility(pictureCaseInfoEntity.getDesigner().isGoldenDesigner == 1 ? View.VISIBLE : View.INVISIBLE);
                // At most nine pictures: 12 pictures give subList(0, 9), and 4 give all 4.
                BaseQuickAdapter<MeituBean, BaseViewHolder> adapter = new BaseQuickAdapter<MeituBean, BaseViewHolder>(R.layout.item_gallery_recommond, pictureCaseInfoEntity.getPicList().subList(0, Math.min(9, pictureCaseInfoEntity.getPicList().size()))) {

                    @Override
                    protected void convert(BaseViewHolder helper, MeituBean item) {
                        bindPicItem(helper, item);
                    }

                    protected void bindPicItem(BaseViewHolder helper, MeituBean item) {
                        // Height is the screen width minus 36dp, divided by three and rounded. For
                        // example, 1080px at density 3 gives (1080 - 108) / 3 = 324px. Width comes
                        // from the grid.
                        int size = DensityUtils.getScreenWidth() - DensityUtils.dp2px(36f);
                        size = Math.round(size / 3F);
                        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
                        lp.height = size;
                        helper.itemView.setLayoutParams(lp);
                        ((JiaSimpleDraweeView) helper.getView(R.id.img)).setImageUrl(item.getThumb());
                    }
                };
                picsSection.setAdapter(adapter);
            }

            public void showLoadError(java.lang.Error err) {
                ToastUtils.showToast(err.getMessage());
            }
        });
    }

    /**
     * A new random name per instance, so two open instances write separate cache files.
     */
    private String cacheKey = UUID.randomUUID().toString();
    /**
     * Becomes true once the file is written; onDestroy deletes the file only then.
     */
    private boolean picsCached;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (picsCached) {
            FileUtils.deleteFile(MyApp.getAppContext(), cacheKey);
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must hold every id bound in the ViewBinding class.
        return R.layout.fragment_case_info_designer;
    }
}
