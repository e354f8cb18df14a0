package com.selsavex.zixun.ui.meitu.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.common.fresco.drawee_view.JiaPhotoDraweeView;
import com.selsavex.share.ShareContent;
import com.selsavex.share.image.ShareManager;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.MeituDetailContract;
import com.selsavex.zixun.MeituPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.SharePostFragment;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.meitu.LabelBean;
import com.selsavex.zixun.model.meitu.MeituListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.selsavex.zixun.ui.meitu.DesignerInfoActivity;

/**
 * Base of the picture library's detail pagers: a horizontal pager over the list the screen was
 * opened from (the list saved under "extra_file_name", which is also the list's kind and this
 * screen's title), paging on from "extra_page_index" with the labels "extra_filter_list"; the
 * top bar (back, share, collect), the bottom bar (designer, edit) that a tap on a picture hides
 * and shows, and the share sheet whose snapshot entries the subclasses answer.
 */
public abstract class BaseMTDetailActivity extends BaseActivity<MeituPresenter>
        implements MeituDetailContract.MeituDetailView, SharePostFragment.ShareListener {

    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.loading_view)
    protected JiaLoadingView mLoadingView;
    @BindView(R.id.icon_collect)
    protected ImageView mCollectedIv;
    @BindView(R.id.collect_lay)
    protected View icon_favorites;
    @BindView(R.id.layout_bottom)
    protected View mBottomContainer;
    @BindView(R.id.title_container)
    protected View mTopContainer;

    protected List<MeituListEntity.MeituBean> mMeituList = new ArrayList<>();
    /** The shown item of mMeituList. */
    protected int mIndex;
    /** The next list page to request; -1 once there is none. */
    protected int mPageIndex;
    protected ArrayList<LabelBean> mFilterList;
    protected boolean mHasCollected;
    /** Set before a snapshot opens: true sends it to WeChat, false to Moments (the album page's name). */
    protected boolean mPickedFromAlbum;
    /** The same choice under the single picture page's name. */
    protected boolean mShareFlag;

    /** A tap on a picture hides the bars, the next shows them. */
    protected final JiaPhotoDraweeView.OnPhotoTapListener mSlideListener = new JiaPhotoDraweeView.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            int visibility = mBottomContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            mBottomContainer.setVisibility(visibility);
            mTopContainer.setVisibility(visibility);
        }
    };

    /** Saves a list for the detail screen that opens next with this file name. */
    public static void saveMeituList(Context context, String fileName, List<MeituListEntity.MeituBean> list) {
        FileUtils.writeStringToFile(context, new Gson().toJson(list), fileName);
    }

    private List<MeituListEntity.MeituBean> readMeituList(String fileName) {
        String json = TextUtils.isEmpty(fileName) ? null : FileUtils.readFile(this, fileName);
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        return new Gson().fromJson(json, new TypeToken<List<MeituListEntity.MeituBean>>() {
        }.getType());
    }

    @Override
    public void initGestureDetector() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void initData() {
        presenter = new MeituPresenter(this);
        String fileName = getIntent().getStringExtra("extra_file_name");
        mIndex = getIntent().getIntExtra("extra_index", 0);
        mPageIndex = getIntent().getIntExtra("extra_page_index", 0);
        mFilterList = getIntent().getParcelableArrayListExtra("extra_filter_list");
        setTitle(fileName);
        onMeituListLoaded(readMeituList(fileName));
    }

    /** Takes the records of the list this screen was opened from, or of a further page. */
    public abstract void onMeituListLoaded(List<MeituListEntity.MeituBean> result);

    /** After a page change: the collect icon starts unselected for the new item. */
    protected void setupHomeButton2() {
        mHasCollected = false;
        if (mCollectedIv != null) mCollectedIv.setSelected(false);
    }

    /** After a swipe settles: the top bar shows again if a tap hid it. */
    protected void refreshPageState() {
        if (mTopContainer != null) mTopContainer.setVisibility(View.VISIBLE);
    }

    /** The edit button: tracked by the subclasses, then the free quote page. */
    public void setupHomeButton() {
    }

    @OnClick(R.id.edit_btn)
    public void onEdit() {
        setupHomeButton();
        UrlRouter2.openUrl(getContext2(), "http://news.example/page/zxtt/baojia/");
    }

    @OnClick(R.id.click_container)
    void back() {
        finish();
    }

    @OnClick(R.id.txt_designer_name)
    void openDesigner() {
        if (!TextUtils.isEmpty(initTracker())) {
            startActivity(DesignerInfoActivity.createIntent(this, initTracker()));
        }
    }

    /** Signed out, collecting opens sign-in; else the shown item is collected or given back. */
    @OnClick(R.id.collect_lay)
    void collect() {
        if (!AppPrefs.isLoggedIn()) {
            goToLogin();
            return;
        }
        if (getFilters() == null) return;
        RemoteCallbacks.RemoteResultListener<BaseEntity, Error> listener = new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity result) {
                mHasCollected = !mHasCollected;
                mCollectedIv.setSelected(mHasCollected);
                Toast.makeText(getContext2(), mHasCollected ? "已收藏" : "已取消收藏", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRemoteResultFail(Error error) {
                Toast.makeText(getContext2(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
        if (mHasCollected) {
            presenter.cancelCollect(listener);
        } else {
            presenter.collect(listener);
        }
    }

    @OnClick(R.id.icon_share)
    public void showShareDialog() {
        SharePostFragment.newInstance(true).show(getSupportFragmentManager(), "share");
    }

    /** The case (or album) id of the shown item, for its designer page. */
    public abstract String initTracker();

    public String getCurrentItemId() {
        return getObjectId();
    }

    public String getCurrentPicId() {
        return getCurrentItemId();
    }

    @Override
    public String getCategoryName(int index) {
        return mMeituList.get(index).getId();
    }

    @Override
    public HashMap getSelectedFilters() {
        HashMap hashMap = new HashMap();
        hashMap.put("page_size", 10);
        hashMap.put("page_index", mPageIndex);
        if (mFilterList != null && !mFilterList.isEmpty()) {
            hashMap.put("label_list", mFilterList);
        }
        return hashMap;
    }

    private ShareContent currentShareContent() {
        ShareContent content = new ShareContent();
        if (mIndex >= 0 && mIndex < mMeituList.size()) {
            MeituListEntity.MeituBean bean = mMeituList.get(mIndex);
            content.title = bean.getTitle();
            content.description = bean.getDescription();
            content.targetUrl = bean.getPageUrl();
            content.imageUrl = bean.getThumb();
        }
        return content;
    }

    /** shareTo as ShareManager numbers it: 0 WeChat, 1 Moments, 2 QQ, 3 QQ zone, 4 Weibo. */
    private void share(int shareTo, ShareContent content) {
        try {
            new ShareManager(this, R.drawable.ic_launcher).share(shareTo, content);
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** The snapshot screen answers with the saved picture, shared as the page's content with that picture and no link. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            ShareContent content = currentShareContent();
            content.imagePath = data.getStringExtra("path");
            content.targetUrl = null;
            share(mPickedFromAlbum || mShareFlag ? 0 : 1, content);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWechat() {
        share(0, currentShareContent());
    }

    @Override
    public void onMoments() {
        share(1, currentShareContent());
    }

    @Override
    public void onQq() {
        share(2, currentShareContent());
    }

    @Override
    public void onQzone() {
        share(3, currentShareContent());
    }

    @Override
    public void onWeibo() {
        share(4, currentShareContent());
    }

    @Override
    public void onCopyLink() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", currentShareContent().targetUrl));
        Toast.makeText(this, "链接已复制", Toast.LENGTH_SHORT).show();
    }
}
