/*
 * Shows the pictures of several albums one after another in a single RecyclerView. Each album's
 * detail is fetched by its index in mMeituList, turned into picture pages plus one trailing native
 * page, and appended or, for the previous album, prepended to the adapter. The scroll listener
 * records the last fully visible page, moves mIndex to that page's album, refreshes the header,
 * counter, description and buttons, and reports page start and end when the album changes. Near
 * either end of the list it requests the neighbouring album, first fetching another list page when
 * the next index is not loaded yet. When opened with only an id, paging is switched off and that
 * one entity drives tracking, filters and sharing.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaPhotoDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.selsavex.zixun.MeituPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.meitu.LabelBean;
import com.selsavex.zixun.model.meitu.MeituDetailInfo;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.community.MeituShareSnapshotsActivity;
import com.selsavex.zixun.ui.meitu.base.BaseMTDetailActivity;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Album position, loading flags and the visible page are shared between the scroll listener and
 * the asynchronous detail and list callbacks, all of which run through the same fields below.
 */
public class MultiPicDetailActivity extends BaseMTDetailActivity {

    @BindView(R.id.text_view2)
    TextView mPageIndexTv;
    @BindView(R.id.icon_share)
    ImageView mShareIcon;
    @BindView(R.id.text_title)
    TextView mTitle;
    @BindView(R.id.text_view1)
    TextView mLabel;
    @BindView(R.id.text_description)
    TextView mDescription;

    /**
     * Read from the "extra_id" extra in initData; when non-empty the screen is in single-entity
     * mode and several overrides return or use it instead of list data.
     */
    private String entityId;
    /**
     * Assigned only in single-entity mode, so a non-null value is what makes showShareDialog use
     * its own share data.
     */
    private MeituDetailInfo detailInfo;
    private BaseQuickAdapter<MeituDetailInfo.MeituPicBean, BaseViewHolder> picAdapter;
    private List<MeituDetailInfo.MeituPicBean> picList;

    /**
     * Stays true until the first album with at least one image has been added to the adapter.
     */
    private boolean firstLoad = true;

    /**
     * hasMorePages gates loading in both directions; it is cleared in single-entity mode, on an
     * empty list page, or once the list reaches the server total. loadingNextPage is raised in
     * onScrolled and lowered by the detail callbacks or a failed list request.
     */
    private boolean hasMorePages = true, loadingNextPage = false, loadingPrevPage = false;
    /**
     * Adapter position of the last fully visible page; 0 doubles as "not known", which makes
     * initTracker and getFilters ask the layout manager again.
     */
    private int lastVisiblePosition = 0;
    /**
     * Album index to load once the next list page arrives, because it lay past the end of
     * mMeituList when requested.
     */
    private int pendingIndex = 0;
    /**
     * True while the settled page is a native placeholder; onEdit then opens a fixed page instead
     * of the base behaviour.
     */
    private boolean nativePageShown;

    /**
     * None of these four extras is read in this class; only createIntentById's extra is.
     */
    public static Intent createIntent(Context context, int index, String filterName, int pageIndex, ArrayList<LabelBean> labels) {
        Intent intent = new Intent(context, MultiPicDetailActivity.class);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_file_name", filterName);
        intent.putExtra("extra_page_index", pageIndex);
        intent.putParcelableArrayListExtra("extra_filter_list", labels);
        return intent;
    }

    /**
     * The single extra makes initData switch to single-entity mode.
     */
    public static Intent createIntentById(Context context, String id){
        Intent intent = new Intent(context, MultiPicDetailActivity.class);
        intent.putExtra("extra_id", id);
        return intent;
    }

    /**
     * In list mode the tracked id is the album id behind the last fully visible page. Example:
     * lastVisiblePosition is 0, the layout manager reports 4, item 4 has index 1, so
     * mMeituList.get(1).getId() is returned; with no fully visible page or an out-of-range index
     * the result stays "".
     */
    @Override
    public String initTracker() {
        if(!TextUtils.isEmpty(entityId)){
            return entityId;
        }
        int visible = lastVisiblePosition;
        if (visible == 0) {
            LinearLayoutManager manager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
            visible = manager.findLastCompletelyVisibleItemPosition();
        }
        String id = "";
        if (visible >= 0 && picAdapter != null && picAdapter.getItem(visible) != null) {
            MeituDetailInfo.MeituPicBean bean = picAdapter.getItem(visible);
            if (bean.getIndex() < mMeituList.size()) {
                id = mMeituList.get(bean.getIndex()).getId();
            }
        }
        return id;
    }

    /**
     * After the base setup, creates the picture adapter backed by picList and the scroll listener
     * that drives paging and header updates, then attaches the adapter.
     */
    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        picList = new ArrayList<>();
        picAdapter = new BaseQuickAdapter<MeituDetailInfo.MeituPicBean, BaseViewHolder>(R.layout.layout_pager_image_item, picList) {
            @Override
            public void convert(BaseViewHolder helper, MeituDetailInfo.MeituPicBean item) {
                bindPic(helper, item);
            }

            protected void bindPic(BaseViewHolder helper, MeituDetailInfo.MeituPicBean bean) {
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    final JiaPhotoDraweeView ivImage = (JiaPhotoDraweeView) helper.getView(R.id.cover_image);

                    ivImage.setImageUrl(bean.getUrl(), null, new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Skips unknown sizes so no division by zero occurs; a 1200 by 800
                            // image gives a ratio of 1.5.
                            if (imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                                float ratio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
                                ivImage.setAspectRatio(ratio);
                            }
                        }
                    });
                    ivImage.setOnPhotoTapListener(mSlideListener);
                }
            }
        };

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every state change with the old mIndex, so the header still shows the
                // previous album until the idle branch below updates it.
                setupWindowFlags();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // -1 when no page is fully visible; position, album and buttons are then left
                    // as they were.
                    int visible = manager.findLastCompletelyVisibleItemPosition();
                    if (visible >= 0) {
                        lastVisiblePosition = visible;
                        if (picAdapter.getItem(visible) != null && picAdapter.getItem(visible) instanceof MeituDetailInfo.MeituPicBean) {
                            MeituDetailInfo.MeituPicBean bean = (MeituDetailInfo.MeituPicBean) picAdapter.getItem(visible);
                            // On an album change, the new album's page start is sent before the
                            // old one's end, reusing one ObjectInfo whose id is overwritten
                            // between the calls; mIndex still holds the old album here.
                            if (bean.getIndex() != mIndex) {
                                if (bean.getIndex() < mMeituList.size() && tracker != null) {
                                    try {
                                        ObjectInfo object = new ObjectInfo();
                                        object.put("action_object_id", mMeituList.get(bean.getIndex()).getId());
                                        tracker.trackPageStart(getPageName(), null, object);

                                        object.put("action_object_id", mMeituList.get(mIndex).getId());
                                        tracker.trackPageEnd(getPageName(), object);
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            mIndex = bean.getIndex();
                            // The native page hides share, favourites and the bottom bar and
                            // clears the collected state.
                            if (bean.isNative()) {
                                nativePageShown = true;
                                if (mShareIcon != null) {
                                    mShareIcon.setVisibility(View.GONE);
                                }
                                if (mCollectedIv != null) {
                                    mCollectedIv.setSelected(false);
                                }
                                if (icon_favorites != null) {
                                    icon_favorites.setVisibility(View.GONE);
                                }
                                if (mBottomContainer != null) {
                                    mBottomContainer.setVisibility(View.GONE);
                                }
                            } else {
                                // Called again here because mIndex now points at the new album, so
                                // title and label follow it.
                                setupWindowFlags();
                                nativePageShown = false;
                                if (mShareIcon != null) {
                                    mShareIcon.setVisibility(View.VISIBLE);
                                }
                                if (mCollectedIv != null) {
                                    mCollectedIv.setSelected(false);
                                }
                                if (icon_favorites != null) {
                                    icon_favorites.setVisibility(View.VISIBLE);
                                }
                                if (mBottomContainer != null) {
                                    mBottomContainer.setVisibility(View.VISIBLE);
                                }
                                if (mPageIndexTv != null) {
                                    mPageIndexTv.setText(Html.fromHtml(bean.getIndexFormat()));
                                }
                                if (mDescription != null) {
                                    mDescription.setText(bean.getAlt());
                                }
                            }
                        }
                    }
                    // Runs after every idle settle, including when nothing was fully visible.
                    refreshPageState();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition =
                        manager.findFirstVisibleItemPosition();
                // Holds the adapter's total item count, not the number of items on screen.
                int visibleItemCount = manager.getItemCount();
                // loadingPrevPage is set only when a previous album is requested, and only
                // loadPrevPage's callback clears it.
                if (hasMorePages && firstVisibleItemPosition >= 0
                        && visibleItemCount > 0 &&
                        !loadingPrevPage) {
                    // A previous album is requested only when the first visible position is
                    // exactly 2. Example: the item at position 2 belongs to album 3, so
                    // loadPrevPage(2) runs; album 0 has nothing before it.
                    if (firstVisibleItemPosition == 2) {
                        if (picAdapter != null) {
                            MeituDetailInfo.MeituPicBean visibleItemPositionBean = picAdapter.getItem(firstVisibleItemPosition);

                            if (visibleItemPositionBean != null) {
                                int index = visibleItemPositionBean.getIndex();
                                if (index > 0) {
                                    loadingPrevPage = true;
                                    loadPrevPage(index - 1);
                                }
                            }
                        }
                    }
                }
                if (hasMorePages && firstVisibleItemPosition >= 0
                        && visibleItemCount > 0 &&
                        !loadingNextPage) {
                    // Fires within three items of the end: with 10 items and first visible
                    // position 7, 7 + 3 >= 10 triggers the next album.
                    if (firstVisibleItemPosition + 3 >= visibleItemCount) {
                        loadingNextPage = true;
                        if (picAdapter != null) {
                            MeituDetailInfo.MeituPicBean visibleItemPositionBean = picAdapter.getItem(firstVisibleItemPosition);

                            if (visibleItemPositionBean != null) {
                                int index = visibleItemPositionBean.getIndex() + 1;
                                // A loaded index is fetched directly; otherwise it is remembered
                                // and a list page is requested, whose callback fetches it.
                                if (index < mMeituList.size()) {
                                    getCachedThumbPath(index);
                                } else {
                                    pendingIndex = index;
                                    initShareSdk();
                                }
                            }
                        }
                    }
                }
            }
        });
        mRecyclerView.setAdapter(picAdapter);
    }

    /**
     * Fills title and label from the album at mIndex, padding each "|" in the label to " | ". Out
     * of range, the fields are cleared only in list mode, so text set from detailInfo in
     * single-entity mode survives.
     */
    private void setupWindowFlags() {
        if (mMeituList != null && mIndex >= 0 && mIndex < mMeituList.size()) {
            MeituListEntity.MeituBean bean = mMeituList.get(mIndex);
            if(mTitle != null){
                mTitle.setText(bean.getTitle());
            }
            if(mLabel != null){
                mLabel.setText(bean.getLabel_str().replaceAll("\\|", " \\| "));
            }
        } else{
            if(TextUtils.isEmpty(entityId)){
                if(mTitle != null){
                    mTitle.setText(null);
                }
                if(mLabel != null){
                    mLabel.setText(null);
                }
                if(mDescription != null){
                    mDescription.setText(null);
                }
            }
        }
    }

    /**
     * Paging is disabled before the first fetch, so the scroll listener never loads neighbours in
     * single-entity mode.
     */
    @Override
    public void initData() {
        super.initData();

        entityId = getIntent().getStringExtra("extra_id");
        if(!TextUtils.isEmpty(entityId)){
            hasMorePages = false;
        }
        getCachedThumbPath(mIndex);
    }

    /**
     * Fetches the album at index and appends its pages at the end of the adapter. Each picture
     * gets the album index and a 1-based counter, e.g. the second of eight images is formatted
     * with 2 and 8. An album without images adds nothing.
     */
    private void getCachedThumbPath(int index) {

        presenter.loadDetail(new MeituPresenter.DetailCallback(index) {
            @Override
            public void onDetailLoaded(MeituDetailInfo info, int index) {
                // Cleared before any check, so a later scroll can request the next album even if
                // this one had no images.
                loadingNextPage = false;
                mHasCollected = info.isHasCollected();
                if(!TextUtils.isEmpty(entityId)){
                    detailInfo = info;
                }

                if (info.getImgList() != null && !info.getImgList().isEmpty()) {
                    List<MeituDetailInfo.MeituPicBean> beans = new ArrayList<>();
                    for (int i = 0; i < info.getImgList().size(); ++i) {
                        MeituDetailInfo.MeituPicBean bean = info.getImgList().get(i);
                        bean.setIndexFormat(getString(R.string.meitu_index_format, i + 1, info.getImgNum()));
                        bean.setIndex(index);
                        beans.add(bean);
                    }

                    // Trailing placeholder page appended after each album's images
                    MeituDetailInfo.MeituPicBean bean = new MeituDetailInfo.MeituPicBean();
                    bean.setNative(true);
                    bean.setIndex(index);
                    bean.setUrl("res:///2131230947");
                    beans.add(bean);

                    picAdapter.addData(beans);

                    // On the first load the adapter held nothing before this album, so item 0 is
                    // its first picture.
                    if (firstLoad) {
                        mLoadingView.setVisibility(View.GONE);
                        setupWindowFlags();
                        MeituDetailInfo.MeituPicBean firstPic = picAdapter.getItem(0);
                        if (!TextUtils.isEmpty(firstPic.getAlt()) && mDescription != null) {
                            mDescription.setText(firstPic.getAlt());
                        }
                        // An empty album list means single-entity mode, the only case where
                        // detailInfo is set; its title and label fill the header.
                        if(mMeituList.isEmpty()) {
                            if (!TextUtils.isEmpty(detailInfo.getTitle()) && mTitle != null) {
                                mTitle.setText(detailInfo.getTitle());
                            }
                            if (!TextUtils.isEmpty(detailInfo.getLabel_str()) && mLabel != null) {
                                mLabel.setText(detailInfo.getLabel_str().replaceAll("\\|", " \\| "));
                            }
                        }
                        if (mCollectedIv != null) {
                            mHasCollected = info.isHasCollected();
                            mCollectedIv.setSelected(info.isHasCollected());
                        }
                        mPageIndexTv.setText(Html.fromHtml(firstPic.getIndexFormat()));
                        firstLoad = false;

                        // After the first album, its predecessor is loaded so the user can also
                        // scroll back, e.g. starting at index 5 loads index 4.
                        int prev = index - 1;
                        if (prev >= 0 && prev < mMeituList.size()) {
                            loadPrevPage(prev);
                        }
                    }
                }
            }

            @Override
            public void onRemoteResultFail(java.lang.Error error) {
                loadingNextPage = false;
            }
        });
    }

    /**
     * Builds the same pages as getCachedThumbPath but inserts them at the front and never touches
     * the header or firstLoad.
     */
    private void loadPrevPage(int index) {
        presenter.loadDetail(new MeituPresenter.DetailCallback(index) {
            @Override
            public void onDetailLoaded(MeituDetailInfo info, int index) {
                loadingPrevPage = false;
                if (info.getImgList() != null && !info.getImgList().isEmpty()) {
                    List<MeituDetailInfo.MeituPicBean> beans = new ArrayList<>();
                    for (int i = 0; i < info.getImgList().size(); ++i) {
                        MeituDetailInfo.MeituPicBean bean = info.getImgList().get(i);
                        bean.setIndexFormat(getString(R.string.meitu_index_format, i + 1, info.getImgNum()));
                        bean.setIndex(index);
                        beans.add(bean);
                    }

                    MeituDetailInfo.MeituPicBean bean = new MeituDetailInfo.MeituPicBean();
                    bean.setNative(true);
                    bean.setIndex(index);
                    bean.setUrl("res:///2131230947");
                    beans.add(bean);

                    // Inserting at 0 shifts every existing position by the number of added pages.
                    // A recorded lastVisiblePosition is shifted by the same amount.
                    picAdapter.addData(0, beans);
                    if (lastVisiblePosition > 0) {
                        lastVisiblePosition += beans.size();
                    }
                }
            }

            @Override
            public void onRemoteResultFail(java.lang.Error error) {
                loadingPrevPage = false;
            }
        });
    }

    /**
     * Requests the next page of the album list through the presenter; the result reaches
     * remoteCallback.
     */
    private void initShareSdk() {
        ((MeituPresenter) presenter).loadMoreList(remoteCallback);
    }

    private final RemoteCallbacks.RemoteResultListener<MeituListEntity, java.lang.Error> remoteCallback = new RemoteCallbacks.RemoteResultListener<MeituListEntity, java.lang.Error>() {
        @Override
        public void onRemoteResultSuccess(MeituListEntity meituListEntity) {
            handleRecords(meituListEntity);
        }

        // Appends the records, loads pendingIndex if it is now in range, and counts the page.
        // Example: a total of 40 with 20 held plus 20 new makes 40 <= 40, so paging stops.
        public void handleRecords(MeituListEntity entity) {
            if (entity.getRecords() != null && !entity.getRecords().isEmpty()) {
                mMeituList.addAll(entity.getRecords());
                if (pendingIndex < mMeituList.size()) {
                    getCachedThumbPath(pendingIndex);
                }
                if (entity.getTotalRecords() <= mMeituList.size()) {
                    hasMorePages = false;
                }
                ++mPageIndex;
            } else {
                hasMorePages = false;
            }
        }

        @Override
        public void onRemoteResultFail(java.lang.Error error) {
            handleError(error);
        }

        // Only the next-album flag is released, so a later scroll can retry.
        public void handleError(java.lang.Error error) {
            loadingNextPage = false;
        }
    };

    @Override
    public void onMeituListLoaded(List<MeituListEntity.MeituBean> records) {
        if (records != null && !records.isEmpty()) {
            mMeituList.addAll(records);
        }
    }

    /**
     * In list mode entity_id is the id of the picture at lastVisiblePosition, not of its album;
     * entity_type is 2 in both modes.
     */
    @Override
    public HashMap getFilters() {
        HashMap filters = new HashMap();
        if(!TextUtils.isEmpty(entityId)) {
            filters.put("entity_id", entityId);
        } else {
            if (lastVisiblePosition == 0) {
                LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // The re-queried position is written back. -1 means nothing is fully visible;
                // entity_id is then left out and the position stays unset.
                lastVisiblePosition = manager.findLastCompletelyVisibleItemPosition();
            }
            if (lastVisiblePosition >= 0 && picAdapter != null && picAdapter.getItem(lastVisiblePosition) != null) {
                filters.put("entity_id", picAdapter.getItem(lastVisiblePosition).getId());
            }
            // Turns -1 back into 0 so the next caller queries the layout manager again.
            lastVisiblePosition = Math.max(lastVisiblePosition, 0);
        }
        filters.put("entity_type", 2);
        return filters;
    }

    @Override
    public String getCurrentPicId() {
        return String.valueOf(picAdapter.getItem(lastVisiblePosition).getId());
    }

    @Override
    public String getCategoryName(int index) {
        if(!TextUtils.isEmpty(entityId)){
            return entityId;
        }else {
            return mMeituList.get(index).getId();
        }
    }

    @Override
    public void onEdit() {
        if (nativePageShown) {
            UrlRouter2.openUrl(getContext2(), "http://decor-news.example/page/zxtt/sheji/");
        } else {
            super.onEdit();
        }
    }

    @Override
    public void setupHomeButton() {
        super.setupHomeButton();
        tracker.trackEvent("taotu_detail_coupon", getPageName(), null);
    }

    @Override
    public void showShareDialog() {
        if(detailInfo != null){
            SharePop.show(this, detailInfo.getTitle(), detailInfo.getDescription(), detailInfo.getUrl(), detailInfo.getThumb(), "zixun", R.drawable.ic_launcher);
        }else {
            super.showShareDialog();
        }
    }

    @Override
    public String getObjectId() {
        return entityId;
    }

    @Override
    public void onWechatSnapshot() {
        mPickedFromAlbum = true;
        openShareSnapshot();
    }

    @Override
    public void onMomentsSnapshot() {
        mPickedFromAlbum = false;
        openShareSnapshot();
    }

    /**
     * Does nothing when mIndex lies outside mMeituList. The album's description is passed as the
     * share title and its page URL as the share description, with result code 1001 and the same
     * animation for both transitions.
     */
    private void openShareSnapshot() {
        if (mIndex < 0 || mIndex >= mMeituList.size()) {
            return;
        }
        MeituListEntity.MeituBean bean = mMeituList.get(mIndex);
        String imgUrl = bean.getThumb();
        String labels = bean.getLabel_str().replaceAll("\\|", " \\| ");
        String shareTitle = bean.getDescription();
        String shareDescription = bean.getPageUrl();
        Intent i = MeituShareSnapshotsActivity.newIntent(getContext2(), imgUrl, labels, bean.getDesignerName(), shareTitle, shareDescription, false);
        startActivityForResult(i, 1001);
        overridePendingTransition(R.anim.shape_alpha_action_in, R.anim.shape_alpha_action_in);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_pic_detail;
    }

    @Override
    public String getPageName() {
        return "page_zm_anli_detail";
    }
}
