/*
 * Publishes a post in the background and shows its progress in a header added to the subclass's
 * list adapter. onPostEvent builds a local list item from the PostEntity and shows the header with
 * a cover and a simulated progress bar. It then fetches a video signature and uploads the video,
 * or uploads local images, or submits directly; both upload paths end in submitPost. Success
 * inserts the returned item at the top of the list, and failure turns the header into a re-post
 * prompt. A static cancelled flag, set by the header's delete button, keeps later steps from
 * starting.
 */
package com.selsavex.zixun;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.community.CommunityBaseEntity;
import com.selsavex.zixun.model.community.note.VideoEntity;
import com.selsavex.zixun.model.post.PostContentEntity;
import com.selsavex.zixun.model.post.PostEntity;
import com.selsavex.zixun.model.post.PostItemBean;
import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.post.VideoFileEntity;
import com.selsavex.zixun.model.post.VideoSignEntity;
import com.selsavex.zixun.model.user.UserEntity;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCPublish;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 异步发布帖子（图文、视频、投票），并在列表头部显示发布进度
 */
public abstract class BasePostPublishFragment<T extends BasePresenter> extends
        BaseContainerFragment<T> implements BaseView2 {

    /**
     * The post being published. The upload steps rewrite its content list and video in place
     * before submission.
     */
    protected PostEntity postEntity;
    /**
     * Local (non-http) image paths collected by buildPostItem; they are uploaded before the post
     * is submitted.
     */
    ArrayList<String> localImagePaths = new ArrayList<>();
    private View headerView;
    private ProgressBar progressBar;
    private PostProgressHandler progressHandler;
    private PostProgressRunnable progressRunnable;
    /**
     * Static, so it is shared by every instance of every subclass. It is reset to false at the
     * start of each event and set to true by the header's delete button.
     */
    private static boolean cancelled;
    private PublishPresenter presenter2;
    protected PostItemBean postItem;
    private static int postType;
    private boolean initialized2 = false;

    /**
     * Every event refreshes postType, cancelled, postEntity, postItem and localImagePaths. Only an
     * event whose type matches getPostType goes on to show the header and start publishing.
     */
    public void onPostEvent(final RefreshEvent event) {
        postType = event.getPostType();
        cancelled = false;
        initViews();
        postEntity = event.getPostEntity();
        postItem = buildPostItem(postEntity);
        if (event.getPostType() != getPostType()) {
            return;
        }
        showPostingHeader(event);

        // Computed here for the direct-submit path. The image and video paths rebuild the params
        // after uploading, because their content or video fields change.
        final HashMap unreadParams = getUnreadParams();

        if (postEntity.getVideo() != null) {
            presenter2.fetchVideoSign(new RemoteCallbacks.RemoteResultListener<VideoSignEntity, Error>() {
                @Override
                public void onRemoteResultFail(Error error) {
                    handleError(error);
                }

                @Override
                public void onRemoteResultSuccess(VideoSignEntity videoSignEntity) {
                    handleSuccess(videoSignEntity);
                }

                public void handleSuccess(VideoSignEntity entity) {
                    // A cancel that arrives while the signature request is pending keeps the video
                    // upload from starting.
                    if (!cancelled)
                        uploadVideo(entity);
                }

                public void handleError(Error e) {
                    Toast.makeText(getContext(), "error:" + e.toString(), Toast.LENGTH_SHORT).show();
                    // getPostParams stops the progress loop and shows the failure text and a
                    // re-post button.
                    getPostParams();
                    dismissProgress();
                }
            });
        } else {
            if (localImagePaths.size() > 0) {
                uploadImages();
            } else {
                if (!cancelled)
                    submitPost(unreadParams);
            }
        }

    }

    public abstract BaseQuickAdapter getAdapter();

    /**
     * The header is added to the adapter the first time. On later events, or when the adapter is
     * null, it is only made visible again.
     */
    public void showPostingHeader(RefreshEvent event) {
        //1.显示异步发布标题
        if (headerView != null) {
            if (headerView.getParent() == null && getAdapter() != null) {
                getAdapter().addHeaderView(headerView);
            } else
                headerView.setVisibility(View.VISIBLE);
        }

        //2.显示进度条，封面，
        showPostingState();
    }

    /**
     * Creates the header view, its progress bar, the progress handler and the publish presenter,
     * on the first call only.
     */
    protected void initViews() {
        if (!initialized2) {
            initialized2 = true;
            progressHandler = new PostProgressHandler(this);
            presenter2 = new PublishPresenter(this);
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_poststatus_bar, null);
            progressBar = headerView.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Resets the bar to 0 and shows a cover preview: the video preview, or else the first image.
     * It labels the header as posting with a delete button, then starts the progress loop.
     */
    private void showPostingState() {
        progressBar.setProgress(0);
        JiaSimpleDraweeView imageView = headerView.findViewById(R.id.cover_image);
        //预览封面
        if (postItem.getVideo() != null) {
            headerView.findViewById(R.id.icon_video).setVisibility(View.VISIBLE);
            String previewUrl = postItem.getVideo().getVideoPreviewUrl();
            if (!TextUtils.isEmpty(previewUrl)) {
                if (previewUrl.startsWith("http"))
                    imageView.setImageUrl(previewUrl);
                else
                    imageView.setImageUrl("file://" + previewUrl.replace("file://", ""));
            }
        } else {
            headerView.findViewById(R.id.icon_video).setVisibility(View.GONE);
            List<ImageEntity> imgList = postItem.getImgList();
            if (imgList != null && !imgList.isEmpty()) {
                String localImagePath = imgList.get(0).getUrl();
                if(!TextUtils.isEmpty(localImagePath)) {
                    if (localImagePath.startsWith("http"))
                        imageView.setImageUrl(localImagePath);
                    else
                        imageView.setImageUrl("file://" + localImagePath.replace("file://", ""));
                }
            }
        }
        TextView textView1 = headerView.findViewById(R.id.text_view1);
        TextView textView2 = headerView.findViewById(R.id.text_view22);
        textView1.setText(R.string.posting);
        // Fragment.getResources throws when the fragment is not attached, so the colour is set
        // only while the fragment is added.
        if (isAdded()) {
            textView1.setTextColor(getResources().getColor(R.color.color_text_black));
        }
        textView2.setText(R.string.delete);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, BasePostPublishFragment.class);
                // Cancelling only stops the progress loop and hides the header. Requests already
                // running continue, and the upload callbacks check cancelled before submitting.
                cancelled = true;
                progressHandler.removeCallbacks(progressRunnable);
                headerView.setVisibility(View.GONE);
                MethodInfo.onClickEventEnd();
            }
        });

        progressRunnable = new PostProgressRunnable(this.progressHandler);
        progressHandler.post(progressRunnable);
    }

    /**
     * Shows the failure state: it resets the bar, stops the progress loop and turns the second
     * text into a re-post button.
     */
    private void getPostParams() {
        progressBar.setProgress(0);
        progressHandler.removeCallbacks(progressRunnable);
        TextView textView1 = headerView.findViewById(R.id.text_view1);
        TextView textView2 = headerView.findViewById(R.id.text_view22);

        textView1.setText(R.string.post_fail);
        if (isAdded()) {
            textView1.setTextColor(getResources().getColor(R.color.color_ff4d4d));
        }
        textView2.setText(R.string.re_post);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, BasePostPublishFragment.class);
                // Posts a RefreshEvent with the same postEntity and this fragment's post type, the
                // event type onPostEvent takes, to start publishing again.
                EventBus.getInstance().post(new RefreshEvent(postEntity, getPostType()));
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Builds the list item shown while posting, from the entity and the stored user. It also
     * refills localImagePaths, which is cleared first so that paths from an earlier post are not
     * uploaded again.
     */
    private PostItemBean buildPostItem(PostEntity postEntity) {
        localImagePaths.clear();
        PostItemBean item = new PostItemBean();
        item.setTitle(postEntity.getTitle());
        UserEntity user = AppPrefs.getUser();
        if (user != null) {
            item.setUserId(user.getId());
            item.setUserAvatar(user.getAbsolute_face_image_url());
            item.setUserName(user.getNike_name());
            item.setDisplayTime(getResources().getString(R.string.right_now));
            // The identity string is parsed as an int and used as the item type; an empty identity
            // leaves the type unset.
            if (!TextUtils.isEmpty(user.getIdentity()))
                item.setType(Integer.parseInt(user.getIdentity()));
        }
        List<ImageEntity> imageList = new ArrayList<>();
        List<PostContentEntity> contentList = postEntity.getContent();
        if (contentList != null && !contentList.isEmpty()) {
            for (PostContentEntity content : contentList) {
                // Type-1 entries fill the preview text until it is non-empty, and later type-1
                // entries are ignored. Type-2 entries with a non-empty URL become images.
                if (TextUtils.isEmpty(item.getFirstContentText()) && content.getType() == 1) {
                    item.setFirstContentText(content.getText());
                    continue;
                }
                if (content.getType() == 2) {
                    String url = content.getUrl();
                    if (TextUtils.isEmpty(url))
                        continue;
                    ImageEntity image = new ImageEntity();
                    image.setUrl(url);
                    imageList.add(image);
                    if (!url.startsWith("http")) {
                        this.localImagePaths.add(content.getUrl());
                    }
                }
            }
        }

        item.setContentList(contentList);
        item.setImgList(imageList);

        CommunityBaseEntity communityBaseEntity = new CommunityBaseEntity();
        communityBaseEntity.setId("" + postEntity.getCommunityId());
        communityBaseEntity.setTitle(postEntity.getTitle());
        item.setCommunity(communityBaseEntity);
        // A vote id of -1 means the post has no vote; getUnreadParams uses the same sentinel.
        item.setHasVote(postEntity.getVoteId() != -1);
        VideoFileEntity videoEntity = postEntity.getVideo();
        if (videoEntity != null) {
            VideoEntity itemVideo = new VideoEntity();
            itemVideo.setVideoUrl(videoEntity.getVideoUrl());
            itemVideo.setVideoPreviewUrl(videoEntity.getVideoPreviewUrl());
            itemVideo.setVideoPlayTime(videoEntity.getVideoPlayTime());
            itemVideo.setVideoSize(videoEntity.getVideoSize());
            item.setVideo(itemVideo);
            // A video post uses display type 1 whatever its image count.
            item.setDisplayType(1);
        } else {
            // 按图片数量选择列表布局：无图、单图、多图
            switch (imageList.size()) {
                case 0:
                    item.setDisplayType(4);
                    break;
                case 1:
                    item.setDisplayType(2);
                    break;
                default:
                    item.setDisplayType(3);
                    break;
            }
        }
        return item;
    }

    public abstract int getPostType();

    /**
     * Builds the request body for submitPost from postEntity. Optional fields are added only when
     * set, and ids are sent as strings. It also normalises the content list in place, so the
     * entity itself changes.
     */
    private HashMap getUnreadParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", postEntity.getTitle());
        if (CommonUtils.isNotEmpty(postEntity.getLinkUrl())) {
            params.put("link_url", postEntity.getLinkUrl());
        }
        if (CommonUtils.isNotEmpty(postEntity.getLinkText())) {
            params.put("link_text", postEntity.getLinkText());
        }
        // -1 marks an unset community or vote id, so those keys are left out.
        if (postEntity.getCommunityId() != -1) {
            params.put("community_new_id", "" + postEntity.getCommunityId());
        }
        if (postEntity.getVoteId() != -1) {
            params.put("vote_id", "" + postEntity.getVoteId());
        }
        if (!TextUtils.isEmpty(postEntity.getId())) {
            params.put("id", postEntity.getId());
        }
        if (!TextUtils.isEmpty(postEntity.getCity())) {
            params.put("city", postEntity.getCity());
        }
        if (!TextUtils.isEmpty(postEntity.getStreet())) {
            params.put("street", postEntity.getStreet());
        }

        List<PostContentEntity> contentList = postEntity.getContent();
        // Walks the list backwards so that removing an entry does not shift the entries still to
        // be visited.
        for (int index = contentList.size() -1; index >= 0; index--) {
            PostContentEntity entity = contentList.get(index);
            switch (entity.getType()) {
                case 1:
                    // Empty text blocks are sent as a newline instead of an empty string, and
                    // image blocks with an empty URL are dropped; for example, [text "", image "",
                    // text "hi"] becomes [text "\n", text "hi"].
                    if ("".equals(entity.getText())) {
                        entity.setText("\n");
                    }
                    break;
                case 2:
                    if ("".equals(entity.getUrl())) {
                        contentList.remove(entity);
                    }
                    break;
            }
        }
        params.put("content", contentList);

        if (postEntity.getVideo() != null) {
            params.put("video", postEntity.getVideo());
        }
        return params;
    }

    /**
     * Sends params through presenter2. The listener updates the header and the list, and reports
     * the result with a PostResultEvent: 1 on success, 0 on failure.
     */
    private void submitPost(final HashMap params) {
        presenter2.submitPost(params, new RemoteCallbacks.RemoteResultListener<PostListEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            @Override
            public void onRemoteResultSuccess(PostListEntity postEntity) {
                handleSuccess(postEntity);
            }

            public void handleSuccess(PostListEntity result) {
                if (result != null) {
                    if (result.isSuccess()) {
                        // Tells listeners that a post succeeded, using the static postType from
                        // the last event.
                        EventBus.getInstance().post(new ActionEvent2(postType));
                        List<PostItemBean> postList = result.getRecords();
                        // The server's first record replaces the locally built item when there is
                        // one; otherwise the local item is inserted at position 0.
                        if (postList != null && !postList.isEmpty()) {
                            postItem = postList.get(0);
                        }
                        if (getAdapter() != null)
                            getAdapter().addData(0, postItem);
                        headerView.setVisibility(View.GONE);
                        progressHandler.removeCallbacks(progressRunnable);
                        EventBus.getInstance().post(new PostResultEvent(1));
                        if (result.getCoins() > 0) {
                            ToastUtils.showCoins("发帖成功", result.getCoins());
                        }
                    } else {
                        EventBus.getInstance().post(new PostResultEvent(0));
                        getPostParams();
                        ToastUtils.show(result.getMessage());
                    }
                } else {
                    EventBus.getInstance().post(new PostResultEvent(0));
                    getPostParams();
                }
            }

            public void handleError(Error e) {
                // After a cancel the error toast is skipped, but the failure event and the
                // header's failure state still happen.
                if (!cancelled)
                    Toast.makeText(getContext(), "e:" + e.toString(), Toast.LENGTH_SHORT).show();
                EventBus.getInstance().post(new PostResultEvent(0));
                getPostParams();
                dismissProgress();
            }
        });
    }

    /**
     * Uploads localImagePaths. On success it merges the upload results into the content list and
     * then submits.
     */
    private void uploadImages() {

        // Passed to the upload call, and compared with localImagePaths on error to choose the
        // message.
        ArrayList<File> compressedPath = new ArrayList<>();
        presenter2.uploadImages(localImagePaths, new RemoteCallbacks.RemoteResultListener<ImageModelEntity, Error>() {
            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            @Override
            public void onRemoteResultSuccess(ImageModelEntity imageModelEntity) {
                handleSuccess(imageModelEntity);
            }

            public void handleSuccess(ImageModelEntity result) {
                // Success requires response code "000" and at least one result; anything else is
                // handled as an upload failure.
                if (result.response_code.equals("000") && result.result != null && result.result.size() > 0) {
                    List<PostContentEntity> list = PostContentFilter.filterImageContents(
                            postEntity.getContent(), result.result
                    );
                    postEntity.setContent(list);

                    // The params are rebuilt here because the content list has just been replaced.
                    final HashMap params = getUnreadParams();
                    if (!cancelled)
                        submitPost(params);
                } else {
                    progressHandler.removeCallbacks(progressRunnable);
                    getPostParams();
                    if (!cancelled)
                        Toast.makeText(MyApp.getAppContext(), "图片上传失败：" + result.response_desc, Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }
            }

            public void handleError(Error e) {
                progressHandler.removeCallbacks(progressRunnable);
                getPostParams();
                if (!cancelled) {
                    // A count that differs from localImagePaths selects the compression message;
                    // equal counts give the plain upload-failure message.
                    if (compressedPath.size() != localImagePaths.size()) {
                        Toast.makeText(MyApp.getAppContext(), "选择图片中有无法压缩的图片，请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                }
                dismissProgress();
            }
        }, compressedPath);

    }

    /**
     * Uploads the video with TXUGCPublish using the server signature. On completion it writes the
     * returned id, URL and cover URL into postEntity's video and submits the post.
     */
    private void uploadVideo(VideoSignEntity entity) {

        TXUGCPublish videoPublish = new TXUGCPublish(getContext());
        videoPublish.setListener(new TXRecordCommon.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {

            }

            @Override
            public void onPublishComplete(TXRecordCommon.TXPublishResult result) {
                // retCode 0 is treated as success. A cancel during the upload sends the result
                // down the failure branch, though the toast there is then skipped.
                if (result.retCode == 0 && !cancelled) {
                    VideoFileEntity videoFileEntity = postEntity.getVideo();
                    videoFileEntity.setFileId(result.videoId);
                    videoFileEntity.setVideoUrl(result.videoURL);
                    videoFileEntity.setVideoPreviewUrl(result.coverURL);

                    HashMap params = getUnreadParams();
                    submitPost(params);
                } else {
                    progressHandler.removeCallbacks(progressRunnable);
                    getPostParams();
                    if (!cancelled)
                        Toast.makeText(getContext(), "视频上传失败,错误码：" + result.retCode, Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }
            }
        });
        TXRecordCommon.TXPublishParam publishParam = new TXRecordCommon.TXPublishParam();
        String coverPath = postEntity.getVideo().getVideoPreviewUrl();
        if (!TextUtils.isEmpty(coverPath)) {
            File file = new File(coverPath);
            // inJustDecodeBounds reads only the cover's dimensions, without allocating a bitmap.
            // They are stored on the video entity before publishing, so they go out with the post
            // params.
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactoryInstrumentation.decodeFile(coverPath, options);
                postEntity.getVideo().setWidth(options.outWidth);
                postEntity.getVideo().setHeight(options.outHeight);
                publishParam.coverPath = coverPath;
            }
        }
        publishParam.signature = entity.getSign();
        publishParam.videoPath = postEntity.getVideo().getVideoUrl();

        videoPublish.publishVideo(publishParam);
    }

    /**
     * Advances a simulated progress value and sends it to the handler, which redraws the bar and
     * schedules the next run one second later.
     */
    static class PostProgressRunnable implements Runnable {

        Handler handler;

        int progress = 0;

        public PostProgressRunnable(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // 模拟进度：80 之前每次加 10，之后逐步逼近 99
            if (progress < 80) {
                progress += 10;
            } else {
                // The gap is halved with integer division: 80, 89, 94, 96, 97, 98. Then (99 - 98)
                // / 2 is 0, so the value stays at 98 and never reaches 100.
                progress += (99 - progress) / 2;
            }

            Message message = handler.obtainMessage();
            message.arg1 = progress;
            handler.sendMessage(message);
        }
    }

    /**
     * Holds only a weak reference to the fragment, so pending messages do not keep it alive. Once
     * the fragment is collected, messages are ignored and the loop stops.
     */
    static class PostProgressHandler extends Handler {

        WeakReference<BasePostPublishFragment> activityRef;

        public PostProgressHandler(BasePostPublishFragment activity) {
            activityRef = new WeakReference<BasePostPublishFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BasePostPublishFragment activity = activityRef.get();
            if (activity != null) {
                activity.progressBar.setProgress(msg.arg1);
                // Re-posting the runnable after each update keeps the loop going; removing it from
                // progressHandler breaks the chain.
                activity.progressHandler.postDelayed(activity.progressRunnable, 1000);
            }
        }
    }
}
