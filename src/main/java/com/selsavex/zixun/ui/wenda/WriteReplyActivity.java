/*
 * Collects an answer to a question as text plus pictures and at most one video, with the video
 * kept as the first entry of the adapter list. That list is the shared record of attached media:
 * maxImageCount is 3 without a video and 4 with one, and the picker is asked for maxImageCount
 * minus the list size. Submitting runs a chain of asynchronous steps: a video signature and
 * publish when entry 0 is a video, then upload of local images, then initTracker, which posts the
 * body from buildReplyParams and closes with RESULT_OK. Child screens report back through request
 * codes 1000 to 1003, and a VideoChooseEvent can also attach a video.
 */
package com.selsavex.zixun.ui.wenda;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.AppLogger;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.VideoChooseEvent;
import com.selsavex.zixun.VideoSignContract;
import com.selsavex.zixun.VideoSignPresenter;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.WriteReplyOpenParams;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.model.post.VideoSignEntity;
import com.selsavex.zixun.ui.ImagePickActivity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.home.BootPageActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.ui.post.VideoActivity;
import com.selsavex.zixun.ui.post.video.VideoPlayActivity;
import com.selsavex.zixun.widget.recycler.VideoRecyclerAdapter;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCPublish;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is the click listener, the presenter's view and the adapter's callback target all
 * at once, so view clicks, adapter taps and presenter results all land on this one instance and
 * share its fields.
 */
public class WriteReplyActivity extends BaseActivity<VideoSignPresenter> implements View.OnClickListener, VideoSignContract.VideoSignView, VideoRecyclerAdapter.OnAddImageClickListener {
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 图片
     */
    private RecyclerView imageRecycler;
    /**
     * 图片
     */
    private View imageContainer;
    /**
     * 提交按钮
     */
    private Button submitButton;
    /**
     * 返回按钮
     */
    View leftHeadButton;
    /**
     * 计数
     */
    private TextView countView;
    /**
     * 图片适配器
     */
    private VideoRecyclerAdapter imageAdapter;
    /**
     * 内容
     */
    private EditText contentEdit;
    /**
     * 记录当前问题的id
     */
    private String questionId;
    /**
     * 可以传递 content 和 图片 id 集合
     */
    private WriteReplyOpenParams replyParams;
    /**
     * 最多传入的图片为3
     */
    public int maxImageCount = 3;
    /**
     * 要上传的图片 实体类
     */
    private final ArrayList<ImageEntity> replyImages = new ArrayList<>(maxImageCount);
    /**
     * 多媒体
     */
    private VideoFileEntity videoFile;
    /**
     * 视频上传
     */
    private TXUGCPublish videoPublisher;
    /**
     * 直接从 boot 过来的
     */
    private boolean needBootPage;

    @Override
    public int getLayoutId() {
        return R.layout.write_reply_layout;
    }

    /**
     * Creates the views, adapter, presenter and uploader; initData reads titleView, imageAdapter
     * and videoPublisher, so those must exist before it runs.
     */
    @Override
    public void initGestureDetector() {
        // The assignment inside the condition both records and tests the stored flag; clearing it
        // right after means the boot page opens only once, and request code 1003 lets
        // onActivityResult raise the keyboard when it closes.
        if (needBootPage = AppPrefs.isWriteReply()) {
            startActivityForResult(new Intent(this, BootPageActivity.class), 1003);
            AppPrefs.setWriteReply(false);
        }
        /**
         * 评论的界面隐藏图片
         */
        imageContainer = findViewById(R.id.linear_imgs);
        // The media row stays hidden until a video or picked images arrive; updateVideoPreview and
        // addPickedImages make it visible.
        imageContainer.setVisibility(View.GONE);

        leftHeadButton = findViewById(R.id.left_head_btn);
        titleView = findViewById(R.id.text_view);
        findViewById(com.quavavo.o2o.pro.R.id.image_view).setOnClickListener(this);
        findViewById(R.id.image_view1).setOnClickListener(this);
        contentEdit = findViewById(R.id.edit_text);
        submitButton = findViewById(R.id.btn_submit);
        countView = findViewById(R.id.text_view1);
        imageRecycler = findViewById(R.id.recycle_view);
        contentEdit.addTextChangedListener(contentWatcher);
        leftHeadButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        imageRecycler.setDrawingCacheEnabled(false);
        imageRecycler.setItemAnimator(null);

        // Four columns match the largest media count, 4, which is reached once a video is
        // attached.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new VideoRecyclerAdapter(this);
        // Starts at 3; updateVideoPreview raises it to 4 and setImageCountHit lowers it back.
        imageAdapter.setImageSizeDefault(maxImageCount);
        imageAdapter.listener = this;
        imageRecycler.setAdapter(imageAdapter);
        // Nothing is entered yet, so this disables the button and gives it the grey background.
        updateSubmitState();

        presenter = new VideoSignPresenter(this);

        videoPublisher = new TXUGCPublish(this);

        // The 500 ms delay lets the layout settle before the keyboard opens; when the boot page
        // was launched the keyboard is skipped here and raised from onActivityResult case 1003
        // instead.
        imageContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!needBootPage) {
                    SoftInputUtils.showSoftInputDelayed(WriteReplyActivity.this, contentEdit);
                }
            }
        }, 500);
    }

    @Override
    public void handleEvent(Object event) {
        // 收到选中的视频后加入列表
        if (event instanceof VideoChooseEvent) {
            // A VideoChooseEvent is the second way a video arrives besides request code 1001; both
            // paths store videoFile and call updateVideoPreview, which replaces any earlier video.
            videoFile = ((VideoChooseEvent) event).getVideo();
            updateVideoPreview();
        }
    }

    @Override
    public void initData() {
        // Without valid params the screen finishes at once; the text watcher and the publish
        // listener both write into replyParams and depend on it being set.
        replyParams = CommonUtils.fromJson(openParams, WriteReplyOpenParams.class);
        if (replyParams == null) {
            finish();
            return;
        }
        // The incoming content is cleared, so the editor opens empty.
        replyParams.setContent("");
        titleView.setText(replyParams.getQuesTitle());
        if (!TextUtils.isEmpty(replyParams.getQuestion_id())) {
            questionId = replyParams.getQuestion_id();
        }
        // Passed-in images go straight into the adapter list. With a limit of 3, two images are
        // reported as inserted at positions 0 to 1; three images are reported as inserted at 0 to
        // 1 plus a change at 2, so that last position is treated as already present; more than
        // three sends no notification.
        if (replyParams != null && replyParams.getImages() != null && replyParams.getImages().size() > 0) {
            int transmitCount = replyParams.getImages().size();
            imageAdapter.getUrls().addAll(replyParams.getImages());
            if (transmitCount < maxImageCount) {
                imageAdapter.notifyItemRangeInserted(0, transmitCount);
            } else if (transmitCount == maxImageCount) {
                imageAdapter.notifyItemRangeInserted(0, maxImageCount - 1);
                imageAdapter.notifyItemChanged(maxImageCount - 1);
            }
        }

        if (replyParams != null && !TextUtils.isEmpty(replyParams.getContent())) {
            contentEdit.setText(replyParams.getContent());
            contentEdit.setSelection(replyParams.getContent().length());
        }

        // The publish listener is registered during setup so a result from publishVideo always has
        // a receiver.
        setupVideoPublisher();
    }

    // 把视频插入到指点位置
    private void updateVideoPreview() {
        if (videoFile == null) {
            return;
        }

        imageContainer.setVisibility(View.VISIBLE);

        /**
         * 插入了视频之后图片最多是3张
         */
        maxImageCount = 4;
        // Raising the limit to 4 keeps room for three images beside the video; with a video and
        // one image the picker is then asked for 4 − 2 = 2 more.
        imageAdapter.setImageSizeDefault(maxImageCount);
        final ArrayList<ImageEntity> target = imageAdapter.getUrls();

        /**
         * 应该加入的图片
         */
        final ImageEntity entity = new ImageEntity();
        entity.setVideo(true);
        // Both url and videoUrl hold the local video path here; requestVideoSign later reads
        // videoUrl from entry 0 as the file to publish.
        entity.setUrl(videoFile.getVideoUrl());
        entity.setVideoUrl(videoFile.getVideoUrl());

        // remove old video
        if (target.size() > 0 && target.get(0).isVideo()) {
            // Only one video is kept: an existing video at position 0 is removed before the new
            // one goes in there, so picking twice replaces it instead of stacking.
            target.remove(0);
        }

        target.add(0, entity);
        imageAdapter.notifyDataSetChanged();
        updateSubmitState();
    }

    /**
     * Publishing is asynchronous; onPublishComplete carries on the submit chain that
     * requestVideoSign started.
     */
    private void setupVideoPublisher() {
        videoPublisher.setListener(new TXRecordCommon.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
            }

            @Override
            public void onPublishComplete(TXRecordCommon.TXPublishResult result) {
                // retCode 0 means success; the server id, play URL and cover URL replace the local
                // values on videoFile, which buildReplyParams later sends under "video".
                if (result.retCode == 0) {
                    if (videoFile != null) {
                        videoFile.setFileId(result.videoId);
                        videoFile.setVideoUrl(result.videoURL);
                        videoFile.setVideoPreviewUrl(result.coverURL);
                        replyParams.setVideo(videoFile);
                        // The video takes one list entry, so size − 1 counts the images: a video
                        // plus two images gives 3 − 1 = 2 and the images are uploaded next, while
                        // the video alone gives 1 − 1 = 0 and the reply is posted directly.
                        if (imageAdapter.getUrls().size() - 1 > 0) {
                            uploadImages();
                        } else {
                            initTracker();
                        }
                    }
                } else {
                    // On failure only a toast with the code appears; the chain stops and nothing
                    // is posted.
                    Toast.makeText(getContext2(), "视频上传失败,错误码：" + result.retCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The open parameters, a JSON string for WriteReplyOpenParams, travel under the
     * "open_params_key" extra.
     */
    public static Intent newIntent(Context context, String openParams) {
        Intent intent = new Intent(context, WriteReplyActivity.class);
        intent.putExtra("open_params_key", openParams);
        return intent;
    }

    private void updateSubmitState() {
        // Trimming means a reply of only spaces cannot be sent, while a reply with just a picture
        // or a video can; the red or grey background follows the enabled state.
        if (contentEdit.getText().toString().trim().length() > 0
                || imageAdapter.getUrls().size() > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_roundrect_d00);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_roundrect_ccc);
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and end calls bracket the whole handler, so any new case must stay between
        // them.
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.image_view1:
                requestCameraPermission();
                break;
            case com.quavavo.o2o.pro.R.id.image_view:
                requestStoragePermission();
                break;
            case R.id.left_head_btn:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // An empty stored id means the user is not logged in, so the phone login screen
                // opens and nothing is sent.
                if (TextUtils.isEmpty(AppPrefs.getId())) {
                    startActivity(LoginByPhoneActivity.createIntent(getContext2()));
                } else {
                    submit();
                }
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    // 获取权限
    public void requestCameraPermission() {
        // The camera request uses code 5, which the grant callback and the page callback both
        // check; the page callback gets a settings intent that the dialog's confirm button starts.
        Permissions4M.get(this)
                .requestForce(true)
                .requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(5)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        if (requestCode == 5) {
                            tracker.trackEvent("create_new_video");
                            // The recorder answers under request code 1001, whose "video" extra
                            // feeds updateVideoPreview.
                            final Intent intent = VideoActivity.createIntent(WriteReplyActivity.this, 1);
                            intent.putExtra("from", 1);
                            startActivityForResult(intent, 1001);
                        }
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                        AppLogger.d("请打开照相机权限");
                    }

                    @Override
                    public void permissionDenied(int requestCode) {

                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {
                    @Override
                    public void pageIntent(int requestCode, Intent intent) {
                        String msg = "";
                        // Only code 5 sets a message; any other code would leave the dialog text
                        // empty.
                        switch (requestCode) {
                            case 5:
                                msg = "您好，我们需要使用您的相机权限\n点击前往设置页面开启";
                                break;
                        }
                        new AlertDialog(WriteReplyActivity.this).builder()
                                .setMsg(msg).setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, WriteReplyActivity.class);
                                startActivity(intent);
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
                    }
                }).request();
    }

    // 获取存储权限
    public void requestStoragePermission() {
        // The storage request uses code 3; once granted, the picker opens for the slots still
        // free.
        Permissions4M.get(this)
                .requestForce(true)
                .requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(3)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        AppLogger.d("打开读写sd权限成功");
                        // The count asked for is maxImageCount minus the entries already present,
                        // e.g. 3 − 1 = 2 with no video and one image.
                        final Intent intent = ImagePickActivity.createIntent(WriteReplyActivity.this,
                                ImagePickActivity.buildOpenParams(maxImageCount - imageAdapter.getUrls().size()));
                        startActivityForResult(intent, 1000);
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        AppLogger.d("打开读写sd权限失败");
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {
                    @Override
                    public void pageIntent(int requestCode, final Intent intent) {
                        String msg = "您好，我们需要使用您的SD卡权限\n请点击前往设置页面";

                        new AlertDialog(WriteReplyActivity.this).builder()
                                .setMsg(msg).setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, WriteReplyActivity.class);
                                startActivity(intent);
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
                    }
                }).request();
    }

    /**
     * Chooses the path by list content: a video first leads to sign, publish, image upload and
     * post; images only lead to upload and post; an empty list posts the text alone.
     */
    private void submit() {
        SoftInputUtils.hideSoftInput(this);
        // The progress shown here ends in dismissProgress, which also recomputes the button state.
        showProgress();
        /**
         * 视频会强制放到第一个位置
         */
        if (imageAdapter.getUrls().size() > 0) {
            if (imageAdapter.getUrls().get(0).isVideo()) {
                requestVideoSign();
            } else {
                uploadImages();
            }
        } else {
            initTracker();
        }
    }

    // 先上传 图片
    private void uploadImages() {
        // replyImages is rebuilt on every attempt so that a repeated submit does not add the same
        // entries twice.
        if (replyImages.size() > 0) replyImages.clear();
        // Entries before localPostion are already remote and are copied unchanged; only those from
        // localPostion onward are local files that need uploading.
        replyImages.addAll(imageAdapter.getUrls().subList(0, imageAdapter.localPostion));
        //  防止越界 上面是网络图片 这里是上传本地图片
        if (imageAdapter.localPostion < imageAdapter.getUrls().size()) {
            List<ImageEntity> sublist = imageAdapter.getUrls().subList(imageAdapter.localPostion, imageAdapter.getUrls().size());

            final ArrayList<String> paths = new ArrayList<>();
            for (ImageEntity path : sublist) {
                if (!path.isVideo()) {
                    // 上传和 显示要分开 在显示的地方还在使用
                    paths.add(path.getUrl().substring(7));
                }
            }
            // 由 presenter 填入压缩后的文件
            final ArrayList<File> fileItems = new ArrayList<>(paths.size());
            // fileItems starts empty and the presenter fills it. On success its i-th file is
            // paired with the i-th server result, and on failure a count below paths.size() is
            // read as an image that could not be compressed.
            presenter.uploadImages(paths, new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultFail(Object error) {
                    handleUploadError((java.lang.Error) error);
                }

                @Override
                public void onRemoteResultSuccess(Object entity) {
                    handleUploadResult((ImageModelEntity) entity);
                }

                public void handleUploadResult(ImageModelEntity entity) {
                    // "000" is the success code, and an empty result also counts as failure; both
                    // failure branches show a toast and post nothing.
                    if (entity.response_code.equals("000")) {
                        if (entity.result != null && entity.result.size() > 0) {
                            //设置返回结果集
                            replyImages.addAll(buildImageEntities(fileItems, entity.result));
                            // The post runs only after the uploaded images are appended, so
                            // image_list carries both the remote and the new entries.
                            initTracker();
                        } else {
                            Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                public void handleUploadError(java.lang.Error error) {
                    if (fileItems.size() != paths.size()) {
                        Toast.makeText(MyApp.getAppContext(), "选择图片中有无法压缩的图片，请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, fileItems);
        } else {
            initTracker();
        }
    }

    private void publishVideo(TXRecordCommon.TXPublishParam publishParam) {
        // Shows progress and hands the params to the uploader; the outcome arrives in
        // onPublishComplete.
        showProgress();

        videoPublisher.publishVideo(publishParam);
    }

    // 视频上传操作
    private void requestVideoSign() {
        // The upload signature has to come from the server first, because publishing needs it.
        showProgress();
        presenter.loadVideoSign(new RemoteCallbacks.RemoteResultListener() {

            @Override
            public void onRemoteResultFail(Object error) {
                handleSignError((Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object entity) {
                handleSignResult((VideoSignEntity) entity);
            }

            public void handleSignResult(VideoSignEntity entity) {
                TXRecordCommon.TXPublishParam param = new TXRecordCommon.TXPublishParam();
                param.signature = entity.getSign();
                // submit calls requestVideoSign only when entry 0 is a video, so this reads the
                // video's local path.
                param.videoPath = imageAdapter.getUrls().get(0).getVideoUrl();

                publishVideo(param);
            }

            public void handleSignError(java.lang.Error error) {
                Toast.makeText(WriteReplyActivity.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupHomeButton() {
        // Builds the success message from a string resource: the first four characters get a 16dp
        // size span and the text from the first "审" onward gets 14dp. It is then shown as a toast
        // with the send-success icon.
        String value = getString(R.string.write_reply_submit_ok);
        SpannableString styledText = new SpannableString(value);

        final int index = value.indexOf("审");
        styledText.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(16)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(14)), index, value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ToastUtils.showToast(styledText.toString(),
                ResourceUtils.getDrawable(getContext2(), R.drawable.ic_send_sucess));
    }


    public void hideImageContainer() {
        // Hides the media row without changing the adapter list or maxImageCount.
        imageContainer.setVisibility(View.GONE);
    }

    private void initTracker() {
        // Posts the body from buildReplyParams and is the last step of every submit path. On
        // success it shows the toast, returns RESULT_OK and closes; a failed result shows only the
        // server message and leaves the screen open for another try.
        presenter.submitVideo(buildReplyParams(), new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                handleSubmitError((java.lang.Error) error);
            }

            @Override
            public void onRemoteResultSuccess(Object entity) {
                handleSubmitResult((BaseEntity) entity);
            }

            public void handleSubmitResult(BaseEntity result) {
                if (!result.isSuccess()) {
                    ToastUtils.show(result.getMessage());
                    return;
                }
                setupHomeButton();
                setResult(RESULT_OK);
                finish();
            }

            public void handleSubmitError(java.lang.Error error) {
                Toast.makeText(WriteReplyActivity.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void dismissProgress() {
        // Recomputing the button state whenever progress ends keeps it matched to the text and
        // list after uploads or errors.
        super.dismissProgress();
        updateSubmitState();
    }

    /**
     * The watcher is created along with the instance, before initGestureDetector attaches it to
     * contentEdit.
     */
    TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Copies every change into replyParams, which initData must have set.
            replyParams.setContent(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() > 0) {
                // The counter shows length against 1000, e.g. 12 characters display "12/1000";
                // this watcher only displays the figure and does not limit input.
                countView.setText(String.format("%d/%d", s.length(), 1000));
            } else {
                countView.setText(String.format("%d/%d", 0, 1000));
            }

            updateSubmitState();
        }
    };

    /**
     * 构建回复参数
     */
    public HashMap buildReplyParams() {
        // The body holds trimmed content and question_id, which stays null if the params gave
        // none. image_list is added only when replyImages is non-empty and video only when one is
        // attached; otherwise those keys are left out.
        String contents = contentEdit.getText().toString();
        HashMap rxs = new HashMap();
        if (contents != null) rxs.put("content", contents.trim());
        rxs.put("question_id", questionId);

        if (replyImages.size() > 0) {
            rxs.put("image_list", replyImages);
        }
        if (videoFile != null) {
            rxs.put("video", videoFile);
        }
        return rxs;
    }

    @Override
    public void onActivityResult(int req, int result, Intent data) {
        super.onActivityResult(req, result, data);

        // Only RESULT_OK is handled. Codes: 1000 picker, 1001 recorder, 1002 large-image viewer,
        // 1003 boot page.
        if (result == RESULT_OK) {
            switch (req) {
                case 1000:
                    addPickedImages(data);
                    break;
                case 1001:
                    // Replaces any earlier video; updateVideoPreview returns early if the extra is
                    // null.
                    videoFile = data.getParcelableExtra("video");
                    updateVideoPreview();
                    break;
                case 1002:
                    if (data != null) {
                        // The viewer returns the images left after editing, and they replace both
                        // replyImages and the adapter list.
                        final ArrayList<ImageEntity> imageList = data.getParcelableArrayListExtra("extra_img_list");
                        if (imageList != null) {
                            replyImages.clear();
                            replyImages.addAll(imageList);

                            // The entry at position 0 is saved before clearing and put back at 0
                            // if it is a video, so edits in the viewer never drop the video or
                            // move it from first place.
                            final ImageEntity video = imageAdapter.getUrls().get(0);
                            imageAdapter.getUrls().clear();
                            imageAdapter.getUrls().addAll(imageList);
                            if (video.isVideo()) {
                                imageAdapter.getUrls().add(0, video);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }
                    updateSubmitState();
                    break;
                case 1003:
                    if (contentEdit != null) {
                        // Raises the keyboard that initGestureDetector held back while the boot
                        // page was showing.
                        SoftInputUtils.showSoftInputDelayed(this, contentEdit);
                    }
                    break;
            }
        }
    }

    @Override
    public void navigateToPickImage() {
        // Adapter callback that opens the picker for the free slots under request code 1000, like
        // the storage grant but without the permission step.
        final Intent intent = ImagePickActivity.createIntent(this,
                ImagePickActivity.buildOpenParams(maxImageCount - imageAdapter.getUrls().size()));
        startActivityForResult(intent, 1000);
    }

    /**
     * 将用户选取的图片加入到图片列表中
     */
    private void addPickedImages(Intent data) {

        final ArrayList<String> urls = data.getStringArrayListExtra("urlList");
        if (urls != null && urls.size() != 0) {
            imageContainer.setVisibility(View.VISIBLE);
            final int currentUrlCount = imageAdapter.getUrls().size();
            final int total = urls.size();
            ImageEntity img = null;
            for (int i = 0; i < total; i++) {
                img = new ImageEntity();
                img.setUrl(String.format("file://%s", urls.get(i)));
                imageAdapter.getUrls().add(img);
            }
            imageAdapter.notifyDataSetChanged();
        }
        // This runs even when nothing was picked, keeping the button state current.
        updateSubmitState();
    }


    @Override
    public void setImageCountHit() {
        // 视频被删除后恢复图片上限
        if (imageAdapter.getImageUrls().size() > 0
                && imageAdapter.getImageUrls().get(0) != null
                && !imageAdapter.getImageUrls().get(0).isVideo()) {
            maxImageCount = 3;
            imageAdapter.setImageSizeDefault(3);
            videoFile = null;
        }
    }

    @Override
    public void showLargeImage(int position) {
        // A video entry opens the player with videoFile; an image opens the viewer, whose edited
        // list comes back under request code 1002.
        if (imageAdapter.getUrls().get(position).isVideo()) {
            final Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("video", videoFile);
            intent.putExtra("from", 1);
            startActivity(intent);
        } else {
            int adjustPosition = position;
            // With a video at 0, image positions shift down by one: tapping position 2 opens page
            // 1.
            if (imageAdapter.getUrls().get(0).isVideo()) {
                adjustPosition = position - 1;
            }
            final Intent intent = ShowLargeImageActivity.createIntent(this, imageAdapter.getImageUrls());
            intent.putExtra("extra_page_index", adjustPosition);
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        SoftInputUtils.hideSoftInput(this);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs each compressed file with the server result at the same index, taking sizes from the
     * file and the URL from the server. inJustDecodeBounds reads only width and height without
     * loading pixels, and one Options object is reused because each decode overwrites outWidth and
     * outHeight.
     */
    private ArrayList<ImageEntity> buildImageEntities(ArrayList<File> tmpFileItems, ArrayList<ImageModelEntity.ImageModel> result) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        final ArrayList<ImageEntity> images = new ArrayList<>(3);

        ImageEntity item = null;
        final int size = tmpFileItems.size();
        for (int i = 0; i < size; i++) {
            BitmapFactoryInstrumentation.decodeFile(tmpFileItems.get(i).getAbsolutePath(), options);
            item = new ImageEntity();
            item.setWidth(options.outWidth);
            item.setHeight(options.outHeight);

            //服务器上传过来的结果
            item.setUrl(result.get(i).fileUrl);
            images.add(item);
        }

        return images;
    }
}
