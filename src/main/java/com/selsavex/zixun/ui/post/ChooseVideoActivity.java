/*
 * Lets the user pick a local video from a four-column grid and opens VideoPlayActivity for it,
 * forwarding the community and origin extras read from the launching intent. initData loads the
 * videos through VideoFileLoader if READ_EXTERNAL_STORAGE is granted, and otherwise requests the
 * permission; onRequestPermissionsResult runs the load again after a grant. A tap on a video whose
 * getVideoPlayTime() is below 3000 shows an error popup instead of opening the player. A
 * RefreshEvent passed to handleEvent closes the screen.
 */
package com.selsavex.zixun.ui.post;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.VideoFileLoader;
import com.selsavex.zixun.PostPresenter2;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.post.adapter.ChooseVideoAdapter;
import com.selsavex.zixun.ui.post.video.VideoPlayActivity;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;

import java.util.ArrayList;

public class ChooseVideoActivity extends BaseActivity<PostPresenter2> {
    /**
     * Read from "extra_from_type", with a default of 1, and forwarded unchanged to the player.
     */
    int fromType;
    @BindView(R.id.nav_icon)
    ImageView mNavIcon;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(android.R.id.title)
    TextView mTitle;
    @BindView(R.id.title_bar)
    RelativeLayout mTitleBar;
    private VideoFileLoader videoFileLoader;
    /**
     * Filled by loadVideos and indexed by item position in the click handler, so its order must
     * match the adapter's data. It stays null until the permission is granted and the load has
     * run.
     */
    private ArrayList<VideoFileEntity> videoList;
    private String communityId;
    private String communityTitle;
    /**
     * Taken from the "from" extra, with a default of 0, and forwarded to the player.
     */
    private int from;

    Handler mainHandler = new Handler();
    /**
     * Starts with no data; setNewData in loadVideos supplies the list.
     */
    ChooseVideoAdapter videoAdapter = new ChooseVideoAdapter(null);

    @Override
    public void onCreate(Bundle bundle) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // loadVideos dereferences videoFileLoader, so the loader has to be set before any load
        // runs.
        this.videoFileLoader = VideoFileLoader.getInstance(this);
        super.onCreate(bundle);
        this.from = getIntent().getIntExtra("from", 0);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void handleEvent(Object event) {
        if (event instanceof RefreshEvent) {
            finish();
        }
    }

    @Override
    public void initGestureDetector() {
        this.fromType = getIntent().getIntExtra("extra_from_type", 1);
        this.communityId = getIntent().getStringExtra("communityId");
        this.communityTitle = getIntent().getStringExtra("communityTitle");
        // Four columns; the same count is given to the GridItemDecoration added in loadVideos.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        this.mRecyclerView.setLayoutManager(gridLayoutManager);
        this.mRecyclerView.setAdapter(this.videoAdapter);
        this.mTitle.setText(getResources().getString(R.string.camera_roll));
        this.mTitle.setTextColor(-13421773);
        this.mNavIcon.setImageDrawable(IconBuilder.build(this, ZxttFont.Icon.ico_back, 20, R.color.color_333333));
    }

    @Override
    public void initData() {
        loadVideos();
        bindItemClick();
    }

    private void bindItemClick() {
        this.mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                VideoFileEntity videoFileEntity = (VideoFileEntity) ChooseVideoActivity.this.videoList.get(i);
                // A video below the 3000 threshold gets a popup anchored to the title bar, and no
                // player is opened. For example, a value of 2500 shows the popup, while 3000
                // passes.
                if (videoFileEntity.getVideoPlayTime() < 3000) {
                    PopupHelper.showErrorPopup(ChooseVideoActivity.this.mTitleBar, ChooseVideoActivity.this, ChooseVideoActivity.this.getResources().getString(R.string.small_post_videl_time));
                    return;
                }
                // The player receives the video entity together with communityId, communityTitle,
                // from and fromType, so these values carry through to the next screen.
                Intent intent = new Intent();
                intent.setClass(ChooseVideoActivity.this, VideoPlayActivity.class);
                intent.putExtra("video", videoFileEntity);
                intent.putExtra("communityId", ChooseVideoActivity.this.communityId);
                intent.putExtra("communityTitle", ChooseVideoActivity.this.communityTitle);
                intent.putExtra("from", ChooseVideoActivity.this.from);
                intent.putExtra("extra_from_type", ChooseVideoActivity.this.fromType);
                ChooseVideoActivity.this.startActivity(intent);
            }
        });
    }

    private void loadVideos() {
        // A result of 0 equals PackageManager.PERMISSION_GRANTED. The load is posted to
        // mainHandler, so it runs from the main thread's queue after initData returns.
        if (ResourceUtils.checkPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            this.mainHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ChooseVideoActivity chooseVideoActivity = ChooseVideoActivity.this;
                    chooseVideoActivity.videoList = chooseVideoActivity.videoFileLoader.loadVideoFiles();
                    ChooseVideoActivity.this.videoAdapter.setNewData(ChooseVideoActivity.this.videoList);
                    ChooseVideoActivity.this.mRecyclerView.addItemDecoration(new GridItemDecoration(getResources(), 4, R.dimen.dp4, false));
                    Message message = new Message();
                    message.obj = ChooseVideoActivity.this.videoList;
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The load is retried only for request code 1 with the first result granted; a denial
        // leaves the grid empty.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    /**
     * The back icon closes the screen. Its binding routes clicks here through a debounced
     * listener.
     */
    @OnClick({R.id.nav_icon})
    public void onViewClicked() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_viedo_choose;
    }
}
