/*
 * Plays one video in a PlayerView, either from a plain URL or from a VideoFileEntity chosen for a
 * post or a reply. onCreate picks the mode from the intent. A non-empty "video_url" extra sets
 * playFromUrl and hides the right title text. Otherwise the "video" entity and the "from" code are
 * read, and the right text becomes a confirm button. onViewClicked then passes the entity to the
 * post editor or the reply screen and closes. Lifecycle, configuration and back-press events go on
 * to the player, and most lifecycle methods are wrapped in ActivityInfo start/end calls.
 */
package com.selsavex.zixun.ui.post.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.dou361.ijkplayer.listener.OnPlayerBackListener;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.selsavex.zixun.AppEventBus;
import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ReplyVideoEvent;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.post.WritePostVideoActivity;
import com.selsavex.zixun.ui.wenda.WriteReplyActivity;

public class VideoPlayActivity extends Activity {
    @BindView(R.id.nav_icon)
    ImageView mNavIcon;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.title_bar)
    RelativeLayout mTitleBar;
    private PlayerView playerView;
    private VideoFileEntity videoEntity;
    private IconicsDrawable closeIcon;
    /**
     * Chooses the confirm action in onViewClicked: 0, the default, opens the video post editor; 1
     * opens the reply screen; any other value only closes the activity.
     */
    private int from;
    /**
     * Read from "extra_from_type" with a default of 1 and passed unchanged to the post editor.
     */
    int fromType;
    private String videoUrl;
    /**
     * True when the activity is started through createIntent; then videoEntity and from stay unset
     * and the confirm text is hidden.
     */
    private boolean playFromUrl;

    /**
     * Builds the URL-only launch, which carries no entity, so the screen can play and close but
     * has nothing to confirm.
     */
    public static Intent createIntent(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video_url", videoUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        fromType = this.getIntent().getIntExtra("extra_from_type", 1);
        videoUrl = getIntent().getStringExtra("video_url");
        if (!TextUtils.isEmpty(videoUrl)) {
            playFromUrl = true;
        } else {
            videoEntity = this.getIntent().getParcelableExtra("video");
            from = getIntent().getIntExtra("from", 0);
        }

        setContentView(R.layout.activity_video_play);
        // Binding must come after setContentView so the title bar views exist; setupTopBar below
        // uses the bound fields.
        ButterKnife.bind(this);
        View rootView = findViewById(R.id.app_video_box);

        setupTopBar();
        // In entity mode the entity's URL replaces the empty extra, so both modes feed the player
        // through videoUrl.
        if (videoEntity != null) {
            videoUrl = videoEntity.getVideoUrl();
        }
        // Builder chain: touch stays enabled, the menu, fullscreen button and speed display are
        // hidden, the thumbnail callback leaves the image untouched, and the same URL is used as
        // the source and for autoplay before startPlay.
        playerView = new PlayerView(this, rootView)
                .setScaleType(5)
                .forbidTouch(false)
                .hideMenu(true)
                .hideFullscreen(true)
                .setShowSpeed(false)
                .hideHideTopBar(true)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                    }
                })
                .setPlaySource(videoUrl)
                .autoPlay(videoUrl)
                .setPlayerBackListener(new OnPlayerBackListener() {
                    @Override
                    public void onPlayerBack() {
                        // Back pressed inside the player closes the activity through the
                        // overridden finish.
                        finish();
                    }
                })
                .startPlay();


        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void setupTopBar() {
        if (playFromUrl) {
            mRightText.setVisibility(View.GONE);
        } else {
            mRightText.setText(getResources().getString(R.string.complete));
        }
        closeIcon = IconBuilder.build(this, ZxttFont.Icon.ico_close, 24, R.color.color_white);
        mNavIcon.setImageDrawable(closeIcon);
        mTitleBar.setBackgroundResource(R.color.black);
    }

    @OnClick({R.id.nav_icon, R.id.right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.nav_icon:
                // Playback is stopped here before finish rather than left to onPause and
                // onDestroy.
                if (playerView != null) {
                    playerView.stopPlay();
                }
                finish();
                break;
            case R.id.right_text:
                // Passes the selected entity on: from 0 opens the editor with the community id and
                // title copied from this intent; from 1 opens the reply screen and posts a
                // ReplyVideoEvent carrying the entity on AppEventBus.
                if (from == 0) {
                    startActivity(WritePostVideoActivity.createImproveIntent(this, videoEntity, true, getIntent().getStringExtra("communityId"), getIntent().getStringExtra("communityTitle"), fromType));
                } else if (from == 1) {
                    startActivity(new Intent(this, WriteReplyActivity.class));
                    // post event to send video
                    AppEventBus.getInstance().post(new ReplyVideoEvent(videoEntity));
                }
                if (playerView != null) {
                    playerView.stopPlay();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        // Keeps the player paused and resumed in step with the activity.
        if (playerView != null) {
            playerView.onPause();
        }
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player consumes back by returning true, the activity stays open; otherwise the
        // default handling finishes it.
        if (playerView != null && playerView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Both buttons and the player back listener close through this method, so
        // ActivityInfo.finishActivity runs after each of them.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        // Unlike the other callbacks, stop is reported only after super.onStop and without a class
        // name.
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
