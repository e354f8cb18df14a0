/*
 * Runs the compose screen for a forum post: a title field, a RecyclerView of text blocks (type 1)
 * and image blocks (type 2), and an optional link, vote, community and location, all gathered into
 * the shared postEntity. Two draft stores are used. A local JSON file named by draftKey is written
 * by a 10-second timer and by onStop unless isEditingDraft or isExiting is set. A server draft is
 * loaded in initData when a non-zero draftId arrives, and is saved from handleBack through
 * uploadImages then submitPost. Child screens report back through onActivityResult under request
 * codes 1000, 2001, 1002, 1001 and 3000.
 */
package com.selsavex.zixun.ui.post;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppLogger;
import com.selsavex.zixun.LoginRequiredEvent;
import com.selsavex.zixun.LocationHelper;
import com.selsavex.zixun.HideKeyboardEvent;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RefreshEvent;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.PostDetailContract;
import com.selsavex.zixun.PostResultEvent;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.PostPresenter2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.IconBuilder;
import com.selsavex.zixun.KeyboardHeightHelper;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.PopupHelper;
import com.selsavex.zixun.PostContentFilter;
import com.selsavex.zixun.CommonUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.selsavex.zixun.component.LocationView;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.city.LocationInfo;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.model.post.PostEntity;
import com.selsavex.zixun.model.post.PostEntityResult;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.post.VoteEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import com.selsavex.zixun.model.quanzi.CommunityListEntity;
import com.selsavex.zixun.typeface.ZxttFont;
import com.selsavex.zixun.ui.ImagePickActivity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.community.CommunityDetailActivity;
import com.selsavex.zixun.ui.community.CommunityTabsActivity;
import com.selsavex.zixun.ui.community.ForumActivity;
import com.selsavex.zixun.ui.diary.LocationListActivity;
import com.selsavex.zixun.ui.post.adapter.PostAdapter;
import com.selsavex.zixun.LocationReceiver;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p> -发布Activity- </p>
 */

public class NewWritePosterActivity extends BaseActivity<PostPresenter2> implements PostDetailContract.PostDetailView, LocationReceiver {
    @BindView(R.id.cancel_btn)
    TextView mCancelBtn;
    @BindView(R.id.heade_title_text)
    TextView mHeadeTitleText;
    /**
     * Publish button; updateRightButton enables it only while the title holds non-blank text.
     */
    @BindView(R.id.heade_right_img)
    TextView mHeadeRightImg;
    @BindView(R.id.heade_right_text)
    TextView mHeadeRightText;
    /**
     * Preview button; the click first syncs title, blocks and location into postEntity, then opens
     * PosterPreviewActivity.
     */
    @BindView(R.id.heade_right_preview)
    TextView mHeadeRightPreview;
    @BindView(R.id.topbar)
    RelativeLayout mLyTopbar;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    /**
     * Link row, hidden in initGestureDetector and shown when a link text is restored or returned
     * by AddLinkActivity.
     */
    @BindView(R.id.rl_link)
    RelativeLayout mLyLink;
    @BindView(R.id.text_view4)
    TextView mTvLink;
    /**
     * Vote row; it opens AddVoteActivity like the vote icon, and is hidden again by the vote
     * delete button.
     */
    @BindView(R.id.relative_layout1)
    RelativeLayout mRlVote;
    @BindView(R.id.text_view5)
    TextView mTvVoteTitle;
    @BindView(R.id.img_delvote)
    ImageButton mImgDel;
    @BindView(R.id.img_delline)
    ImageButton mImgDelLine;
    @BindView(R.id.scrollview)
    NestedScrollView mScrollView;
    /**
     * Keyboard toggle icon; its background is swapped by the visibility listener set up in
     * onCreate.
     */
    @BindView(R.id.keyboard_status)
    ImageView mImgKeyBoardStatus;
    /**
     * Title field. Its watcher drives hasText, the title stored in postEntity, the publish button
     * state and the autosave restart.
     */
    @BindView(R.id.edit_text)
    EditText mEditText;
    @BindView(R.id.text_view2)
    TextView mTextView2;
    @BindView(R.id.text_view3)
    TextView mTextView3;
    /**
     * Community row; disabled when the launch intent fixes a community, so the picker branch in
     * onViewClicked is not reached by a click.
     */
    @BindView(R.id.relative_layout)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.image_view2)
    ImageButton mImgChooseImg;
    @BindView(R.id.image_view3)
    ImageButton mImgLine;
    @BindView(R.id.image_view4)
    ImageButton mImgVote;
    @BindView(R.id.image_view5)
    ImageButton mImgLineImg;
    @BindView(com.quavavo.o2o.pro.R.id.image_view)
    ImageView mImageView;
    /**
     * Location view; bound from a live fix, a draft, or the location list result, with state -1
     * when unbound and 1 when bound.
     */
    @BindView(R.id.location_view)
    LocationView mLocationView;
    /**
     * Shown after the first timer-driven save; no shown code hides it again.
     */
    @BindView(R.id.tv_auto_save_msg)
    TextView mTvAutoSaveMsg;

    /**
     * Name of the local draft file. initData reads it, saveDraft writes it, and publish, discard
     * and a successful server save delete it.
     */
    private String draftKey = "postdata";

    /**
     * Vote currently attached, set from an AddVoteActivity result or a loaded draft and cleared by
     * the vote delete button. Preview receives it only when its id is not -1.
     */
    private VoteEntity voteEntity;
    /**
     * Single model for everything being composed. It is replaced wholesale when a local or server
     * draft is loaded and when the restore dialog is cancelled.
     */
    PostEntity postEntity = new PostEntity();
    /**
     * True when the trimmed title is non-empty; it gates the publish button and counts as content
     * in hasPostContent.
     */
    private boolean hasText;

    /**
     * List handed to PostAdapter in initData; fillDraftContent clears and refills it, then
     * notifies the adapter.
     */
    List<PostContentEntity> contentList = new ArrayList<>();
    private PostAdapter adapter;
    private KeyboardHeightHelper keyboardHelper;

    private List<CommunityItemBean> communityList;
    private IconicsDrawable deleteIcon;
    private IconicsDrawable cancelIcon;
    private IconicsDrawable lineIcon;
    private IconicsDrawable voteIcon;
    /**
     * Touch x positions used by the scroll view listener to detect a rightward swipe.
     */
    int lastTouchX, currentTouchX;
    /**
     * Launch origin; defaults to 1, is forced to 5 when opened through open_params_key, and picks
     * both the back behaviour and the screen opened after publishing.
     */
    int fromType;
    /**
     * Server draft id from the intent or the routed JSON; isEditingDraft is derived from it.
     */
    private String draftId;

    /**
     * Set only by the timer task, so a save triggered by onStop does not reveal the auto-save
     * message.
     */
    boolean showAutoSaveMsg;

    /**
     * Nulled in onDestroy; the timer task checks it before rescheduling.
     */
    Handler handler = new Handler();
    /**
     * Each run flags the message, saves, and schedules itself 10 s later for as long as the
     * handler exists. This makes the autosave a repeating chain until stopAutoSave or onDestroy
     * breaks it.
     */
    Runnable autoSaveTask = new Runnable() {
        @Override
        public void run() {
            showAutoSaveMsg = true;
            saveDraft();
            if (handler != null) {
                handler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * True for a numeric draft id other than 0. It turns off the local autosave and blocks the
     * live location fix from overwriting the draft's location.
     */
    private boolean isEditingDraft;
    /**
     * Set when the user agrees to continue a local draft, so a later location fix leaves the
     * restored location alone.
     */
    private boolean isDraftRestored;
    /**
     * Set on every exit path so onStop and saveDraft do not write a draft file that was just
     * deleted.
     */
    private boolean isExiting;

    @OnClick(2131297735)
    void toLocationList() {
        // Opens the location list seeded with the current location; the pick comes back under
        // request code 3000.
        LocationInfo location = mLocationView.getLocation();
        Intent intent = LocationListActivity.createIntent(getContext2(), location);
        this.startActivityForResult(intent, 3000);
    }

    @OnClick(2131297897)
    void showKeyBoard() {
        // The keyboard is requested only when some view currently holds focus.
        if (getCurrentFocus() != null) {
            SoftInputUtils.showSoftInputDelayed(this, getCurrentFocus());
        }
    }

    /**
     * Plain launch; initGestureDetector then falls back to fromType 1.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NewWritePosterActivity.class);
    }

    /**
     * Carries only the origin type, so no community or draft is preset.
     */
    public static Intent createIntentWithType(Context mContext, int type) {
        Intent intent = new Intent(mContext, NewWritePosterActivity.class);
        intent.putExtra("extra_from_type", type);
        return intent;
    }

    /**
     * @param communityId    圈子id
     * @param communityTitle 圈子名称
     * @param type           fromtype
     */
    public static Intent createCommunityIntent(Context context, String communityId, String communityTitle, int type) {
        // A community id and title make initGestureDetector preselect that community and disable
        // the community row.
        Intent intent = createIntent(context);
        intent.putExtra("communityId", communityId);
        intent.putExtra("communityTitle", communityTitle);
        intent.putExtra("extra_from_type", type);
        return intent;
    }

    /**
     * A draftId other than "0" makes the screen load the server draft; fromType stays at its
     * default of 1.
     */
    public static Intent createDraftIntent(Context context, String draftId) {
        Intent intent = createIntent(context);
        intent.putExtra("draftId", draftId);
        return intent;
    }

    public static Intent createDraftIntentWithType(Context context, String draftId, int fromType) {
        // Same as createDraftIntent, but the caller chooses fromType, which changes the back
        // dialog and the post-publish destination.
        Intent intent = createIntent(context);
        intent.putExtra("draftId", draftId);
        intent.putExtra("extra_from_type", fromType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The title takes focus first so the keyboard targets it. The helper then swaps the
        // keyboard icon between its open and hide images on every visibility change.
        mEditText.requestFocus();
        keyboardHelper = new KeyboardHeightHelper();
        keyboardHelper.attachToActivity(this);
        keyboardHelper.setOnKeyboardVisibilityListener(new KeyboardHeightHelper.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    mImgKeyBoardStatus.setBackgroundResource(R.drawable.img_keyboard_will_hide);
                } else {
                    mImgKeyBoardStatus.setBackgroundResource(R.drawable.img_keyboard_will_open);
                }
            }
        });
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_write_poster;
    }

    /**
     * Reads the launch extras, sets up the community row, icons and listeners, and starts
     * location. It also computes isEditingDraft and builds deleteIcon, both read in initData, so
     * it must run before initData for them to take effect.
     */
    @Override
    public void initGestureDetector() {
        // The timer is armed before isEditingDraft is computed below, so it is scheduled on every
        // launch. For a server draft each run returns early inside saveDraft but still reschedules
        // itself.
        startAutoSave();
        String communityId = getIntent().getStringExtra("communityId");
        fromType = getIntent().getIntExtra("extra_from_type", 1);
        draftId = getIntent().getStringExtra("draftId");
        // Opening through a routed link: the JSON in open_params_key supplies the draft id under
        // "id", and fromType is forced to 5. For example {"id":"42"} gives draftId "42" and
        // fromType 5.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("open_params_key"))) {
            String openParams = getIntent().getStringExtra("open_params_key");
            if (!TextUtils.isEmpty(openParams)) {
                JSONObject jsonObject = JSON.parseObject(openParams);
                draftId = jsonObject.getString("id");
                fromType = 5;
            }
        }

        // An empty id or "0" means a fresh post; a non-numeric id throws NumberFormatException
        // here.
        isEditingDraft = !TextUtils.isEmpty(draftId) && Integer.valueOf(draftId) != 0;

        //圈子id不为空时，不能选择圈子
        if (CommonUtils.isNotEmpty(communityId)) {
            String communityTitle = getIntent().getStringExtra("communityTitle");
            CommunityItemBean communityItem = new CommunityItemBean();
            communityItem.setId(communityId);
            communityItem.setTitle(communityTitle);
            postEntity.setCommunityItemBean(communityItem);
            // The community id must be numeric, since Integer.valueOf throws otherwise.
            postEntity.setCommunityId(Integer.valueOf(communityId));
            postEntity.setCommunityTitle(communityTitle);
            mRelativeLayout.setEnabled(false);
            mTextView2.setText(getResources().getString(R.string.post_to));
            mTextView3.setText(communityTitle);
        } else {
            mRelativeLayout.setEnabled(true);
        }
        IconicsDrawable chooseImgIcon = IconBuilder.build(this, ZxttFont.Icon.ico_chooseimg, 20, R.color.color_333333);
        lineIcon = IconBuilder.build(this, ZxttFont.Icon.ico_line, 20, R.color.color_333333);
        voteIcon = IconBuilder.build(this, ZxttFont.Icon.ico_vote, 20, R.color.color_333333);
        // deleteIcon is later given to the adapter as its placeholder in initData.
        deleteIcon = IconBuilder.build(this, ZxttFont.Icon.ico_imgdel, 22, R.color.color_white);
        cancelIcon = IconBuilder.build(this, ZxttFont.Icon.ico_cancel, 20, R.color.color_cccccc);

        mImgLineImg.setImageDrawable(IconBuilder.build(this, ZxttFont.Icon.ico_line, 12, R.color.color_0065a8));
        mImgChooseImg.setImageDrawable(chooseImgIcon);
        mImgLine.setImageDrawable(lineIcon);
        mImgVote.setImageDrawable(voteIcon);

        mLyLink.setVisibility(View.GONE);
        mRlVote.setVisibility(View.GONE);

        mImgDel.setImageDrawable(cancelIcon);
        mImgDelLine.setImageDrawable(cancelIcon);
        // Swipe detection: the down x is stored, and any move more than 3 px to the right of it
        // hides the keyboard. Returning false leaves the event to the scroll view, so scrolling
        // still works.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentTouchX = (int) event.getX();
                        //向右滑动
                        if (currentTouchX - lastTouchX > 3) {
                            SoftInputUtils.hideSoftInput(NewWritePosterActivity.this);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Reset on release so the next gesture starts from a fresh down position.
                        lastTouchX = 0;
                        currentTouchX = 0;
                        break;
                }
                return false;
            }
        });

        mRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                SoftInputUtils.hideSoftInput(NewWritePosterActivity.this);
                List<PostContentEntity> mList = NewWritePosterActivity.this.adapter.getData();
                PostContentEntity mContentEntity = mList.get(position);
                if (mContentEntity.getType() == 2) {
                    ArrayList<ImageEntity> moreList = new ArrayList<ImageEntity>();
                    PostContentEntity map;
                    ImageEntity imgMap;
                    int targetPosition = 0;
                    int index = 0;
                    for (int i = 0; i < mList.size(); i++) {
                        map = mList.get(i);
                        map.setPosition(i);
                        if (map.getType() == 2) {
                            imgMap = new ImageEntity();
                            if (map.getUrl().contains("http://") || map.getUrl().contains("https://")) {
                                imgMap.setUrl(map.getUrl());
                            } else if (map.getUrl().contains("file:///")) {
                                imgMap.setUrl(map.getUrl());
                            } else {
                                imgMap.setUrl("file:///" + map.getUrl());
                            }
                            imgMap.setHeight(map.getHeight());
                            imgMap.setWidth(map.getWidth());
                            imgMap.setPosition(i);
                            moreList.add(imgMap);
                            if (imgMap.getPosition() == mContentEntity.getPosition() && mContentEntity.getUrl().equals(imgMap.getUrl().substring(8))) {
                                targetPosition = index;
                            }
                            if (imgMap.getPosition() == mContentEntity.getPosition() && mContentEntity.getUrl().equals(imgMap.getUrl())) {
                                targetPosition = index;
                            }
                            index++;
                        }
                    }

                    Intent intent = ShowLargeImageActivity.createIntent(NewWritePosterActivity.this, moreList);
                    intent.putExtra("extra_page_index", targetPosition);
                    // Request code 2001; the viewer can return a list of images to delete, which
                    // onActivityResult removes from the blocks.
                    NewWritePosterActivity.this.startActivityForResult(intent, 2001);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                // Only the delete icon inside an image row reacts; the confirm dialog decides what
                // is removed.
                if (view.getId() == R.id.img_del) {
                    DialogManager.showDialog(getContext2(), null, getString(R.string.confirm_to_delete_photo), getString(R.string.delete), getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, NewWritePosterActivity.class);
                            int size = NewWritePosterActivity.this.adapter.getData().size();
                            // When the image is followed by an empty text block, both are removed
                            // so no blank spacer is left. The later index is removed first,
                            // because removing position first would shift the spacer down onto
                            // position.
                            if (position < size - 1) {
                                PostContentEntity next = (PostContentEntity) NewWritePosterActivity.this.adapter.getData().get(position + 1);
                                if (next.getType() == 1 && "".equals(next.getText())) {
                                    NewWritePosterActivity.this.adapter.remove(position + 1);
                                    NewWritePosterActivity.this.adapter.remove(position);
                                } else {
                                    NewWritePosterActivity.this.adapter.remove(position);
                                }
                            } else {
                                NewWritePosterActivity.this.adapter.remove(position);
                            }
                            MethodInfo.onClickEventEnd();
                        }

                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, NewWritePosterActivity.class);
                            DialogManager.getDialog().dismiss();
                            MethodInfo.onClickEventEnd();
                        }
                    }, true);
                }
            }
        });

        // 输入框监听
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only titles count as empty. Each change also toggles fake
                // bold, copies the trimmed title into postEntity, refreshes the publish button and
                // pushes the next autosave 10 s out.
                NewWritePosterActivity.this.hasText = s.toString().trim().length() > 0;
                TextPaint tp = NewWritePosterActivity.this.mEditText.getPaint();
                if (NewWritePosterActivity.this.hasText) {
                    tp.setFakeBoldText(true);
                } else {
                    tp.setFakeBoldText(false);
                }
                if (NewWritePosterActivity.this.postEntity != null) {
                    NewWritePosterActivity.this.postEntity.setTitle(s.toString().trim());
                }
                NewWritePosterActivity.this.updateRightButton();
                restartAutoSave();
            }
        });

        // Starts a single location fix, handled in onReceiveLocation.
        registerLocation();
    }

    /**
     * Pushes a loaded postEntity into the UI: title, blocks, community, location, link and vote.
     * The community id is parsed with Integer.valueOf, so a non-numeric id throws here.
     */
    private void fillDraftContent() {
        if (postEntity != null) {
            mEditText.setText("" + postEntity.getTitle());
            // Refilled in place because this list is the one the adapter was built with in
            // initData.
            contentList.clear();
            contentList.addAll(postEntity.getContent());
            adapter.notifyDataSetChanged();
            // 填充圈子
            if (postEntity.getCommunityItemBean() != null) {
                mTextView2.setText(getResources().getString(R.string.post_to));
                mTextView3.setText(postEntity.getCommunityItemBean().getTitle());
                postEntity.setCommunityTitle(postEntity.getCommunityItemBean().getTitle());
                postEntity.setCommunityId(Integer.valueOf(postEntity.getCommunityItemBean().getId()));
            }
            // 填充定位
            if (TextUtils.isEmpty(postEntity.getCity()) && TextUtils.isEmpty(postEntity.getStreet())) {
                if (TextUtils.isEmpty(savedCity) && TextUtils.isEmpty(savedStreet)) {
                    mLocationView.bindLocation(null, false);
                    mLocationView.setState(-1);
                } else {
                    mLocationView.bindLocation(new LocationInfo("", savedCity, savedStreet), true);
                    mLocationView.setState(1);
                }

            } else {
                mLocationView.bindLocation(new LocationInfo("", postEntity.getCity(), postEntity.getStreet()), true);
                mLocationView.setState(1);
            }
            // 填充链接
            if (!TextUtils.isEmpty(postEntity.getLinkText())) {
                mLyLink.setVisibility(View.VISIBLE);
                mTvLink.setText(postEntity.getLinkText());
            }
            // 填充投票
            if (postEntity.getVoteEntity() != null) {
                voteEntity = postEntity.getVoteEntity();
                mRlVote.setVisibility(View.VISIBLE);
                mTvVoteTitle.setText(voteEntity.getTitle());
            }
            // 滚动到底部
            if (fromType != 5) {
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void initData() {
        // presenter is created here, and every later call casts it to PostPresenter2.
        presenter = new PostPresenter2(this);

        // 获取用户圈子信息
        ((PostPresenter2) presenter).getUserCommunities(new RemoteCallbacks.RemoteResultListener<CommunityListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(CommunityListEntity data) {
                // communityList stays null until this succeeds; until then the community row shows
                // a toast instead of the picker.
                if (data != null) {
                    communityList = data.getList();
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                Toast.makeText(NewWritePosterActivity.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });


        // 获取本地草稿
        String draftJson = FileUtils.readFile(this, draftKey);

        // An empty read result means no local draft, and the else branch at the end of this method
        // uses the same test.
        if ("".equals(draftJson)) {
            // 没有草稿
        } else {
            // 有草稿
        }

        // 初始化列表
        PostContentEntity mContentEntity = createTextContent(true, "");
        // A new post starts with one empty text block that shows its hint.
        contentList.add(mContentEntity);
        updateRightButton();
        adapter = new PostAdapter(contentList);
        adapter.setContentListener(new PostAdapter.OnContentChangeListener() {
            @Override
            public void onContentChanged() {
            }
        });
        adapter.setPlaceholder(deleteIcon);
        adapter.setHint(getResources().getString(R.string.post_video_content_hint));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(adapter);


        // 继续编辑草稿箱的情况
        if (isEditingDraft) {
            // The loading dialog is dismissed in both callbacks.
            showLoadingDialog();
            ((PostPresenter2) presenter).getPostDraft(draftId, new RemoteCallbacks.RemoteResultListener<PostEntityResult, Error>() {
                @Override
                public void onRemoteResultSuccess(PostEntityResult data) {
                    dismissProgress();
                    // On success postEntity becomes the server's copy and its blocks are
                    // normalised before display. A response with isSuccess false only dismisses
                    // the progress dialog.
                    if (data.isSuccess()) {
                        postEntity = data.getPostEntity();
                        List<PostContentEntity> dataList = postEntity.getContent();
                        //解除两张图片相邻时的文字内容无法编辑的处理
                        if (dataList != null && dataList.size() > 0) {
                            // The size is re-read on each pass, so an inserted spacer lengthens
                            // the loop and is then skipped as text. Example: [img, img, img]
                            // becomes [img, text, img, img] at i = 0, then [img, text, img, text,
                            // img] at i = 2.
                            for (int i = 0; i < dataList.size() - 1; i++) {
                                if (dataList.get(i).getType() == 2) {
                                    if (dataList.get(i + 1).getType() == 2) {
                                        dataList.add(i + 1, createTextContent(false, ""));
                                    }
                                }
                            }
                            //首次加载草稿箱内容时需要将空内容的数据保留
                            for (PostContentEntity entity : dataList) {
                                // Empty text blocks are reset to blank text and url with the hint
                                // hidden, so restored spacers show no hint.
                                if (entity.getType() == 1 && TextUtils.isEmpty(entity.getText())) {
                                    entity.setType(1);
                                    entity.setText("");
                                    entity.setUrl("");
                                    entity.setShowHintText(false);
                                }
                            }
                            //多图第一张和最后一张是图片的解析和渲染
                            if (fromType == 5) {
                                if (dataList.get(0).getType() == 2) {
                                    dataList.add(0, createTextContent(false, ""));
                                }
                                if (dataList.get(dataList.size() - 1).getType() == 2) {
                                    //最后一张图片的情况
                                    dataList.add(createTextContent(false, ""));
                                }
                            }

                            //草稿箱的情况,相当于首次加载,加载地理位置逻辑
                            if (fromType == 5 || isEditingDraft) {
                                if (TextUtils.isEmpty(postEntity.getCity()) && TextUtils.isEmpty(postEntity.getStreet())) {
                                    if (TextUtils.isEmpty(savedCity) && TextUtils.isEmpty(savedStreet)) {
                                        mLocationView.bindLocation(null, false);
                                        mLocationView.setState(-1);
                                    } else {
                                        mLocationView.bindLocation(new LocationInfo("", savedCity, savedStreet), true);
                                        mLocationView.setState(1);
                                    }
                                } else {
                                    mLocationView.bindLocation(new LocationInfo("", postEntity.getCity(), postEntity.getStreet()), true);
                                    mLocationView.setState(1);
                                }
                            }
                            // The padded list replaces the content that fillDraftContent copies
                            // into the adapter.
                            postEntity.setContent(dataList);
                        }
                        // restartAutoSave does nothing here because isEditingDraft is true in this
                        // branch.
                        fillDraftContent();
                        restartAutoSave();
                    }
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    dismissProgress();
                }
            });
        } else {
            if (!"".equals(draftJson)) {
                // postEntity takes the parsed draft before the user answers. The timer is stopped
                // because a save now would copy the still-empty list into postEntity and write it
                // over the file.
                postEntity = CommonUtils.fromJson(draftJson, PostEntity.class);
                // 弹出继续编辑弹窗
                stopAutoSave();
                DialogManager.showDialog(getContext2(), "温馨提示", "是否继续编辑上次未发布的帖子?", "继续", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NewWritePosterActivity.class);
                        // 继续编辑
                        isDraftRestored = true;
                        fillDraftContent();
                        restartAutoSave();
                        MethodInfo.onClickEventEnd();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NewWritePosterActivity.class);
                        // 取消
                        postEntity = new PostEntity();
                        FileUtils.deleteFile(NewWritePosterActivity.this, draftKey);
                        FileUtils.readFile(NewWritePosterActivity.this, draftKey);
                        MethodInfo.onClickEventEnd();
                    }
                }, true);
                // Styles the positive button of the dialog just shown, read back through
                // DialogManager.getDialog.
                DialogManager.getDialog().getPositiveButton().setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_fe2b2b));
            }
        }
    }

    private PostContentEntity createTextContent(boolean showHintText, String text) {
        // Type 1 marks a text block; url is set to an empty string so code calling getUrl on text
        // blocks sees a value.
        PostContentEntity mContentEntity = new PostContentEntity();
        mContentEntity.setType(1);
        mContentEntity.setText(text);
        mContentEntity.setUrl("");
        mContentEntity.setShowHintText(showHintText);
        return mContentEntity;
    }

    private PostContentEntity createImageContent(String url) {
        // Type 2 marks an image block; url holds either a local path or an http(s) URL.
        PostContentEntity mContentEntity = new PostContentEntity();
        mContentEntity.setType(2);
        mContentEntity.setText("");
        mContentEntity.setUrl(url);
        return mContentEntity;
    }

    public void focusFirstText() {
        if (adapter.getData().size() == 1) {
            View view = mRecycleView.getChildAt(0);
            EditText editText = (EditText) view.findViewById(R.id.edit_text);
            if (adapter.getData().get(0).getType() == 1) {
                if ("".equals(editText.getText().toString().trim())) {
                }
            }
        }
    }

    private void updateRightButton() {
        // Publishing is enabled only while hasText is true.
        if (hasText) {
            mHeadeRightImg.setEnabled(true);
        } else {
            mHeadeRightImg.setEnabled(false);
        }
    }

    /**
     * Builds two blocks per URL. With emptyCheck true each image is followed by an empty text
     * block, for example [a, b] gives [a, text, b, text]. With false each image is preceded by
     * one, giving [text, a, text, b].
     */
    private List<PostContentEntity> buildImageContents(ArrayList<String> urlList, boolean emptyCheck) {
        List<PostContentEntity> list = new ArrayList<>();
        for (String url : urlList) {
            if (emptyCheck) {
                // 图片在前，文本在后
                list.add(createImageContent(url));
                list.add(createTextContent(false, ""));
            } else {
                // 文本在前，图片在后
                list.add(createTextContent(false, ""));
                list.add(createImageContent(url));
            }
        }
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and goes through handleBack. super is not called for this key,
        // so handleBack alone decides whether the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SoftInputUtils.hideSoftInput(this);
            handleBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @OnClick({R.id.cancel_btn, R.id.heade_right_img, R.id.heade_right_preview,
            R.id.relative_layout, R.id.image_view2, R.id.image_view3, R.id.image_view4,
            R.id.img_delline, R.id.img_delvote, R.id.keyboard_status, R.id.rl_link,
            R.id.relative_layout1, R.id.recycle_view})
    public void onViewClicked(View view) {
        // A single handler for the header buttons, the toolbar icons, the community, link and vote
        // rows, and taps on the list.
        switch (view.getId()) {
            case R.id.recycle_view:
                SoftInputUtils.hideSoftInput(this);
                break;
            case R.id.keyboard_status:
                keyboardHelper.toggleSoftInput2(this);
                break;
            case R.id.cancel_btn:
                SoftInputUtils.hideSoftInput(this);
                handleBack();
                break;
            case R.id.heade_right_preview:
                tracker.trackEvent("note_preview");
                // Copies title, blocks and location into postEntity so the preview shows the
                // current state.
                setupHomeButton();
                Intent intent = new Intent(this, PosterPreviewActivity.class);
                intent.putExtra("poster", postEntity);
                intent.putExtra("enable", hasText);
                // A vote id of -1 marks no vote, so such a vote is not sent to preview.
                if (voteEntity != null && voteEntity.getId() != -1) {
                    intent.putExtra("vote", voteEntity);
                }
                if (mRelativeLayout.isEnabled()) {
                    intent.putExtra("type", fromType);
                } else {
                    intent.putExtra("type", fromType);
                }
                startActivity(intent);

                break;
            case R.id.heade_right_img:
                // Without login, a LoginRequiredEvent is posted on the app bus and nothing else
                // happens.
                if (!AppPrefs.isLoggedIn()) {
                    AppEventBus.getInstance().post(new LoginRequiredEvent());
                    return;
                } else {
                    String mStr = mEditText.getText().toString().trim();
                    if (mStr.length() == 0) {
                        PopupHelper.showErrorPopup(mLyTopbar, this, getResources().getString(R.string.send_post_title_no_write));
                    } else {
                        // 判断是否有内容
                        List<PostContentEntity> mtempList = adapter.getData();
                        // Needs at least one image or some non-blank text among the blocks.
                        if (!hasValidContent(mtempList)) {
                            PopupHelper.showErrorPopup(mLyTopbar, this, getResources().getString(R.string.small_post_content_length));

                            break;
                        }
                        // A community is required unless postEntity already carries an id, as a
                        // post loaded from a server draft does.
                        if (postEntity.getCommunityItemBean() == null && TextUtils.isEmpty(postEntity.getId())) {
                            PopupHelper.showErrorPopup(mLyTopbar, this, getResources().getString(R.string.send_post_circle));
                        } else {
                            // Cleans empty text blocks out of the list and syncs title and
                            // location before postEntity is handed on.
                            initTracker();
                            // The RefreshEvent carries postEntity and fromType on the app bus;
                            // this method makes no network call. It does not finish the screen
                            // either; handleEvent closes it when a PostResultEvent with code 1
                            // arrives.
                            AppEventBus.getInstance().post(new RefreshEvent(postEntity, fromType));
                            // isExiting stops onStop from writing the draft file again right after
                            // it is deleted.
                            isExiting = true;
                            FileUtils.deleteFile(NewWritePosterActivity.this, draftKey);
                            // fromType selects the next screen: 1 routes to the home tab, 2
                            // community detail, 3 community tabs, 4 forum, 5 MyForumActivity; any
                            // other value opens nothing.
                            switch (fromType) {
                                case 1:
                                    UrlRouter2.open(NewWritePosterActivity.this, "zxtt://open/native?params={\"url\":\"home_page\",\"data\":{\"open_tab_key\":\"tab_luntan\"}}");
                                    break;
                                case 2:
                                    Intent communityDetailIntent = new Intent(this, CommunityDetailActivity.class);
                                    startActivity(communityDetailIntent);
                                    break;
                                case 3:
                                    Intent communityTabsIntent = new Intent(this, CommunityTabsActivity.class);
                                    startActivity(communityTabsIntent);
                                    break;
                                case 4:
                                    Intent forumIntent = new Intent(this, ForumActivity.class);
                                    startActivity(forumIntent);
                                    break;
                                case 5:
                                    Intent myForumIntent = new Intent(this, MyForumActivity.class);
                                    startActivity(myForumIntent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

                break;
            case R.id.relative_layout:
                SoftInputUtils.hideSoftInput(this);
                // The popup opens 100 ms after hiding the keyboard, and is anchored on mImageView.
                if (communityList != null && communityList.size() > 0) {
                    mEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PopupHelper.showCommunityPopup(mImageView, NewWritePosterActivity.this, communityList, new PopupHelper.ItemSelector() {
                                @Override
                                public CommunityItemBean onItemSelected(CommunityItemBean item) {
                                    mTextView2.setText(getResources().getString(R.string.post_to));
                                    mTextView3.setText(item.getTitle());
                                    postEntity.setCommunityItemBean(item);
                                    // The selected community's id must be numeric for
                                    // Integer.valueOf.
                                    postEntity.setCommunityId(Integer.valueOf(item.getId()));
                                    postEntity.setCommunityTitle(item.getTitle());
                                    return null;
                                }
                            });
                        }
                    }, 100);
                } else {
                    Toast.makeText(NewWritePosterActivity.this, "暂无圈子信息", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.image_view2:
                pickImage();
                break;
            case R.id.relative_layout1:
            case R.id.image_view4: {
                // The current vote, possibly null, is passed so it can be edited; the result
                // arrives under request code 1002.
                Intent voteIntent = new Intent(this, AddVoteActivity.class);
                voteIntent.putExtra("vote", voteEntity);
                this.startActivityForResult(voteIntent, 1002);
                break;
            }
            case R.id.rl_link:
            case R.id.image_view3: {
                // The current link url and text are passed for editing; the result arrives under
                // request code 1001.
                Intent linkIntent = new Intent(this, AddLinkActivity.class);
                linkIntent.putExtra("url", postEntity.getLinkUrl());
                linkIntent.putExtra("title", postEntity.getLinkText());
                this.startActivityForResult(linkIntent, 1001);
                break;
            }
            case R.id.img_delline: {
                // Link text becomes empty and the url null, so buildPostParams and hasPostContent
                // both see no link.
                mLyLink.setVisibility(View.GONE);
                postEntity.setLinkText("");
                postEntity.setLinkUrl(null);
                break;
            }
            case R.id.img_delvote: {
                // -1 is the no-vote marker that buildPostParams skips.
                postEntity.setVoteId(-1);
                mRlVote.setVisibility(View.GONE);
                voteEntity = null;
                postEntity.setVoteEntity(null);
                break;
            }
        }
    }

    public void pickImage() {
        // Requests READ_EXTERNAL_STORAGE with request code 3. On grant it opens the image picker
        // built with buildOpenParams(9), whose result arrives under request code 1000. When the
        // permission needs the settings page, a dialog offers to open that page.
        Permissions4M.get(this).requestForce(true).requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE).requestCodes(3).requestListener(new ListenerWrapper.PermissionRequestListener() {
            @Override
            public void permissionGranted(int requestCode) {
                AppLogger.log("打开读写sd权限成功");
                Intent intent = ImagePickActivity.createIntent(NewWritePosterActivity.this, ImagePickActivity.buildOpenParams(9));
                NewWritePosterActivity.this.startActivityForResult(intent, 1000);
            }

            @Override
            public void permissionDenied(int requestCode) {
                AppLogger.log("打开读写sd权限失败");
            }

            @Override
            public void permissionRationale(int requestCode) {
                AppLogger.log("请打开定位权限");
            }
        }).requestPageType(0).requestPage(new ListenerWrapper.PermissionPageListener() {
            @Override
            public void pageIntent(int requestCode, final Intent intent) {
                new AlertDialog(NewWritePosterActivity.this).builder().setMsg("您好，我们需要使用您的SD卡权限\n请点击前往设置页面").setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NewWritePosterActivity.class);
                        startActivity(intent);
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
            }
        }).request();
    }

    //返回时是否有发布内容
    private boolean hasPostContent() {
        // Content means any of: a non-blank title, an image or non-blank text block, a vote, a
        // chosen community, or a link url. It decides whether back prompts and whether saveDraft
        // writes anything.
        boolean hasContent = hasNonEmptyContent(adapter.getData());
        return hasText || hasContent || postEntity.getVoteEntity() != null ||
                postEntity.getCommunityItemBean() != null || !TextUtils.isEmpty(postEntity.getLinkUrl());
    }

    private void handleBack() {
        // For fromType 5 the user can only confirm abandoning the edit; confirming deletes the
        // local file and finishes without saving to the server.
        if (fromType == 5) {
            DialogManager.showDialog(getContext2(), null, getString(R.string.confirm_the_abandonment_of_editors), getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, NewWritePosterActivity.class);
                    FileUtils.deleteFile(NewWritePosterActivity.this, draftKey);
                    isExiting = true;
                    finish();
                    MethodInfo.onClickEventEnd();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, NewWritePosterActivity.class);
                    DialogManager.getDialog().dismiss();
                    MethodInfo.onClickEventEnd();
                }
            }, true);
        } else {
            // Otherwise, when there is content, the user picks between saving a server draft and
            // discarding.
            if (hasPostContent()) {
                DialogManager.showDialog(getContext2(), "温馨提示", "是否需要将已输入的内容保存为草稿？", "保存草稿", "不保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NewWritePosterActivity.class);
                        // 保存草稿箱
                        showLoadingDialog();
                        uploadImages();
                        MethodInfo.onClickEventEnd();
                    }

                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, NewWritePosterActivity.class);
                        // 彻底删除草稿
                        FileUtils.deleteFile(NewWritePosterActivity.this, draftKey);
                        isExiting = true;
                        finish();
                        MethodInfo.onClickEventEnd();
                    }
                }, true);
                DialogManager.getDialog().getPositiveButton().setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_fe2b2b));
            } else {
                // Nothing to keep: the local file is removed and the screen closes without a
                // dialog.
                isExiting = true;
                FileUtils.deleteFile(NewWritePosterActivity.this, draftKey);
                finish();
            }
        }
    }

    // 同步标题、内容和位置到帖子
    private void setupHomeButton() {
        // Title and blocks are always overwritten. City and street are overwritten only when
        // non-empty, so clearing the location view leaves earlier values in postEntity.
        postEntity.setTitle(mEditText.getText().toString().trim());
        List<PostContentEntity> mtempList = adapter.getData();
        postEntity.setContent(mtempList);
        LocationInfo location = mLocationView.getLocation();
        if (location != null) {
            String city = location.getCity();
            String street = location.getStreet();
            if (!TextUtils.isEmpty(city)) postEntity.setCity(city);
            if (!TextUtils.isEmpty(street)) postEntity.setStreet(street);
        }
    }

    // 发布前整理帖子内容，移除空文本
    private void initTracker() {
        // Same sync as setupHomeButton, except that empty text blocks are removed from the
        // adapter's list first.
        postEntity.setTitle(mEditText.getText().toString().trim());
        List<PostContentEntity> mtempList = adapter.getData();
        // Iterates backwards so each removal leaves the indices still to be visited unchanged.
        for (int i = mtempList.size() - 1; i >= 0; i--) {
            PostContentEntity map = mtempList.get(i);
            if (map.getType() == 1) {
                if (map.getText().length() == 0) {
                    mtempList.remove(i);
                }
            }
        }
        postEntity.setContent(mtempList);
        LocationInfo location = mLocationView.getLocation();
        if (location != null) {
            String city = location.getCity();
            String street = location.getStreet();
            if (!TextUtils.isEmpty(city)) postEntity.setCity(city);
            if (!TextUtils.isEmpty(street)) postEntity.setStreet(street);
        }
    }

    // 当图片数／字数大于0时，算有有效内容
    private boolean hasValidContent(List<PostContentEntity> list) {
        // Returns true at the first image, or as soon as the running count of trimmed text
        // characters is above zero. Example: [text "  ", img] returns true at the image. An empty
        // list or one with only blank text returns false.
        int chars = 0;
        for (PostContentEntity map : list) {
            if (map.getItemType() == 2) {
                return true;
            }
            if (map.getItemType() == 1) {
                chars += map.getText().trim().length();
            }
            if (chars > 0) {
                return true;
            }
        }
        return false;
    }

    // 当图片数／字数大于0时，算有有效内容
    private boolean hasNonEmptyContent(List<PostContentEntity> list) {
        // Same test as hasValidContent, used by hasPostContent when deciding about drafts.
        int counter = 0;
        for (PostContentEntity map : list) {
            if (map.getItemType() == 2) {
                return true;
            }
            if (map.getItemType() == 1) {
                counter += map.getText().trim().length();
            }
            if (counter > 0) {
                return true;
            }
        }
        return false;
    }

    private void onVoteResult(Intent intent) {
        // The returned vote is shown and attached to postEntity with its id, so buildPostParams
        // sends vote_id.
        voteEntity = intent.getParcelableExtra("vote");

        mRlVote.setVisibility(View.VISIBLE);
        mTvVoteTitle.setText(voteEntity.getTitle());
        // 绑定到最新poster
        postEntity.setVoteEntity(voteEntity);
        postEntity.setVoteId(voteEntity.getId());
    }

    private void onLinkResult(Intent intent) {
        // AddLinkActivity returns the url under link_url and the text under link_context.
        String link = intent.getStringExtra("link_url");
        String linkText = intent.getStringExtra("link_context");
        mLyLink.setVisibility(View.VISIBLE);
        mTvLink.setText(linkText);
        // 绑定到最新poster
        postEntity.setLinkUrl(link);
        postEntity.setLinkText(linkText);
    }

    private void onImageResult(Intent intent) {
        // 上次光标插入位置
        ArrayList<String> list = intent.getStringArrayListExtra("urlList");
        // onEdit gives the focused text block, or the last index when none is focused; -1 only
        // when the list is empty.
        int lastFocusIndex = onEdit();
        if (lastFocusIndex != -1) {
            // getChildAt uses the block index as a child index, which assumes the rows are laid
            // out from position 0 without recycling.
            View view = mRecycleView.getChildAt(lastFocusIndex);
            EditText editText = (EditText) view.findViewById(R.id.edit_text);
            int contentSize = editText.getText().toString().length();
            int cursorPosition = editText.getSelectionStart();
            String content = editText.getText().toString();
            // The cursor picks the insertion: an empty block or a cursor at the end inserts after
            // the block, a cursor at 0 inserts before it, and a cursor inside the text splits it.
            // For "abcd" with the cursor at 2, the split gives "ab" and "cd".
            if (contentSize == 0) {
                // 空文本
                focusFirstText();
                insertImages(lastFocusIndex, list);
            } else if (cursorPosition == 0) {
                // 光标位于文本开始
                insertImagesBefore(lastFocusIndex, list);
            } else if (cursorPosition == contentSize) {
                // 光标位于文本结尾
                insertImages(lastFocusIndex, list);
            }
            if (cursorPosition > 0 && cursorPosition < contentSize) {
                // 文本中间光标
                splitAndInsertImages(lastFocusIndex, list, content, cursorPosition);
            }

        }
    }

    private void insertImages(int index, ArrayList<String> list) {
        List<PostContentEntity> allList = adapter.getData();
        List<PostContentEntity> imgList = buildImageContents(list, true);
        // Inserts after the focused block. Example: [text0] with index 0 and urls [a, b] becomes
        // [text0, a, text, b, text].
        if (allList.size() == 0) {
            allList.addAll(index, imgList);
        } else {
            allList.addAll(index + 1, imgList);
        }
        adapter.setNewData(allList);
    }

    /**
     * Replaces the focused block with head, images, tail. Example: urls [a, b] give [a, text, b,
     * text]; dropping the last gives [a, text, b], and adding head and tail gives [head, a, text,
     * b, tail].
     */
    private void splitAndInsertImages(int index, ArrayList<String> list, String content, int cursorPosition) {
        List<PostContentEntity> allList = adapter.getData();
        String head = content.substring(0, cursorPosition);
        String tail = content.substring(cursorPosition);
        List<PostContentEntity> imgList = buildImageContents(list, true);
        // remove last
        imgList.remove(imgList.size() - 1);
        // 头部文本添加到文本队列中
        imgList.add(0, (createTextContent(false, head)));

        // 尾部文本添加
        imgList.add(createTextContent(false, tail));
        allList.remove(index);
        allList.addAll(index, imgList);
        adapter.setNewData(allList);
    }

    private void insertImagesBefore(int index, ArrayList<String> list) {
        List<PostContentEntity> allList = adapter.getData();
        //前面的是否为文本
        int prevType = (index == 0) ? allList.get(0).getType() : allList.get(index - 1).getType();
        List<PostContentEntity> imgList = buildImageContents(list, false);
        // 前面的是文本时 移除第一个文本
        if (prevType == 1) {
            // A previous text block already separates the images from what comes before. Example:
            // urls [a, b] give [text, a, text, b], trimmed to [a, text, b] and inserted before the
            // focused text.
            imgList.remove(0);
        }
        allList.addAll(index, imgList);
        adapter.setNewData(allList);
    }

    /**
     * Only text blocks are checked for a focused EditText, by the same child index lookup as
     * onImageResult.
     */
    private int onEdit() {
        int size = adapter.getData().size();
        for (int i = 0; i < size; i++) {
            if (adapter.getData().get(i).getType() == 1) {
                View view = mRecycleView.getChildAt(i);
                EditText editText = (EditText) view.findViewById(R.id.edit_text);
                if (editText.isFocused()) {
                    return i;
                }
            }
        }
        // 没有获得焦点的编辑框时默认最后一项
        return size - 1;
    }


    // 构建提交草稿的参数
    private HashMap buildPostParams() {
        // Builds the server draft request from postEntity; optional fields are sent only when set.
        HashMap map = new HashMap();
        map.put("title", postEntity.getTitle());
        if (CommonUtils.isNotEmpty(postEntity.getLinkUrl())) {
            map.put("link_url", postEntity.getLinkUrl());
        }
        if (CommonUtils.isNotEmpty(postEntity.getLinkText())) {
            map.put("link_text", postEntity.getLinkText());
        }
        // -1 is the no-community and no-vote marker, so those keys are left out.
        if (postEntity.getCommunityId() != -1) {
            map.put("community_new_id", postEntity.getCommunityId() + "");
        }
        if (postEntity.getVoteId() != -1) {
            map.put("vote_id", postEntity.getVoteId() + "");
        }
        if (!TextUtils.isEmpty(postEntity.getId())) {
            map.put("id", postEntity.getId());
        }
        // 地址
        if (!TextUtils.isEmpty(postEntity.getCity())) {
            map.put("city", postEntity.getCity());
        }

        if (!TextUtils.isEmpty(postEntity.getStreet())) {
            map.put("street", postEntity.getStreet());
        }
        // status is always 2 in this request.
        map.put("status", 2);
        List<PostContentEntity> dataSource = postEntity.getContent();
        // content
        if (dataSource != null) {
            // Image blocks with an empty url are removed from postEntity's content, walking
            // backwards so removals keep the remaining indices valid.
            for (int i = dataSource.size() - 1; i >= 0; i--) {
                PostContentEntity contentEntity = dataSource.get(i);
                if (contentEntity.getType() == 2 && "".equals(contentEntity.getUrl())) {
                    dataSource.remove(contentEntity);
                }
            }
            map.put("content", dataSource);
        }
        return map;
    }

    private void uploadImages() {
        ArrayList<File> files = new ArrayList<>();
        final List<PostContentEntity> dataSource = adapter.getData();
        final List<PostContentEntity> imgContentList = new ArrayList<>();
        ArrayList<String> imgPaths = new ArrayList<>();
        for (PostContentEntity entity : dataSource) {
            if (entity.getType() == 2) {
                if (!entity.getUrl().contains("http://") && !entity.getUrl().contains("https://")) {
                    imgContentList.add(entity);
                    imgPaths.add(entity.getUrl());
                }
            }
        }

        // With nothing local to upload, the draft is saved straight away.
        if (imgContentList.size() == 0) {
            submitPost();
            return;
        }

        ((PostPresenter2) presenter).uploadImages(imgPaths, new RemoteCallbacks.RemoteResultListener<ImageModelEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(ImageModelEntity data) {
                // Success needs response_code equal to "000" and a non-empty result; anything else
                // dismisses the progress and shows the failure toast.
                if (data.response_code.equals("000")) {
                    if (data.result != null && data.result.size() > 0) {
                        // replaceImageUrls receives the same entity objects found in the adapter's
                        // list. Any url it sets on them is what setupHomeButton then copies into
                        // postEntity.
                        PostContentFilter.replaceImageUrls(imgContentList, data.result);
                        submitPost();
                        return;
                    }
                }
                dismissProgress();
                Toast.makeText(NewWritePosterActivity.this, "保存草稿失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRemoteResultFail(Error error) {
                Log.e("NewWritePosterActivity", "imgUpError");
                dismissProgress();
                Toast.makeText(NewWritePosterActivity.this, "保存草稿失败", Toast.LENGTH_SHORT).show();
            }

        }, files);
    }

    private void submitPost() {
        // Syncs postEntity from the screen before the params are built.
        setupHomeButton();
        HashMap params = buildPostParams();
        ((PostPresenter2) presenter).savePostDraft(params, new RemoteCallbacks.RemoteResultListener<PostListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(PostListEntity data) {
                dismissProgress();
                if (data.isSuccess()) {
                    // The saved post's id is taken from the first returned record and kept in
                    // postEntity.
                    PostItemBean tempPostItemBean = (PostItemBean) data.getRecords().get(0);
                    NewWritePosterActivity.this.postEntity.setId(tempPostItemBean.getId());
                    FileUtils.deleteFile(NewWritePosterActivity.this, draftKey);
                    // After a successful server save the local file is deleted and the screen
                    // finishes with RESULT_OK.
                    setResult(RESULT_OK);
                    isExiting = true;
                    finish();
                } else {
                    Toast.makeText(NewWritePosterActivity.this, "" + data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                dismissProgress();
                Toast.makeText(NewWritePosterActivity.this, "保存草稿失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go to super untouched, which also covers data being null on
        // those paths.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Any accepted result pushes the next autosave 10 s out.
        restartAutoSave();
        switch (requestCode) {
            case 1002:
                // The 300 ms delay lets the newly shown vote row lay out before scrolling to the
                // end and focusing the last text block.
                onVoteResult(data);
                // 滚动到最底部,光标焦点位于最后一个
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                        adapter.focusLast();
                    }
                }, 300);
                break;
            case 1001:
                // Same scroll-and-focus step as for a vote, after the link row is shown.
                onLinkResult(data);
                // 滚动到最底部,光标焦点位于最后一个
                mScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                        adapter.focusLast();
                    }
                }, 300);
                break;
            case 2001:
                if (data != null) {
                    // Images the user removed inside the viewer opened with request code 2001.
                    ArrayList<ImageEntity> delList = data.getParcelableArrayListExtra("extra_del_img_list");
                    if (delList.size() <= 0) {
                        return;
                    }
                    for (ImageEntity delEntity : delList) {
                        for (int j = adapter.getData().size() - 1; j >= 0; j--) {
                            PostContentEntity map = adapter.getData().get(j);
                            if (map.getUrl().equals(delEntity.getUrl().substring(8))) {
                                // The following empty text block is dropped too, but only while
                                // the list holds more than two blocks. Example: deleting the image
                                // from [text, img, text] removes the trailing text and the image,
                                // leaving [text].
                                if (j + 1 < adapter.getData().size() && adapter.getData().size() > 2) {
                                    PostContentEntity next = adapter.getData().get(j + 1);
                                    if ("".equals(next.getText())) {
                                        adapter.getData().remove(j + 1);
                                    }
                                }
                                adapter.getData().remove(j);
                                // Only the first match from the end is removed for each deleted
                                // image.
                                break;
                            } else if (map.getUrl().equals(delEntity.getUrl())) {
                                if (j + 1 < adapter.getData().size() && adapter.getData().size() > 2) {
                                    PostContentEntity next = adapter.getData().get(j + 1);
                                    if ("".equals(next.getText())) {
                                        adapter.getData().remove(j + 1);

                                    }
                                }
                                adapter.getData().remove(j);
                                break;
                            }
                        }
                    }
                    // The list was edited directly, so the adapter is refreshed once after all
                    // removals.
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1000:
                onImageResult(data);
                // After inserting images the last block gets focus, and 500 ms later the keyboard
                // opens on the last row's EditText.
                adapter.focusLast();
                mEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View last = mRecycleView.getChildAt(adapter.getData().size() - 1);
                        EditText edit = (EditText) last.findViewById(R.id.edit_text);
                        SoftInputUtils.showSoftInputDelayed(NewWritePosterActivity.this, edit);
                    }
                }, 500);
                break;
            case 3000:
                // A null location means the pick was cleared: the view is unbound with state -1.
                LocationInfo location = data.getParcelableExtra("location");
                if (location == null) {
                    // 位置取消
                    mLocationView.setState(-1);
                    mLocationView.bindLocation(null, true);
                } else {
                    mLocationView.bindLocation(location, true);
                    mLocationView.setState(1);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        // Leaving the screen any other way than an exit path saves the local draft, subject to the
        // checks in saveDraft.
        if (!isExiting) {
            saveDraft();
        }
    }

    private void startAutoSave() {
        // Server drafts skip the local timer; each call schedules one run 10 s ahead.
        if (!isEditingDraft) {
            handler.postDelayed(autoSaveTask, 10000);
        }
    }

    private void stopAutoSave() {
        // Removes any pending run, including one that would reschedule itself.
        if (!isEditingDraft) {
            handler.removeCallbacks(autoSaveTask);
        }
    }

    private void restartAutoSave() {
        // Remove then post, so repeated calls keep a single pending run 10 s in the future.
        if (!isEditingDraft) {
            stopAutoSave();
            startAutoSave();
        }
    }

    /**
     * Writes the post as JSON to the draftKey file. It is skipped for server drafts, once an exit
     * path has set isExiting, and when hasPostContent finds nothing worth keeping.
     */
    private void saveDraft() {
        if (isEditingDraft) return;
        if (isExiting) return;
        if (!hasPostContent()) return;
        if (postEntity != null) {
            // After the sync, the LocationInfo itself is stored as well, so a reloaded draft
            // carries the location object and not only its city and street.
            setupHomeButton();
            LocationInfo location = mLocationView.getLocation();
            if (location != null) {
                String city = location.getCity();
                String street = location.getStreet();
                if (!TextUtils.isEmpty(city)) postEntity.setCity(city);
                if (!TextUtils.isEmpty(street)) postEntity.setStreet(street);
            }
            postEntity.setLocation(location);
            // The draft file is overwritten with the JSON form of postEntity.
            FileUtils.writeStringToFile(this, CommonUtils.toJson(postEntity), draftKey);
            // The message is shown once per timer save and stays visible afterwards.
            if (showAutoSaveMsg) {
                mTvAutoSaveMsg.setVisibility(View.VISIBLE);
                showAutoSaveMsg = false;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the callback and nulling the handler stops the chain; a run already in progress
        // sees the null handler and does not reschedule.
        handler.removeCallbacks(autoSaveTask);
        autoSaveTask = null;
        handler = null;
        // Releases the location listener in case no fix arrived before destruction.
        LocationHelper.getInstance().getLocationClient().unregisterListener(this);
        LocationHelper.getInstance().getLocationClient().stop();
    }

    @Override
    public void handleEvent(Object o) {
        // A HideKeyboardEvent closes the keyboard, and a PostResultEvent with code 1 closes the
        // screen.
        if (o instanceof HideKeyboardEvent) {
            SoftInputUtils.hideSoftInput(this);
        }
        if (o instanceof PostResultEvent && ((PostResultEvent) o).getResultCode() == 1) {
            finish();
        }
    }

    /**
     * <p> 定位逻辑 </p>
     */

    private String savedCity;
    /**
     * savedCity and savedStreet hold the last accepted fix; fillDraftContent and the server draft
     * loader fall back to them when a draft has no location.
     */
    private String savedStreet;

    private void registerLocation() {
        // Registers this screen as the listener and starts the shared client; onReceiveLocation
        // undoes both.
        LocationHelper.getInstance().getLocationClient().registerListener(this);
        LocationHelper.getInstance().getLocationClient().start();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The client is stopped and unregistered on the first callback, so only one fix is used
        // per screen.
        LocationHelper.getInstance().getLocationClient().stop();
        LocationHelper.getInstance().getLocationClient().unregisterListener(this);
        if (bdLocation == null) {
            mLocationView.setState(-1);
            return;
        }
        // 草稿箱编辑逻辑
        if (isEditingDraft) return;
        // 草稿的情况下,不修改定位，如果选择修改定位，跳过这里的逻辑
        if (isDraftRestored) return;
        // Fixes are ignored for server or restored drafts so their stored location stays, and
        // savedCity and savedStreet then remain unset. Only GPS, offline and network fix types are
        // accepted; any other type sets state -1.
        int loctype = bdLocation.getLocType();
        if (loctype != BDLocation.TypeGpsLocation &&
                loctype != BDLocation.TypeOffLineLocation &&
                loctype != BDLocation.TypeNetWorkLocation) {
            mLocationView.setState(-1);
        } else {
            String province = bdLocation.getProvince();
            // The chained assignment stores the city both for the view and in savedCity.
            String city = savedCity = bdLocation.getCity();
            savedStreet = bdLocation.getStreet();
            mLocationView.bindLocation(new LocationInfo(province, city, bdLocation.getStreet()), true);
            mLocationView.setVisibility(View.VISIBLE);
            mLocationView.setState(1);
        }
    }


}
