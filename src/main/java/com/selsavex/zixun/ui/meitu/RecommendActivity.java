/*
 * Shows today's recommendation: the current date, a like toggle, and a three-column grid of up to
 * nine thumbnails from a RecommendEntity. initData loads the entity, stores it and builds the grid
 * adapter; approve then sends like or unlike based on the stored state. On the first thumbnail
 * tap, the full record list is written once as JSON to a file named by a per-instance random key,
 * and the key is passed to the detail screen. onDestroy deletes that file if it was written. Until
 * the load succeeds, entity is null and approve does nothing.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.ImageCollectContract;
import com.selsavex.zixun.JsonParser;
import com.selsavex.zixun.RecommendPresenter;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.model.meitu.RecommendEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.Date;
import java.util.UUID;

public class RecommendActivity extends BaseActivity<RecommendPresenter> implements ImageCollectContract.ImageCollectView {
    @BindView(R.id.approve_status_img)
    public ImageView    approveStatusImg;
    /**
     * A random key per activity instance gives each instance its own cache file name.
     */
    private String      cacheKey = UUID.randomUUID().toString();
    /**
     * Set once the cache file is written; it prevents a second write and tells onDestroy whether
     * there is a file to delete.
     */
    private boolean     cacheSaved;
    @BindView(R.id.date_tv)
    public TextView     dataTv;
    /**
     * Null until loadRecommend succeeds; approve and the thumbnail cache both read it.
     */
    private RecommendEntity entity;
    @BindView(R.id.pics_section)
    public RecyclerView picsSection;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, RecommendActivity.class);
        return intent;
    }

    @OnClick({R.id.layout_toolbar_back})
    public void goBack() {
        finish();
    }

    @OnClick({R.id.layout_toolbar_right})
    public void toFavorites() {
        // Users who are not logged in are sent to login instead of the favorites list.
        if (!AppPrefs.isLoggedIn()) {
            goToLogin();
            return;
        }
        startActivity(MyFavoriteActivity.createIntent(getContext2()));
    }

    @OnClick({R.id.approve_section})
    public void approve() {
        // The request matches the stored supported flag, and the local flag and icon change only
        // after the server confirms, so a failed call leaves the state as it was.
        if (!AppPrefs.isLoggedIn()) {
            goToLogin();
        } else if (this.entity != null) {
            if (this.entity.isSupported()) {
                this.presenter.unlike(this.entity.getId(), new RemoteCallbacks.RemoteResultListener() {
                    @Override
                    public void onRemoteResultFail(Object o) {
                        handleError((Error) o);
                    }

                    @Override
                    public void onRemoteResultSuccess(Object o) {
                        handleSuccess((BaseEntity) o);
                    }

                    public void handleSuccess(BaseEntity baseEntity) {
                        // Flipping the flag makes the next tap send the opposite request.
                        entity.setSupported(false);
                        approveStatusImg.setImageResource(R.drawable.icon_zan_gray1);
                    }

                    public void handleError(Error error) {
                        ToastUtils.show("取消点赞失败");
                    }
                });
            } else {
                this.presenter.like(this.entity.getId(), new RemoteCallbacks.RemoteResultListener() {
                    @Override
                    public void onRemoteResultFail(Object o) {
                        handleError((Error) o);
                    }

                    @Override
                    public void onRemoteResultSuccess(Object o) {
                        handleSuccess((BaseEntity) o);
                    }

                    public void handleSuccess(BaseEntity baseEntity) {
                        entity.setSupported(true);
                        approveStatusImg.setImageResource(R.drawable.icon_zan_red1);
                    }

                    public void handleError(Error error) {
                        ToastUtils.show("点赞失败");
                    }
                });
            }
        }
    }

    public void initGestureDetector() {
        picsSection.setLayoutManager(new GridLayoutManager(this, 3));
        picsSection.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int spacing = DensityUtils.dpToPx(5);

            // Splits the horizontal gap so every column keeps the same width
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
                int position = parent.getChildLayoutPosition(view);
                if (lm != null) {
                    // Worked example with 3 columns and a 5dp spacing of 15 px: space = 15 * 2 / 3
                    // = 10. Column 0 gets left 0 and right 10, column 1 gets 5 and 5, column 2
                    // gets 10 and 0, so each column gives up 10 px. The top gap applies only from
                    // position 3 onward, the second row.
                    int col = position % lm.getSpanCount();
                    int left = 0, top = 0, right = 0;
                    if (position >= lm.getSpanCount()) {
                        top = spacing;
                    }
                    float space = spacing * 1.0f * (lm.getSpanCount() - 1) / lm.getSpanCount();
                    if (col == 0) {
                        left = 0;
                        right = Math.round(space);
                    } else if (col == lm.getSpanCount() - 1) {
                        left = Math.round(space);
                        right = 0;
                    } else {
                        left = Math.round(space / 2);
                        right = Math.round(space / 2);
                    }
                    outRect.set(left, top, right, 0);
                }
            }
        });
        picsSection.setHasFixedSize(true);
        picsSection.addOnItemTouchListener(new OnItemClickListener() {
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof MeituListEntity.MeituBean) {
                    // The full record list is saved, not only the nine shown; since the grid is a
                    // prefix of it, position i in the grid is record i in the file.
                    if (!cacheSaved) {
                        FileUtils.writeStringToFile(getContext2(), new JsonParser().toJson(entity.getRecords()), cacheKey);
                        cacheSaved = true;
                    }
                    startActivity(MeituDetailActivity.newIntent(getContext2(), position, cacheKey, -1, null));
                }
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // The file is deleted only if a tap created it.
        if (cacheSaved) {
            FileUtils.deleteFile(getContext2(), cacheKey);
        }
    }

    public void initData() {
        AppPrefs.setHasBrowse(true);
        // Shows the device's current date, not a date taken from the loaded entity.
        dataTv.setText(TimeUtils.formatDate("yyyy-MM-dd", new Date()));
        presenter = new RecommendPresenter(this);
        presenter.loadRecommend(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object o) {
                handleError((Error) o);
            }

            @Override
            public void onRemoteResultSuccess(Object o) {
                handleSuccess((RecommendEntity) o);
            }

            public void handleSuccess(RecommendEntity entity) {
                // Stored in the field so that approve and the thumbnail tap can use the loaded
                // data.
                RecommendActivity.this.entity = entity;
                // Only the liked icon is set here; otherwise the layout's default image stays.
                if (entity.isSupported()) {
                    approveStatusImg.setImageResource(R.drawable.icon_zan_red1);
                }
                // Shows at most the first nine records, for example 9 of 12 or all 4 of 4.
                picsSection.setAdapter(new BaseQuickAdapter(R.layout.item_gallery_recommond, entity.getRecords().subList(0, Math.min(9, entity.getRecords().size()))) {
                    protected void convert(BaseViewHolder baseViewHolder, Object o) {
                        bindItem(baseViewHolder, (MeituListEntity.MeituBean) o);
                    }

                    protected void bindItem(BaseViewHolder helper, MeituListEntity.MeituBean item) {
                        // Example: a 1080 px wide screen at 3 px per dp gives (1080 - 108) / 3 =
                        // 324, which is used as the cell height.
                        int imgWidth = Math.round((DensityUtils.getScreenWidth() - (float) DensityUtils.dpToPx(36)) / 3);
                        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
                        lp.height = imgWidth;
                        helper.itemView.setLayoutParams(lp);
                        ((JiaSimpleDraweeView) helper.getView(R.id.img)).setImageUrl(item.getThumb());
                    }
                });
            }

            public void handleError(Error error) {
                // Load failures only show the error message; entity stays null, so approve still
                // does nothing.
                ToastUtils.show(error.getMessage());
            }
        });
    }

    public int getLayoutId() {
        return R.layout.activity_gallery_recommend;
    }
}
