/*
 * Shows the user's inspiration atlases in a paged list with pull-to-refresh and load-more, and
 * lets the user create, edit, manage or delete each atlas. initGestureDetector builds the request
 * params, the adapter and the listeners; initData then creates the presenter and asks for the
 * first page, so the adapter and params must exist before initData runs. loadPictures sends the
 * current pageIndex, and any reply whose page no longer matches pageIndex is dropped, so a refresh
 * discards a pending load-more reply. selectedPosition, set when a row's icon is tapped, is shared
 * by the edit dialog's callbacks and onActivityResult.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.common.pullrefresh.PullToRefreshLayoutCommon;
import com.selsavex.zixun.CollectChangedEvent;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.InspirationAtlasContract;
import com.selsavex.zixun.InspirationPresenter;
import com.selsavex.zixun.MeituEditDialog;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.meitu.InspirationAtlasEntity;
import com.selsavex.zixun.model.meitu.InspirationPictureBean;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.recycler.CommonLoadMorView;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.quavavo.o2o.pro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The MeituEditDialog callbacks onEdit, onManage and onDelete act on the row stored in
 * selectedPosition.
 */
public class MyFavoriteActivity extends BaseActivity<InspirationPresenter> implements MeituEditDialog.MeituEditListener, InspirationAtlasContract.InspirationAtlasView {



    /**
     * Created in initGestureDetector, so it stays null until then; onActivityResult checks for
     * that.
     */
    private BaseQuickAdapter<InspirationPictureBean, BaseViewHolder> adapter;
    /**
     * Screen height minus 42dp, in pixels; checkLoadMoreEnd compares the estimated list height
     * against it.
     */
    int             listHeight;
    /**
     * One map is reused for every page request; buildParams overwrites only page_index on each
     * call.
     */
    HashMap<String, Object> params;
    @BindView(com.selsavex.zixun.R.id.refresh_layout)
    PullToRefreshLayoutCommon mRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView              mRecyclerView;
    /**
     * Stays -1 until a row icon is tapped; each dialog callback does nothing while it is -1.
     */
    private int               selectedPosition = -1;
    /**
     * Zero-based index of the next page to request; it only advances after a non-empty page
     * arrives.
     */
    private int               pageIndex        = 0;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        return intent;
    }

    @OnClick(com.selsavex.zixun.R.id.click_container)
    void back() {
        finish();
    }

    @OnClick(com.selsavex.zixun.R.id.add_btn)
    void createPictures() {
        // This request code is matched in onActivityResult, which appends the newly created atlas
        // to the list.
        startActivityForResult(InspirationPictureEditActivity.newIntent(getContext2()), 0x7d1);
    }

    @Override
    public void initGestureDetector() {
        // The params map must exist before any load, because buildParams writes into it without a
        // null check.
        resetPageParams();
        computeListHeight();
        mRefreshLayout.setPtrHandler(refreshHandler);
        adapter = new BaseQuickAdapter<InspirationPictureBean, BaseViewHolder>(R.layout.list_row_effect_picture_item_layout) {
            @Override
            public void convert(BaseViewHolder helper, InspirationPictureBean item) {
                bindPicture(helper, item);
            }

            protected void bindPicture(BaseViewHolder helper, InspirationPictureBean item) {
                helper.setText(R.id.row_title, item.getTitle());
                helper.setText(R.id.row_subtitle, item.getDescription());
                helper.setText(R.id.row_count, item.getImageCount() + "张");
                // The flag is the view's visibility, so the icon is hidden only for a default
                // atlas (status 1) with no images; status 1 with 3 images still shows it.
                helper.setGone(R.id.row_icon, item.getDefaultStatus() != 1 || item.getImageCount() > 0);
                // The icon is the only child view given a click listener, so onItemChildClick
                // fires only for it.
                helper.addOnClickListener(R.id.row_icon);
                JiaSimpleDraweeView draweeView = helper.getView(R.id.row_image);
                ImageView defaultImg = helper.getView(R.id.img);
                // Without a cover the placeholder image is shown and the drawee gets a blank URL,
                // which replaces any cover left over in a recycled row.
                if (TextUtils.isEmpty(item.getCoverUrl())) {
                    defaultImg.setVisibility(View.VISIBLE);
                    draweeView.setImageUrl(" ");
                } else {
                    defaultImg.setVisibility(View.GONE);
                    draweeView.setImageUrl(item.getCoverUrl(), DensityUtils.dpToPx(108), DensityUtils.dpToPx(64));
                }
            }
        };
        adapter.setLoadMoreView(new CommonLoadMorView());
        adapter.bindToRecyclerView(mRecyclerView);
        // Each load-more request reuses loadPictures, which reads the current pageIndex.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPictures();
            }
        }, mRecyclerView);
        // Load-more stays off until handleSuccess receives a non-empty page.
        adapter.setEnableLoadMore(false);
        mRecyclerView.setHasFixedSize(true);
        LinearItemDecoration decor = new LinearItemDecoration(getResources(), R.color.transparent, R.dimen.dp10, 1);
        decor.setHasFootView(true);
        mRecyclerView.addItemDecoration(decor);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(InspirationDetailActivity.newIntent(MyFavoriteActivity.this,
                        MyFavoriteActivity.this.adapter.getData().get(position).getId()));
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembering the position lets onEdit, onManage and onDelete find the row after
                // the dialog closes.
                if (adapter.getItem(position) != null && adapter.getItem(position) instanceof InspirationPictureBean) {
                    selectedPosition = position;
                    InspirationPictureBean item = (InspirationPictureBean) adapter.getItem(position);
                    MeituEditDialog.newInstance(MyFavoriteActivity.this, item).show(getSupportFragmentManager(), "edit_picture");
                }
            }
        });
    }

    @Override
    public void initData() {
        presenter = new InspirationPresenter(this);
        loadPictures();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_favorite;
    }

    /**
     * Page size is fixed at 10; page_index is reset to 0 here and rewritten by buildParams before
     * each request.
     */
    private void resetPageParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        pageIndex = 0;
        params.put("page_index", 0);
        params.put("page_size", 10);
    }

    private HashMap buildParams() {
        params.put("page_index", pageIndex);
        return params;
    }

    /**
     * The row is removed only when the server reports success; failures leave the list unchanged.
     * Position is the index captured when the delete was confirmed.
     */
    private void deleteAtlas(String atlasId, final int position) {
        presenter.loadBaseEntity(atlasId, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object o) {
                handleError((Error) o);
            }

            @Override
            public void onRemoteResultSuccess(Object o) {
                handleSuccess((BaseEntity) o);
            }

            public void handleSuccess(BaseEntity baseEntity) {
                if (baseEntity.isSuccess()) {
                    adapter.remove(position);
                    // With one atlas left, the create footer is shown again, matching what
                    // handleSuccess does for a one-item first page.
                    if (adapter.getData().size() == 1) {
                        addCreateFooter();
                    }
                }
            }

            public void handleError(Error error) {
            }
        });
    }

    private void addCreateFooter() {
        // Inflating with the parent but without attaching gives the footer the right layout
        // params; the adapter attaches it.
        View footView = getLayoutInflater().inflate(R.layout.layout_meitu_rendering_footer, mRecyclerView, false);

        TextView textView = (TextView) footView.findViewById(R.id.text_view);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The footer link brackets a createPictures call between MethodInfo enter and end
                // calls, the same as the add button's action.
                MethodInfo.onClickEventEnter(v, MyFavoriteActivity.class);
                createPictures();
                MethodInfo.onClickEventEnd();
            }
        });
        textView.setText(Html.fromHtml(getString(R.string.create_rendering_pic_format)));
        adapter.addFooterView(footView);
    }

    private final PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull starts a refresh only when the list can't scroll up any further.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            reloadFirstPage();
        }
    };

    private void loadPictures() {
        // The page is captured before the call so each reply can be checked against pageIndex.
        // Example: a load-more for page 2 is in flight, the user pulls to refresh and pageIndex
        // becomes 0; the page-2 reply then fails 2 != 0 and is ignored.
        final int requestedPage = pageIndex;
        presenter.loadAtlasByParams(buildParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object o) {
                if (requestedPage != pageIndex) {
                    return;
                }
                handleError((Error) o);
            }

            @Override
            public void onRemoteResultSuccess(Object o) {
                if (requestedPage != pageIndex) {
                    return;
                }
                handleSuccess((InspirationAtlasEntity) o);
            }

            public void handleSuccess(final InspirationAtlasEntity result) {
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    adapter.setEnableLoadMore(true);
                    // Page 0 means a first load or refresh: old footers go, the data is replaced,
                    // and the refresh spinner stops.
                    if (pageIndex == 0) {
                        adapter.removeAllFooterView();
                        mRefreshLayout.refreshComplete();
                        adapter.replaceData(result.getRecords());
                        adapter.setEnableLoadMore(true);
                        // Ends the loading state of a load-more whose reply was dropped as stale.
                        adapter.loadMoreComplete();
                        // A single atlas gets the create footer under it; onActivityResult removes
                        // it when a new atlas is added.
                        if (result.getRecords().size() == 1) {
                            addCreateFooter();
                        }
                    } else {
                        adapter.loadMoreComplete();
                        adapter.addData(result.getRecords());
                    }
                    // Only a non-empty page moves the cursor, so an empty reply leaves pageIndex
                    // where it was.
                    pageIndex++;
                } else {
                    // An empty first page clears the list; an empty later page keeps what was
                    // loaded.
                    if (pageIndex == 0) {
                        mRefreshLayout.refreshComplete();
                        adapter.replaceData(new ArrayList<InspirationPictureBean>());
                    }
                    checkLoadMoreEnd();
                }
            }

            // Stops both spinners and turns load-more off; pageIndex is untouched, so the next
            // refresh starts again from page 0.
            public void handleError(Error error) {
                adapter.loadMoreComplete();
                adapter.setEnableLoadMore(false);
                mRefreshLayout.refreshComplete();
            }
        });
    }

    private void computeListHeight() {
        listHeight = DensityUtils.getScreenHeight() - DensityUtils.dpToPx(42);
    }

    // Only show the "no more" footer when the list is taller than the visible area
    private void checkLoadMoreEnd() {
        adapter.loadMoreComplete();
        // Each row is estimated at 95dp. For example, at 3 px per dp a row is 285 px; with a
        // listHeight of 1800 px, 5 rows (1425) turns load-more off, while 7 rows (1995) calls
        // loadMoreEnd.
        if (adapter.getData().size() * DensityUtils.dpToPx(95) < listHeight) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void handleEvent(Object object) {
        // Any change to collections reloads the list from the first page.
        if (object instanceof CollectChangedEvent) {
            reloadFirstPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x7d1) {
                // The created atlas is appended and every footer is removed, including the create
                // footer shown for a single-item list.
                InspirationPictureBean atlas = data.getParcelableExtra("atlas");
                if (adapter != null) {
                    adapter.addData(atlas);
                    adapter.removeAllFooterView();
                }
            } else if (requestCode == 0x7d2) {
                InspirationPictureBean atlas = data.getParcelableExtra("atlas");
                if (adapter != null) {
                    // The edit screen returns only title and description, so just those fields are
                    // copied into the selected row before it is redrawn.
                    InspirationPictureBean item = adapter.getItem(selectedPosition);
                    item.setTitle(atlas.getTitle());
                    item.setDescription(atlas.getDescription());
                    adapter.notifyItemChanged(selectedPosition);
                }
            } else if (requestCode == 0x7d3) {
                // The manage screen may change atlas contents, so the whole list is reloaded.
                reloadFirstPage();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEdit() {
        if (selectedPosition != -1) {
            // The result comes back in onActivityResult under this request code, which updates the
            // row in place.
            startActivityForResult(InspirationPictureEditActivity.newIntent(getContext2(), adapter.getItem(selectedPosition)), 0x7d2);
        }
    }

    @Override
    public void onManage() {
        if (selectedPosition != -1) {
            startActivityForResult(InspirationEditActivity.newIntent(this, adapter.getData().get(selectedPosition).getId()), 0x7d3);
        }
    }

    @Override
    public void onDelete() {
        if (selectedPosition != -1) {
            // On confirm, the dialog is dismissed first, then deleteAtlas gets the id and index of
            // the row selected at the moment of the click.
            DialogManager.showDialog(getContext2(), "确认删除该灵感集？", "删除后，灵感集内收藏的美图将一并删除", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, MyFavoriteActivity.class);
                    DialogManager.getDialog().dismiss();
                    deleteAtlas(adapter.getItem(selectedPosition).getId(), selectedPosition);
                    MethodInfo.onClickEventEnd();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, MyFavoriteActivity.class);
                    DialogManager.getDialog().dismiss();
                    MethodInfo.onClickEventEnd();
                }
            }, false);

            // These colors can be set only after showDialog, because they style the dialog that
            // showDialog just created.
            DialogManager.getDialog().getPositiveButton().setTextColor(ResourceUtils.getColor(MyFavoriteActivity.this, R.color.color_fe2b2b));
            DialogManager.getDialog().getNegativeButton().setTextColor(ResourceUtils.getColor(MyFavoriteActivity.this, R.color.color_333333));
        }
    }

    /**
     * Turning load-more off keeps a load-more from starting during the refresh. Resetting
     * pageIndex makes any reply still in flight stale.
     */
    private void reloadFirstPage() {
        pageIndex = 0;
        adapter.setEnableLoadMore(false);
        loadPictures();
    }

}
