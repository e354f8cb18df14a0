/*
 * Shows a pageable list of pictures in a RecyclerView, keeps the title, label and description
 * views in step with the page in view, and pages in more pictures as the user scrolls. The scroll
 * listener's onPageSelect updates mIndex and sends enter/leave tracking, then refreshes the text
 * views. The loadMore callback asks the presenter for the next page, and mListCallback appends the
 * records and decides whether loading stays on. The share callbacks, filters and tracking ids all
 * read the bean at mIndex in mMeituList.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.common.fresco.drawee_view.JiaPhotoDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.selsavex.zixun.MeituPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.model.meitu.LabelBean;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.ui.community.MeituShareSnapshotsActivity;
import com.selsavex.zixun.ui.meitu.base.BaseMTDetailActivity;
import com.selsavex.zixun.widget.recycler.OnPageScrollListener;
import com.segment.analytics.ObjectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeituDetailActivity extends BaseMTDetailActivity implements OnPageScrollListener.OnLoadRequestCallBack {

    @BindView(R.id.text_title)
    TextView mTitle;
    @BindView(R.id.text_view1)
    TextView mLabel;
    @BindView(R.id.text_description)
    TextView mDescription;
    private BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder> mAdapter;

    /**
     * Runs on each page change. A negative position is ignored. When the page really changes, it
     * tracks entering the new item and leaving the old one before mIndex moves, so the leave event
     * still reads the previous index.
     */
    private final OnPageScrollListener mPageScrollListener = new OnPageScrollListener(this) {
        @Override
        public void onPageSelect(int position) {
            if (position >= 0) {
                if(mIndex != position){
                    // Any exception from the list lookups or the tracker is printed and swallowed,
                    // so mIndex and the text views are still updated.
                    try {
                        ObjectInfo objectInfo = new ObjectInfo();
                        objectInfo.put("action_object_id", mMeituList.get(position).getId());
                        tracker.trackObjectEnter(getPageName(), null, objectInfo);

                        objectInfo.put("action_object_id", mMeituList.get(mIndex).getId());
                        tracker.trackObjectLeave(getPageName(), objectInfo);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                mIndex = position;
                setupWindowFlags();
                setupHomeButton2();
            }
        }
    };

    /**
     * With a valid mIndex it fills the three text views from that bean. Otherwise it clears them,
     * so a null list or an out-of-range index never shows stale text. Each view is null-checked
     * before use.
     */
    private void setupWindowFlags() {
        if (mMeituList != null && mIndex >= 0 && mIndex < mMeituList.size()) {
            MeituListEntity.MeituBean bean = mMeituList.get(mIndex);
            if (mTitle != null)
                mTitle.setText(bean.getTitle());
            if (mLabel != null)
                mLabel.setText(bean.getLabel_str().replaceAll("\\|", " \\| "));
            if (mDescription != null)
                mDescription.setText(bean.getDescription());
        } else {
            if (mTitle != null)
                mTitle.setText(null);
            if (mLabel != null)
                mLabel.setText(null);
            if (mDescription != null)
                mDescription.setText(null);
        }
    }

    @Override
    public void initGestureDetector() {
        super.initGestureDetector();
        mRecyclerView.addOnScrollListener(mPageScrollListener);
        // The adapter wraps mMeituList, so the later addData calls grow that same list.
        mAdapter = new BaseQuickAdapter<MeituListEntity.MeituBean, BaseViewHolder>(R.layout.layout_pager_image_item, mMeituList) {
            @Override
            public void convert(BaseViewHolder helper,  MeituListEntity.MeituBean item) {
                // Items with an empty thumb URL get no image set and no tap listener.
                if (!TextUtils.isEmpty(item.getThumb())) {
                    final JiaPhotoDraweeView photoView = helper.getView(R.id.cover_image);
                    photoView.setImageUrl(item.getThumb(), null, new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // The aspect ratio is set only for positive sizes, which avoids
                            // dividing by zero. For example, 800x600 gives 1.333.
                            if (imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                                float aspectRatio = ((float) imageInfo.getWidth()) / imageInfo.getHeight();
                                photoView.setAspectRatio(aspectRatio);
                            }
                        }
                    });
                    photoView.setOnPhotoTapListener(mSlideListener);
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        // Position 0 is the default, so the list scrolls only for a later start index.
        if (mIndex > 0) {
            mRecyclerView.scrollToPosition(mIndex);
        }
        setupWindowFlags();
        setupHomeButton2();
    }

    public static Intent newIntent(Context context, int index, String fileName, int pageIndex, ArrayList<LabelBean> filterList) {
        Intent intent = new Intent(context, MeituDetailActivity.class);
        intent.putExtra("extra_index", index);
        intent.putExtra("extra_file_name", fileName);
        intent.putExtra("extra_page_index", pageIndex);
        intent.putParcelableArrayListExtra("extra_filter_list", filterList);
        return intent;
    }

    @Override
    public void onMeituListLoaded(List<MeituListEntity.MeituBean> result) {
        // Null or empty results leave the adapter and the loading view unchanged.
        if (result != null && !result.isEmpty()) {
            mAdapter.addData(result);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMore() {
        if (mPageIndex != -1) {
            initShareSdk();
        }
    }

    private void initShareSdk() {
        ((MeituPresenter) presenter).loadMeituList(mListCallback);
    }

    private final RemoteCallbacks.RemoteResultListener<MeituListEntity, java.lang.Error> mListCallback = new RemoteCallbacks.RemoteResultListener<MeituListEntity, java.lang.Error>() {
        @Override
        public void onRemoteResultSuccess(MeituListEntity meituListEntity) {
            loadResult(meituListEntity);
        }

        @Override
        public void onRemoteResultFail(java.lang.Error error) {
            handleError(error);
        }

        // setLoadingComplete runs first, so the listener can request again whatever the outcome.
        // Loading is switched off when the loaded count reaches the total: with 20 already loaded,
        // 20 new records and a total of 40, the size is 40 and paging stops. mPageIndex advances
        // only when records arrived. An empty page also ends paging.
        public void loadResult(MeituListEntity result) {
            mPageScrollListener.setLoadingComplete();
            if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                mAdapter.addData(result.getRecords());
                if (result.getTotalRecords() <= mAdapter.getData().size()) {
                    mPageScrollListener.setLoadingEnable(false);
                }
                mPageIndex += 1;
            } else {
                mPageScrollListener.setLoadingEnable(false);
            }
        }

        // A failure only clears the loading state, so the next scroll can retry.
        public void handleError(java.lang.Error error) {
            mPageScrollListener.setLoadingComplete();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_meitu_detail;
    }

    @Override
    public String getPageName() {
        return "page_zm_picture";
    }

    @Override
    public String getCurrentItemId() {
        return mMeituList.get(mIndex).getId();
    }

    @Override
    public HashMap getFilters() {
        // Returns null when mIndex is out of range. Otherwise it returns the current item's id
        // plus a fixed entity type.
        if (mIndex >= 0 && mIndex < mMeituList.size()) {
            HashMap map = new HashMap();
            map.put("entity_id", mMeituList.get(mIndex).getId());
            map.put("entity_type", 2);
            return map;
        }
        return null;
    }

    @Override
    public void setupHomeButton() {
        super.setupHomeButton();
        tracker.trackEvent("meitu_detail_coupon", getPageName(), null);
    }

    @Override
    public String getObjectId() {
        String id = "";
        // Returns an empty string when the list is null or mIndex is not below its size.
        // initTracker applies the same rule to the case id.
        if (mMeituList != null && mIndex < mMeituList.size()) {
            MeituListEntity.MeituBean meituBean = mMeituList.get(mIndex);
            if (meituBean != null) {
                id = meituBean.getId();
            }
        }
        return id;
    }

    @Override
    public String initTracker() {
        String caseId = "";
        if (mMeituList != null && mIndex < mMeituList.size()) {
            MeituListEntity.MeituBean meituBean = mMeituList.get(mIndex);
            if (meituBean != null) {
                caseId = meituBean.getCaseId();
            }
        }
        return caseId;
    }

    @Override
    public void onWechatSnapshot() {
        // mShareFlag is set before shareCurrent, which marks the WeChat target. onMomentsSnapshot
        // clears it.
        mShareFlag = true;
        shareCurrent();
    }

    @Override
    public void onMomentsSnapshot() {
        mShareFlag = false;
        shareCurrent();
    }

    /**
     * Builds the share screen from the current bean, using the same pipe padding as the label
     * view. The same animation is used for both enter and exit.
     */
    private void shareCurrent() {
        MeituListEntity.MeituBean bean = mMeituList.get(mIndex);
        String uriString = bean.getThumb();
        String title = bean.getLabel_str().replaceAll("\\|", " \\| ");
        String description = bean.getDescription();
        String link = bean.getPageUrl();
        String source = bean.getDesignerName();
        boolean circle = true;
        Intent intent = MeituShareSnapshotsActivity.newIntent(getContext2(), uriString, title, source, description, link, circle);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.shape_alpha_action_in, R.anim.shape_alpha_action_in);
    }
}
