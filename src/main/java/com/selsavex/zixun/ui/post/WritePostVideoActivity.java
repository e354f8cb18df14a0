/*
 * Screen for composing a post around one video that has already been chosen: the intent supplies
 * the video, an optional preset community and a fromType that picks where to go after sending.
 * Setup reads those extras and shows a preview frame, loading and caching one when the video has
 * none. It also ties both text fields to the send button's enabled state and starts a one-shot
 * location request. The community choice lives in communityId, filled from the intent or from a
 * popup fed by the async community list, and the location lives in mLocationView, filled by the
 * location callback or the picker result. Tapping send checks the title and community, fills the
 * shared postEntity, broadcasts it in a RefreshEvent and leaves the screen.
 */
package com.selsavex.zixun.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.LoginRequiredEvent;
import com.selsavex.zixun.ImageUtils;
import com.selsavex.zixun.LocationHelper;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.PostDetailContract;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.PostPresenter2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.VideoFrameLoader;
import com.selsavex.zixun.LocationReceiver;
import com.selsavex.zixun.R;
import com.selsavex.zixun.component.LocationView;
import com.selsavex.zixun.model.city.LocationInfo;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.model.post.PostEntity;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.model.quanzi.CommunityListEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.community.CommunityDetailActivity;
import com.selsavex.zixun.ui.community.CommunityTabsActivity;
import com.selsavex.zixun.ui.community.ForumActivity;
import com.selsavex.zixun.ui.diary.LocationListActivity;
import com.selsavex.zixun.ui.post.video.VideoPlayActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WritePostVideoActivity extends BaseActivity<PostPresenter2> implements PostDetailContract.PostView, LocationReceiver {

    @BindView(R.id.text_view)   TextView                mHeadeCancle  ;
    @BindView(R.id.heade_right_tv)  TextView                  mHeadeRightTv ;
    @BindView(R.id.edit_text)   EditText                      mEditTitle    ;
    @BindView(R.id.img)         JiaSimpleDraweeView           mImg          ;
    @BindView(R.id.edit_text1)  EditText                      mEditContent  ;
    @BindView(R.id.text_view4)  TextView                      mTextView4    ;
    @BindView(R.id.text_view5)  TextView                      mTextView5    ;
    @BindView(R.id.relative_layout) RelativeLayout                  mRelativeLayout;
    @BindView(R.id.topbar)  RelativeLayout                    mRlTopbar     ;
    @BindView(R.id.image_view3) ImageView                     mImageView3   ;
    @BindView(R.id.location_view) LocationView                mLocationView;

    /**
     * The video being posted; saveVideoPreview may fill in its preview URL later, and this same
     * object goes into the post and to the player screen.
     */
    private VideoFileEntity videoFile;
    /**
     * Kept as a string and parsed with Integer.valueOf where used, so it must hold digits, e.g.
     * "12" becomes 12; set from the intent or from a popup selection.
     */
    private String communityId;
    private String communityTitle;

    /**
     * One instance serves the whole screen; buildPostEntity overwrites its fields on each send
     * instead of creating a new entity.
     */
    PostEntity postEntity = new PostEntity();
    /**
     * Null until the community request succeeds; the community row checks it before opening its
     * popup.
     */
    private List<CommunityItemBean> communityItems;
    /**
     * True from startLocating until the first location callback, so onDestroy stops the client
     * only while a request is still open.
     */
    private boolean locating;

    int flags = 0;
    /**
     * Chooses the destination after sending; initGestureDetector uses 1 when the extra is absent.
     */
    int fromType;

    public static Intent createIntent(Context context) {
        return new Intent(context, WritePostVideoActivity.class);
    }

    /**
     * The keys written here are the ones initGestureDetector reads back; isimprot is always true,
     * so an existing preview is loaded through setLocalImage instead of being decoded and rotated.
     */
    public static Intent createImproveIntent(Context context,
                                             VideoFileEntity file,
                                             boolean isDratf,
                                             String communityId,
                                             String communityTitle,
                                             int fromType) {
        Intent intent = createIntent(context);
        intent.putExtra("video", file);
        intent.putExtra("isimprot", true);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTitle", communityTitle);
        intent.putExtra("extra_from_type", fromType);
        return intent;
    }

    /**
     * Shared by both text fields; only afterTextChanged acts, and it re-evaluates the send button
     * after every edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSendButton();
        }
    };

    private void bindTextWatchers() {
        mEditTitle.addTextChangedListener(textWatcher);
        mEditContent.addTextChangedListener(textWatcher);
    }

    @Override
    public void initGestureDetector() {
        // All intent extras are read first, then preview, community row, watchers and location are
        // set up in that order.
        videoFile = getIntent().getParcelableExtra("video");
        
        communityId = getIntent().getStringExtra("communityId");
        communityTitle = getIntent().getStringExtra("communityTitle");
        fromType = getIntent().getIntExtra("extra_from_type", 1);
        boolean isimprot = getIntent().getBooleanExtra("isimprot", false);

        if (TextUtils.isEmpty(videoFile.getVideoPreviewUrl())) {
            // The video URL is stored as the image's tag so the async callback can tell whether
            // its frame still belongs to this video.
            mImg.setTag(R.id.tag_tv, videoFile.getVideoUrl());
            VideoFrameLoader.loadVideoFrameAsync(videoFile.getVideoUrl(), new VideoFrameLoader.FrameCallback() {
                @Override
                public void onJobDone(String localPath,Bitmap bitmap) {


                    // Skips null paths and paths that no longer match the tag, so a stale load
                    // never replaces the preview.
                    if (localPath != null && localPath.equals(mImg.getTag(R.id.tag_tv))) {

                        // Saving first sets videoFile's preview URL, so a later post carries the
                        // cached frame instead of an empty preview.
                        saveVideoPreview(bitmap);
                        mImg.setImageBitmap(bitmap);

                    }

                }
            });
        } else {
            
            // Previews from createImproveIntent load directly; others are decoded with the stored
            // direction applied.
            if (isimprot) {
                mImg.setLocalImage(videoFile.getVideoPreviewUrl());
            }else{
                mImg.setImageBitmap(ImageUtils.loadRotatedBitmap(videoFile.getVideoPreviewUrl(),videoFile.getDirection()));
            }
        }

        // A preset community is fixed: its id goes into postEntity now, and the selector row is
        // disabled so the choice cannot change.
        if (CommonUtils.isNotEmpty(communityId)) {
            postEntity.setCommunityId(Integer.valueOf(communityId));
            mRelativeLayout.setEnabled(false);
            mTextView4.setText(getResources().getString(R.string.post_to));
            mTextView5.setText(communityTitle);
        }else{
            mRelativeLayout.setEnabled(true);
        }

        bindTextWatchers();

        SoftInputUtils.hideSoftInput(mEditTitle);

        startLocating();
    }

    /**
     * Request code 3000 is the one onActivityResult handles; the current location, which may be
     * null, is passed as the picker's starting point.
     */
    @OnClick(R.id.tv_location) void toLocationList() {
        LocationInfo info = mLocationView.getLocation();
        startActivityForResult(LocationListActivity.createIntent(getContext2(), info), 3000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_post_video;
    }

    /**
     * Writes the frame into the cache directory under a name built from the current time in
     * milliseconds; videoFile points at the file only if the save succeeds, otherwise its preview
     * URL stays empty while the image view still shows the frame.
     */
    private void saveVideoPreview(Bitmap bitmap) {

        String picturefile = getCacheDir() + "/videopreview_" + System.currentTimeMillis() + ".jpg";
        File file = new File(picturefile);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean isSaveSuccess = ImageUtils.saveBitmap(bitmap, picturefile);
        if(isSaveSuccess)
        {
            videoFile.setVideoPreviewUrl(picturefile);
        }
    }

    @Override
    public void initData() {
        // The presenter is created here before its first use; the community list arrives
        // asynchronously, and on failure only a toast appears, so communityItems stays null.
        presenter = new PostPresenter2(this);

        presenter.getUserCommunities(new RemoteCallbacks.RemoteResultListener< CommunityListEntity, Error >() {
            @Override
            public void onRemoteResultSuccess( CommunityListEntity bean) {
                if (bean!=null) {
                    communityItems = bean.getList();
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                Toast.makeText(WritePostVideoActivity.this,""+error.toString(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the shared postEntity with a single content block of type 1 holding the trimmed body
     * text, the parsed community id, the trimmed title and the video; callers must make sure
     * communityId is non-empty first, as onViewClicked does.
     */
    private PostEntity buildPostEntity() {
        PostEntity postEntity = this.postEntity;
        List<PostContentEntity> content = new ArrayList<>();
        PostContentEntity e = new PostContentEntity();
        e.setType(1);
        e.setText(mEditContent.getText().toString().trim());
        content.add(e);
        postEntity.setContent(content);
        postEntity.setCommunityId(Integer.valueOf(communityId));
        postEntity.setTitle(mEditTitle.getText().toString().trim());


        postEntity.setVideo(videoFile);

        // City and street are written only when non-empty, so values left on the entity by an
        // earlier send are not cleared.
        LocationInfo info = mLocationView.getLocation();
        if (info != null) {
            String city = info.getCity();
            String street = info.getStreet();
            if (!TextUtils.isEmpty(city)) {
                postEntity.setCity(city);
            }

            if (!TextUtils.isEmpty(street)) {
                postEntity.setStreet(street);
            }
        }

        return postEntity;
    }


    @OnClick({R.id.text_view, R.id.heade_right_tv, R.id.relative_layout, R.id.img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_view:
                finish();
                break;
            // Not logged in: posts a LoginRequiredEvent and stays on the screen. Logged in: an
            // empty title or empty community shows an error popup under the top bar and also
            // stays.
            case R.id.heade_right_tv:

                if (!AppPrefs.isLoggedIn()) {
                    EventBus.getInstance().post(new LoginRequiredEvent());
                } else {


                    String strTitle = mEditTitle.getText().toString().trim();
                    if (strTitle.length() == 0) {
                        PopupHelper.showErrorPopup(mRlTopbar,WritePostVideoActivity.this, getResources().getString(R.string.send_post_title_no_write));
                        return;
                    }

                    if (null == communityId || communityId.equals("")) {
                        PopupHelper.showErrorPopup(mRlTopbar,WritePostVideoActivity.this, getResources().getString(R.string.send_post_circle));
                    } else {

                        PostEntity postUpload = buildPostEntity();
                        // Listeners receive the built post together with fromType before this
                        // screen navigates away.
                        EventBus.getInstance().post(new RefreshEvent(postUpload, fromType));
                        // fromType 1 opens the home page through the URL router, 2 to 5 each start
                        // a fixed screen, and any other value just finishes.
                        switch (fromType) {
                            case 1:
                                UrlRouter2.open(this,"zxtt://open/native?params={\"url\":\"home_page\",\"data\":{\"open_tab_key\":\"tab_luntan\"}}");
                                break;
                            case 2:
                                startActivity(new Intent(this,CommunityDetailActivity.class));
                                break;
                            case 3:
                                startActivity(new Intent(this,CommunityTabsActivity.class));
                                break;
                            case 4:
                                startActivity(new Intent(this,ForumActivity.class));
                                break;
                            case 5:
                                startActivity(new Intent(this, MyForumActivity.class));
                                break;
                        }
                        finish();
                    }
                }
                break;
            case R.id.relative_layout:

                // Hides the keyboard, then opens the popup after a 100 ms delay posted on the
                // title field.
                SoftInputUtils.hideSoftInput(this);

                if (communityItems!=null && communityItems.size()>0) {
                    mEditTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PopupHelper.showCommunityPopup(mImageView3, WritePostVideoActivity.this,
                                    communityItems, new PopupHelper.ItemSelector() {
                                        @Override
                                        public CommunityItemBean onItemSelected( CommunityItemBean bean) {
                                            mTextView4.setText(getResources().getString(R.string.post_to));
                                            mTextView5.setText(bean.getTitle());
                                            // Stores the id as a string, e.g. id 7 becomes "7",
                                            // which buildPostEntity parses back; the returned
                                            // value is null.
                                            communityId = bean.getId() + "";
                                            return null;
                                        }
                                    });
                        }
                    }, 100);
                }else{
                    // Reached when the community list has not arrived yet or is empty.
                    Toast.makeText(this,"暂无圈子信息",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.img:
                Intent intent = new Intent(this,VideoPlayActivity.class);
                intent.putExtra("video", videoFile);
                startActivity(intent);
                break;
        }
    }

    /**
     * Enabled when either trimmed field has text. For example, title "  " and body "abc" enable
     * the button, yet tapping it shows the missing-title popup because sending still requires a
     * title.
     */
    private void updateSendButton() {
        int titleLength = mEditTitle.getText().toString().trim().length();
        int contentLength = mEditContent.getText().toString().trim().length();
        if(titleLength>0 || contentLength>0)
        {
            mHeadeRightTv.setEnabled(true);
        }
        else
        {
            mHeadeRightTv.setEnabled(false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The trace calls bracket both the base onCreate and view binding.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Registers this activity as listener before starting the client, then marks the request open.
     */
    private void startLocating(){
        LocationHelper.getInstance().getLocationClient().addLocationListener(this);
        LocationHelper.getInstance().getLocationClient().start();
        locating = true;
    }

    @Override
    public void onDestroy() {
        // Stops the client only if no location has arrived; otherwise onReceiveLocation has
        // already stopped it.
        if (locating) {
            LocationHelper.getInstance().getLocationClient().stop();
            LocationHelper.getInstance().getLocationClient().removeLocationListener(this);
            locating = false;
        }
        super.onDestroy();
    }

    /**
     * Treats the first callback as final: the client is stopped and this listener removed before
     * the result is examined.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        LocationHelper.getInstance().getLocationClient().stop();
        LocationHelper.getInstance().getLocationClient().removeLocationListener(this);
        locating = false;
        // A null result marks the view with state -1 and leaves any bound location untouched.
        if (bdLocation == null) {
            mLocationView.setState(-1);
            return;
        }

        // Only these location types carry a usable result
        int errorCode = bdLocation.f();
        if (errorCode == 61 || errorCode == 66 || errorCode == 161) {


            String lat = bdLocation.i();
            String lng = bdLocation.j();
            String city = bdLocation.k();

            // Builds a LocationInfo from the three values read above, then shows the view in state
            // 1.
            mLocationView.bindLocation(new LocationInfo(lat, lng, city), true);

            mLocationView.setVisibility(View.VISIBLE);
            mLocationView.setState(1);
        } else {
            // Any other value marks the view with state -1, as a null result does.
            mLocationView.setState(-1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request 3000 is handled here; a picker result without a location
        // clears the bound location and sets state -1, and everything else goes to the base class.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3000:
                    LocationInfo info = data.getParcelableExtra("location");
                    if (info == null) {
                        mLocationView.setState(-1);
                        mLocationView.bindLocation(null, true);
                    } else {
                        mLocationView.bindLocation(info, true);
                        mLocationView.setState(1);
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The binding calls this right after onViewClicked(View) on each tap of the community row; its
     * body is empty.
     */
    @OnClick(R.id.relative_layout)
    public void onViewClicked() {
    }
}
