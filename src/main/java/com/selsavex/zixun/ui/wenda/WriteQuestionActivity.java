/*
 * Lets the user compose and publish a question in two steps: a title step, where each title edit
 * queries existing questions and shows them in a paged list, and a content step with a description
 * and up to three images. The toolbar's right button, its Done key and the bottom-left button move
 * between steps through switchStep, with mRelevantMode recording the current step. Publishing
 * uploads any local images first, merges the returned URLs with images that are already remote,
 * and then submits. Paging state (mPageIndex, mTitleText) is shared between the title watcher, the
 * load-more callback and the request-parameter methods. Every request goes through the presenter
 * that initData creates.
 */
package com.selsavex.zixun.ui.wenda;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.AppLogger;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.QuestionContract;
import com.selsavex.zixun.QuestionPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.wenda.QuestionEntity;
import com.selsavex.zixun.model.wenda.QuestionListEntity;
import com.selsavex.zixun.model.wenda.QuestionWritingEntity;
import com.selsavex.zixun.ui.ImagePickActivity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.qa.QADetailActivity;
import com.selsavex.zixun.ui.wenda.adapter.QuestionListAdapter;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.selsavex.zixun.widget.recycler.RecyclerAdapter;
import com.quavavo.o2o.widget.ClearEditText;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the load-more listener for the relevant-question list and as the question view,
 * supplying request parameters from its own fields.
 */
public class WriteQuestionActivity extends BaseActivity<QuestionPresenter> implements BaseQuickAdapter.RequestLoadMoreListener,
        QuestionContract.QuestionView {

    /**
     * The intent carries no extras, so mUserId can only come from openParams when this factory is
     * used.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, WriteQuestionActivity.class);
    }

    @BindView(R.id.tv_toolbar_right)
    TextView mTvToolbarRight;
    @BindView(R.id.edit_text1)
    ClearEditText mTitleEditText;
    @BindView(R.id.tv_title_count)
    TextView mTvTitleCount;
    @BindView(R.id.recycle_view1)
    RecyclerView mRelevantListView;
    @BindView(R.id.layout_content)
    ViewGroup mLayoutContent;
    @BindView(R.id.layout_bottom)
    ViewGroup mLayoutBottom;
    @BindView(R.id.edit_text2)
    EditText mContextEditText;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_view1)
    TextView mTextLength;
    private RecyclerAdapter mImageAdapter;
    /**
     * Capacity 3 matches the image limit; the list is rebuilt from the adapter on every submit.
     */
    private final ArrayList<ImageEntity> mSelectedImages = new ArrayList<>(3);
    /**
     * True while in the title step with the relevant list; false in the content step.
     */
    private boolean mRelevantMode;
    private List<QuestionEntity> mRelevantList;
    private QuestionListAdapter mRelevantAdapter;
    /**
     * Next page to request: reset to 0 on each title edit and advanced only after a non-empty page
     * is accepted.
     */
    private int mPageIndex;
    /**
     * Trimmed title, used both as the search label and as the submitted title.
     */
    private String mTitleText = "";
    /**
     * Optional invited user, passed into the submitted question only when non-empty.
     */
    private String mUserId;
    /**
     * Shows the description length against 1000; it only displays the count and does not truncate
     * the text.
     */
    private TextWatcher mContextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            final Integer LENGTH = 1000;
            // Null or empty text shows "0/1000"; typing "abc" shows "3/1000".
            if (s != null && s.length() > 0) {
                mTextLength.setText(String.format("%d/%d", s.length(), LENGTH));
            } else {
                mTextLength.setText(String.format("%d/%d", 0, LENGTH));
            }
        }
    };

    /**
     * The right button's label changes with the step, matching the branch handleNextStep takes;
     * the bottom layout is hidden in both steps and updateNextButton may show it again.
     */
    private void switchStep(boolean relevantMode) {
        if (relevantMode) { // 这时是 下一步
            mLayoutContent.setVisibility(View.GONE);
            mLayoutBottom.setVisibility(View.GONE);
            mTvToolbarRight.setText("下一步");
            mRelevantListView.setVisibility(View.VISIBLE);
            mTitleEditText.requestFocus();
        } else {
            mLayoutContent.setVisibility(View.VISIBLE);
            mLayoutBottom.setVisibility(View.GONE);
            mTvToolbarRight.setText("发布");
            mRelevantListView.setVisibility(View.GONE);
            mContextEditText.requestFocus();
        }
    }

    /**
     * With both fields empty the screen closes at once; otherwise a dialog either keeps editing
     * (left) or dismisses and finishes (right). Back presses route here too.
     */
    @OnClick(R.id.tv_toolbar_cancel)
    public void clickToolbarCancel() {
        if (mTitleEditText.getText().length() > 0 || mContextEditText.getText().length() > 0) {
            DialogManager.showDialog(getContext2(), "放弃提问？", "", "继续提问", "放弃", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, WriteQuestionActivity.class);
                    DialogManager.getDialog().dismiss();
                    MethodInfo.onClickEventEnd();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, WriteQuestionActivity.class);
                    DialogManager.getDialog().dismiss();
                    finish();
                    MethodInfo.onClickEventEnd();
                }
            }, false);
            // The colours are applied after showDialog because getDialog returns the dialog that
            // was just shown.
            DialogManager.getDialog().getLeftButton().setTextColor(ResourceUtils.getColor(this, R.color.color_007aff));
            DialogManager.getDialog().getRightButton().setTextColor(ResourceUtils.getColor(this, R.color.color_007aff));
        } else {
            finish();
        }
    }

    /**
     * Moves to the content step and recomputes the publish button from the current title length,
     * so publishing needs at least four characters.
     */
    @OnClick(R.id.tv_bottom_left)
    public void clickBottomLeft() {
        mRelevantMode = false;
        switchStep(mRelevantMode);
        if (!mRelevantMode) {
            updateStepButton(mTitleEditText.getText().length());
        }
    }

    /**
     * In the title step this only advances. In the content step a logged-out user is sent to login
     * and nothing is submitted, so the draft stays on screen.
     */
    private void handleNextStep() {
        if (mRelevantMode) {
            clickBottomLeft();
        } else {
            if (!AppPrefs.isLoggedIn()) {
                startActivity(LoginByPhoneActivity.createIntent(getContext2()));
                return;
            }
            submitQuestion();
        }
    }

    /**
     * Title-step button rule: any non-empty title makes it clickable, and four or more characters
     * also show the bottom layout. For example, length 2 is clickable with the bottom hidden, and
     * length 0 is greyed and not clickable.
     */
    private void updateNextButton(int len) {
        if (len > 0) {
            mTvToolbarRight.setTextColor(getResources().getColor(R.color.color_333333));
            mTvToolbarRight.setClickable(true);
            if (len >= 4) {
                mLayoutBottom.setVisibility(View.VISIBLE);
            } else {
                mLayoutBottom.setVisibility(View.GONE);
            }
        } else {
            mTvToolbarRight.setTextColor(getResources().getColor(R.color.color_cccccc));
            mTvToolbarRight.setClickable(false);
            mLayoutBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Content-step rule: publish turns red and clickable only at four or more characters; it also
     * refreshes the title counter.
     */
    private void updateStepButton(int len) {
        updateTitleCount(len);
        if (len >= 4) {
            mTvToolbarRight.setTextColor(getResources().getColor(R.color.color_ee2d1b));
            mTvToolbarRight.setClickable(true);
        } else {
            mTvToolbarRight.setTextColor(getResources().getColor(R.color.color_cccccc));
            mTvToolbarRight.setClickable(false);
        }
    }

    @Override
    public void initGestureDetector() {
        // A no-double-click listener keeps quick repeated taps from starting two submissions.
        findViewById(R.id.tv_toolbar_right).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                handleNextStep();
            }
        });
        mRecyclerView.setDrawingCacheEnabled(false);
        mRecyclerView.setItemAnimator(null);
        mImageAdapter = new RecyclerAdapter(this);
        // The image grid holds at most three images; the picker and handlePickedImages use the
        // same limit.
        mImageAdapter.setImageSizeDefault(3);
        mImageAdapter.setOnAddImageClickListener(new RecyclerAdapter.OnAddImageClickListener() {
            @Override
            public void setImageCountHit() {

            }

            @Override
            public void navigateToPickImage() {
                openImagePicker();
            }

            @Override
            public void showLargeImage(int position) {
                Intent intent = ShowLargeImageActivity.createIntent(getContext2(), mImageAdapter.getUrls());
                intent.putExtra("extra_page_index", position);
                // The preview returns under request 1001, and onActivityResult may replace the
                // image list with the preview's edited list.
                startActivityForResult(intent, 1001);
            }
        });
        mRecyclerView.setAdapter(mImageAdapter);
        mTitleEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mTitleEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done acts like the toolbar button only when that button is both clickable and
                // enabled; returning false keeps the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE && mTvToolbarRight.isClickable() && mTvToolbarRight.isEnabled()) {
                    handleNextStep();
                }
                return false;
            }
        });

        mTitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // The count uses the untrimmed length while the search uses the trimmed text: "
                // ab " gives length 5 but searches "ab".
                mTitleText = text.toString().trim();
                int len = 0;
                if (!TextUtils.isEmpty(text)) {
                    len = text.length();
                }
                updateTitleCount(len);
                if (!mRelevantMode) {
                    updateStepButton(len);
                } else {
                    updateNextButton(len);
                }
                if (mTvToolbarRight != null) {
                    // Enabled follows the trimmed title, separately from clickable: four spaces
                    // make the button clickable but disabled, so Done does nothing.
                    mTvToolbarRight.setEnabled(!TextUtils.isEmpty(mTitleText));
                }
                // Every edit to a non-empty title sends a query for page 0.
                // Clearing the title goes back to page 0 with an empty list.
                if (TextUtils.isEmpty(mTitleText)) {
                    resetRelevantList();
                } else {
                    mPageIndex = 0;
                    loadRelevantQuestions();
                }
            }
        });
        mContextEditText.addTextChangedListener(mContextWatcher);
        initRelevantList();
        updateNextButton(0);
    }

    /**
     * Shows "len/50"; no limit is enforced here.
     */
    private void updateTitleCount(int len) {
        mTvTitleCount.setText(String.valueOf(len) + "/" + String.valueOf(50));
    }

    /**
     * Sets up the relevant list on mRelevantList, the list handed to the adapter. Load-more stays
     * off until page 0 returns records.
     */
    private void initRelevantList() {
        mRelevantList = new ArrayList<>();
        mRelevantListView.setHasFixedSize(true);
        mRelevantListView.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_divider, R.dimen.dp1, R.dimen.dp14,
                LinearLayoutManager.VERTICAL));
        mRelevantListView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mRelevantList, which is the list given to the adapter.
                startActivity(QADetailActivity.newIntent(getContext2(), mRelevantList.get(position).getId()));
            }
        });
        mRelevantListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging the list hides the keyboard; returning false lets the list still
                // scroll.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    SoftInputUtils.hideSoftInput(WriteQuestionActivity.this);
                }
                return false;
            }
        });
        mRelevantAdapter = new QuestionListAdapter(R.layout.list_row_relevant_question_item_layout, mRelevantList);
        mRelevantAdapter.setEnableLoadMore(false);
        mRelevantAdapter.setOnLoadMoreListener(this, mRelevantListView);
        mRelevantListView.setAdapter(mRelevantAdapter);
    }

    /**
     * Requests storage read permission in force mode. When granted, it opens the picker for the
     * remaining slots under request 1000. A denial or rationale is only logged, and the
     * settings-page callback offers a dialog that opens the given intent.
     */
    public void openImagePicker() {
        Permissions4M.get(this)
                .requestForce(true)
                .requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(3)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        AppLogger.log("打开读写sd权限成功");
                        Intent intent = ImagePickActivity.createIntent(WriteQuestionActivity.this,
                                ImagePickActivity.buildOpenParams(3 - mImageAdapter.getUrls().size()));
                        startActivityForResult(intent, 1000);
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        AppLogger.log("打开读写sd权限失败");
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                        AppLogger.log("请打开定位权限");
                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {
                    @Override
                    public void pageIntent(int requestCode, final Intent intent) {
                        new AlertDialog(WriteQuestionActivity.this)
                                .builder()
                                .setMsg("您好，我们需要使用您的SD卡权限\n请点击前往设置页面")
                                .setPositiveButton(R.string.confirm,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MethodInfo.onClickEventEnter(v, WriteQuestionActivity.class);
                                                startActivity(intent);
                                                MethodInfo.onClickEventEnd();
                                            }
                                        })
                                .setNegativeButton(R.string.cancel, null)
                                .setCancelable(false)
                                .show();
                    }
                })
                .request();
    }

    /**
     * Takes the invited user from the intent extra, or else from "user_id" in the JSON openParams.
     * It then creates the presenter and starts in the title step.
     */
    @Override
    public void initData() {
        mUserId = getIntent().getStringExtra("extra_user_id");
        if (TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(this.openParams)) {
            mUserId = JSON.parseObject(this.openParams).getString("user_id");
        }
        presenter = new QuestionPresenter(this);
        mRelevantMode = true;
        mRelevantListView.setVisibility(View.VISIBLE);
        switchStep(mRelevantMode);
        updateTitleCount(0);
    }

    @Override
    public void onBackPressed() {
        clickToolbarCancel();
    }

    int mLastIndex = 0;

    /**
     * Paging rules. A non-empty page 0 replaces the list and enables load-more; later non-empty
     * pages are appended. An empty page 0 clears the list, and an empty later page marks the end.
     * A failed later page marks the load-more footer as failed, so it can be retried.
     */
    private void loadRelevantQuestions() {
        // Captured at request time so a reply can be checked against the fields as they are when
        // it arrives.
        final int requestedPage = mPageIndex;
        final String requestedTitle = mTitleText;
        // getQuestionListParams builds label, page and size from the same mTitleText and
        // mPageIndex.
        presenter.loadQuestionList(new RemoteCallbacks.RemoteResultListener<QuestionListEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(QuestionListEntity result) {
                // A reply for an older title or page is dropped, so only the latest search is shown.
                if (requestedPage != mPageIndex || !requestedTitle.equals(mTitleText)) {
                    return;
                }
                if (result.getRecords() != null && !result.getRecords().isEmpty()) {
                    if (mPageIndex == 0) {
                        mRelevantList.clear();
                        mRelevantList.addAll(result.getRecords());
                        mRelevantAdapter.notifyDataSetChanged();
                        mRelevantAdapter.setEnableLoadMore(true);
                    } else {
                        mRelevantAdapter.loadMoreComplete();
                        mRelevantAdapter.addData(result.getRecords());
                    }
                    // Advancing only on accepted records means a failed or empty page is asked for
                    // again; page 0 with records leaves mPageIndex at 1.
                    mPageIndex++;
                } else if (mPageIndex == 0) {
                    resetRelevantList();
                } else {
                    mRelevantAdapter.loadMoreEnd();
                }
                // Visibility follows the mode, so a reply that arrives after moving to the content
                // step keeps the list hidden.
                mRelevantListView.setVisibility(mRelevantMode ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // A failed page 0 leaves the current list unchanged.
                if (mPageIndex > 0) {
                    mRelevantAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Returns to an empty first page with load-more off, so the next title search starts fresh.
     */
    private void resetRelevantList() {
        mPageIndex = 0;
        mRelevantList.clear();
        mRelevantAdapter.setEnableLoadMore(false);
        mRelevantAdapter.notifyDataSetChanged();
        mRelevantListView.setVisibility(mRelevantMode ? View.VISIBLE : View.GONE);
    }

    private void submitQuestion() {
        uploadImagesThenSubmit();
    }

    /**
     * The adapter's list is split at localPostion: entries before it are already remote and are
     * copied as-is, and entries from it on are local files to upload. The loading dialog is shown
     * first.
     */
    private void uploadImagesThenSubmit() {
        showLoadingDialogWithText("上传中…");
        // Cleared so that repeated submits do not duplicate images.
        if (mSelectedImages.size() > 0) {
            mSelectedImages.clear();
        }
        mSelectedImages.addAll(mImageAdapter.getUrls().subList(0, mImageAdapter.localPostion));
        if (mImageAdapter.localPostion < mImageAdapter.getUrls().size()) {
            List<ImageEntity> localImages = mImageAdapter.getUrls().subList(mImageAdapter.localPostion, mImageAdapter.getUrls().size());
            ArrayList<String> picPaths = new ArrayList<>();
            for (ImageEntity entity : localImages) {
                String url = entity.getUrl();
                if (url != null && url.startsWith("file://")) {
                    picPaths.add(url.substring("file://".length()));
                }
            }
            final ArrayList<File> files = new ArrayList<>();
            final ArrayList<String> finalPicPaths = picPaths;
            // files is passed to the presenter with the paths; on success, mergeUploadedImages
            // pairs files[i] with result[i].
            presenter.uploadImages(picPaths, new RemoteCallbacks.RemoteResultListener<ImageModelEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(ImageModelEntity result) {
                    // Success needs response code "000" and at least one returned image; anything
                    // else shows a toast and submits nothing.
                    if (result.response_code.equals("000") && result.result != null && result.result.size() > 0) {
                        mSelectedImages.addAll(mergeUploadedImages(files, result.result));
                        submitQuestionEntity();
                    } else {
                        Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    // A count mismatch between files and requested paths is reported as images
                    // that could not be compressed.
                    if (files.size() != finalPicPaths.size()) {
                        Toast.makeText(MyApp.getAppContext(), "选择图片中有无法压缩的图片，请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                    mTvToolbarRight.setEnabled(true);
                }
            }, files);
        } else {
            // With no local images, the question is submitted straight away.
            submitQuestionEntity();
        }
    }

    /**
     * On success it clears the saved draft, opens the detail screen using the reply's message as
     * the question id, and closes. A server refusal shows the message, and a network failure shows
     * a generic toast.
     */
    private void submitQuestionEntity() {
        presenter.submitQuestion(buildWritingEntity(mSelectedImages), new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(BaseEntity result) {
                if (result.isSuccess()) {
                    AppPrefs.clearWritingQuestion();
                    ToastUtils.showToast("您的问题已成功发布！",
                            ResourceUtils.getDrawable(getContext2(), R.drawable.ic_submit_success));
                    startActivity(QADetailActivity.newIntent(getContext2(), result.getMessage()));
                    finish();
                } else {
                    ToastUtils.show(result.getMessage());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                ToastUtils.show("网络异常");
            }
        });
    }

    /**
     * Decodes only the image bounds to read width and height without loading pixels. It pairs each
     * file's size with the uploaded URL at the same index.
     */
    private ArrayList<ImageEntity> mergeUploadedImages(ArrayList<File> files, ArrayList<ImageModelEntity.ImageModel> result) {
        final ArrayList<ImageEntity> images = new ArrayList<>(3);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //只解析图片边沿，获取宽高

        final int size = files.size();
        for (int i = 0; i < size; i++) {
            // The same options object is reused, so outWidth and outHeight are overwritten for
            // each file.
            BitmapFactoryInstrumentation.decodeFile(files.get(i).getAbsolutePath(), options);
            ImageEntity image = new ImageEntity();
            image.setWidth(options.outWidth);
            image.setHeight(options.outHeight);
            image.setUrl(result.get(i).fileUrl);
            images.add(image);
        }
        return images;
    }

    private void handlePickedImages(Intent data) {
        final ArrayList<String> urlList = data.getStringArrayListExtra("urlList");
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        int oldSize = mImageAdapter.getUrls().size();
        int addCount = urlList.size();
        for (int i = 0; i < urlList.size(); i++) {
            ImageEntity image = new ImageEntity();
            image.setUrl(String.format("file://%s", urlList.get(i)));
            mImageAdapter.getUrls().add(image);
        }

        if (mImageAdapter.getUrls().size() < 3) {
            mImageAdapter.notifyItemRangeInserted(oldSize, addCount);
        } else {
            mImageAdapter.notifyItemRangeInserted(oldSize, addCount - 1);
            mImageAdapter.notifyItemChanged(2); // 第三个位置由“添加”项变为图片
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled pick or preview results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1000:
                        handlePickedImages(data);
                        break;
                    case 1001:
                        if (data != null) {
                            // The preview's list replaces both mSelectedImages and the adapter's
                            // list, so removals made in the preview are kept.
                            ArrayList<ImageEntity> customs = data.getParcelableArrayListExtra("extra_img_list");
                            if (customs != null) {
                                mSelectedImages.clear();
                                mSelectedImages.addAll(customs);
                                mImageAdapter.getUrls().clear();
                                mImageAdapter.getUrls().addAll(customs);
                                mImageAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
        }
    }

    /**
     * The title is the trimmed text and the description is the raw text; the image list and
     * invited user are set only when present.
     */
    private QuestionWritingEntity buildWritingEntity(List<ImageEntity> selectedImage) {
        final QuestionWritingEntity questionWritingEntity = new QuestionWritingEntity();
        questionWritingEntity.setTitle(mTitleText);// 标题
        questionWritingEntity.setComplement(mContextEditText.getText().toString());// 补充说明
        if (!selectedImage.isEmpty()) {
            questionWritingEntity.setImageList(selectedImage);
        }
        if (!TextUtils.isEmpty(mUserId)) {
            questionWritingEntity.setInvitedUserId(mUserId);
        }
        return questionWritingEntity;
    }

    /**
     * Requests the page in mPageIndex, which was advanced after the last accepted page.
     */
    @Override
    public void onLoadMoreRequested() {
        loadRelevantQuestions();
    }

    /**
     * Pages are 10 records each, keyed by the trimmed title.
     */
    @Override
    public HashMap getQuestionListParams() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("label", mTitleText);
        data.put("page_index", mPageIndex);
        data.put("page_size", 10);
        return data;
    }

    /**
     * Only the trimmed title is sent for the check.
     */
    @Override
    public HashMap getQuestionCheckParams() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("title", mTitleText);
        return data;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_question;
    }
}
