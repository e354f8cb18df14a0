/*
 * Shows a full-screen, bottom-anchored dialog where the user writes a comment or a reply to a
 * comment and, when image support is on, attaches pictures from a picker. Callers set the entity
 * id and type, the optional parent and target comments, the image flag and a submit listener; the
 * Dialog is built once and cached, so a draft survives between shows. Send runs submit, which
 * first uploads any local images through the presenter, turns the returned URLs into
 * pendingImages, and then posts a comment when there is no target or a reply when there is one.
 * Each result goes to the CommentSubmitListener; success clears every field and dismisses, while
 * failure only re-enables the send button.
 */
package com.selsavex.zixun;

import com.selsavex.blossom.ios_dialog.AlertDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.ArticleActionContract.ArticleActionView;
import com.selsavex.zixun.model.CommentItemEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.ui.ImagePickActivity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.MyEditText;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;
import com.selsavex.zixun.widget.recycler.RecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click handler, as the presenter's view for progress, as the edit box's
 * back-key listener and as the image adapter's callback target, so all of these flows end in this
 * one object.
 */
public class CommentDialogFragment extends BaseDialogFragment implements View.OnClickListener, ArticleActionView,
        MyEditText.MyEditBackListener, RecyclerAdapter.OnAddImageClickListener {

    /**
     * Sent as entity_id in both comment and reply requests; null is sent as an empty string
     * through getEntityId.
     */
    protected String entityId;
    protected String entityType;
    /**
     * Read only in onCreateDialog and uploadImagesThenSubmit, so it must be set before the dialog
     * is first created; when false, imageAdapter, imageRecycler and pickImageButton stay null.
     */
    protected boolean imageSupported;
    /**
     * Comment being replied to; null means a top-level comment is posted, non-null sends a reply
     * that carries its user id.
     */
    protected CommentItemEntity targetComment;
    /**
     * Thread root for a reply; its id is sent as comment_id, and when it is the same comment as
     * the target the default hint is shown.
     */
    protected CommentItemEntity parentComment;
    protected MyEditText inputView;
    /**
     * Cached across onCreateDialog calls so the views, the typed text and the picked images are
     * reused rather than rebuilt.
     */
    protected Dialog dialog;
    protected TextView sendButton;
    protected ImageView pickImageButton;
    protected RecyclerView imageRecycler;
    /**
     * Holds only images already uploaded, with server URLs and sizes; it becomes the image_list
     * parameter and is rebuilt on each upload.
     */
    private List<ImageEntity> pendingImages;
    private CommentImageAdapter imageAdapter;
    private CommentSubmitListener submitListener;

    @Override
    protected BasePresenter createPresenter() {
        return createCommentPresenter();
    }

    public void setImageSupported(boolean imageSupported) {
        this.imageSupported = imageSupported;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onResume() {
        super.onResume();

        updateHint();
        // Recomputed on every resume because text or images may have changed while the dialog was
        // hidden; the send button is enabled when there is text or at least one image.
        sendButton.setEnabled(!TextUtils.isEmpty(getContent()) ||
                (imageAdapter != null && !imageAdapter.getImages().isEmpty()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building only once keeps the listeners and the draft; later calls return the same
        // Dialog.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.CommentFragment);
            dialog.setOnDismissListener(this);

            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.comment_dialog, null, false);
            dialog.setContentView(layout);

            inputView = layout.findViewById(R.id.customer_view1);

            layout.findViewById(R.id.linear_layout3).setOnClickListener(this);
            layout.findViewById(R.id.action_bar).setOnClickListener(this);

            if (imageSupported) {
                // 发评论要可以上传图片
                pendingImages = new ArrayList<>(9);
                // The picker button and the image strip take their ids from a separate R class,
                // and the onClick switch matches the button by that same id.
                pickImageButton = layout.findViewById(com.quavavo.o2o.pro.R.id.image_view);
                pickImageButton.setVisibility(View.VISIBLE);
                pickImageButton.setOnClickListener(this);
                imageRecycler = (RecyclerView) layout.findViewById(com.quavavo.o2o.pro.R.id.recycler_view);
                //noinspection ResourceType
                imageRecycler.addItemDecoration(
                        new LinearItemDecoration(getResources(), R.color.color_white,
                                R.dimen.dp6, 0));
                imageRecycler.setHasFixedSize(true);
                // The fragment is passed as the adapter's listener, so delete, add and preview
                // taps come back to setImageCountHit, navigateToPickImage and showLargeImage.
                imageAdapter = new CommentImageAdapter(getContext(), this);
                imageRecycler.setAdapter(imageAdapter);
            }

            inputView.setListener(this);
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Checked after every edit: clearing the text while no images remain restores
                    // the hint and disables send; any text or image enables it.
                    if (isContentEmpty()) {
                        updateHint();
                        disableSendButton();
                    } else {
                        enableSendButton();
                    }
                }
            });
            sendButton = (TextView) layout.findViewById(R.id.button_3);
            sendButton.setOnClickListener(this);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width and height with bottom gravity lets the layout fill the screen, and a tap
            // on linear_layout3 dismisses the dialog.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        return dialog;
    }

    private void updateHint() {
        if (isReplying()) {
            applyCommentHint();
        } else {
            setDefaultHint();
        }
    }

    private boolean isReplying() {
        // A target written by the current user counts as no reply for the hint, yet submission
        // still goes through submitReply, because that branch checks only targetComment for null.
        return targetComment != null && !targetComment.isSelf();
    }

    protected void applyCommentHint() {
        // Replying to the parent comment itself keeps the plain hint; replying to anyone else
        // names them, using an empty name when none is set. The isAdded check guards getString,
        // which needs an attached fragment.
        if (parentComment != null && parentComment.getId().equals(targetComment.getId())) {
            inputView.setHint(R.string.write_sth);
        } else if (isAdded()) {
            inputView.setHint(getString(R.string.comment_somebody, TextUtils.isEmpty(targetComment.getUserName()) ? "" : targetComment.getUserName()));
        }
    }

    private void setDefaultHint() {
        inputView.setHint(R.string.write_sth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onEventReceived(Object object) {
        // A successful login event retries submit, so a send that was blocked because the user was
        // logged out goes through without a second tap.
        if (object instanceof LoginEvent2) {
            LoginEvent2 loginEvent2 = (LoginEvent2) object;
            if (loginEvent2.isLoggedIn()) {
                submit();
            }
        }
    }

    protected ArticleActionPresenter createCommentPresenter() {
        return new ArticleActionPresenter(this);
    }

    public String getEntityId() {
        // Maps null or empty to "" so the request map never holds a null entity_id.
        return TextUtils.isEmpty(entityId) ? "" : entityId;
    }

    public void disableSendButton() {
        sendButton.setEnabled(false);
    }

    public void enableSendButton() {
        sendButton.setEnabled(true);
    }

    public String getContent() {
        // Returns "" for null or empty text; callers trim it themselves when checking for blank
        // input.
        return TextUtils.isEmpty(inputView.getText()) ? "" : inputView.getText().toString();
    }

    @Override
    public void showProgress() {
        // getString needs an attached fragment, so isAdded is checked here; dismissProgress skips
        // that check because it reads no resources.
        if (getActivity() != null && getActivity() instanceof BaseActivity && isAdded()) {
            ((BaseActivity) getActivity()).showLoadingDialogWithText(getString(R.string.sendding));
        }
    }

    @Override
    public void dismissProgress() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgress();
        }
    }

    @Override
    public Context getContext2() {
        return getActivity();
    }

    /**
     * Reports a network failure with a null entity and state false, so listeners must handle a
     * null result.
     */
    public void notifyFailure(boolean isReply) {
        if (submitListener != null) {
            submitListener.onResult(null, false, isReply);
        }
    }

    /**
     * The listener always hears first; on a failed result the input is kept and send is re-enabled
     * so the user can retry. On success resetInput clears all state before the keyboard is hidden
     * and the dialog closed. entity must not be null.
     */
    public void handleSubmitResult(CommentItemEntity entity, boolean isReply) {
        if (submitListener != null) {
            submitListener.onResult(entity, entity.isSuccess(), isReply);
        }
        if (!entity.isSuccess()) {
            enableSendButton();
            return;
        }
        resetInput();
        if (inputView != null)
            SoftInputUtils.hideSoftInput(inputView);
        dismiss();
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    /**
     * Clears the ids, both comments, the uploaded and shown images and the text, so the next
     * opening starts blank unless the caller sets new values.
     */
    private void resetInput() {
        entityId = null;
        entityType = null;
        parentComment = null;
        targetComment = null;
        if (pendingImages != null) {
            pendingImages.clear();
        }
        if (inputView != null)
            inputView.getText().clear();
        if (imageAdapter != null) {
            imageAdapter.getImages().clear();
            imageAdapter.notifyDataSetChanged();
        }
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setTargetComment(CommentItemEntity commentItemEntity) {
        // Compared by reference: opening again for the same comment object keeps the draft, while
        // a different target discards the text and images typed for the old one.
        if (targetComment != commentItemEntity) {
            targetComment = commentItemEntity;
            if (pendingImages != null) {
                pendingImages.clear();
            }
            if (inputView != null)
                inputView.getText().clear();
            if (imageAdapter != null) {
                imageAdapter.getImages().clear();
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPresPreIme() {
        if (inputView != null) {
            SoftInputUtils.hideSoftInput(inputView);
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        // Every click is bracketed by onClickEventEnter and onClickEventEnd, including clicks that
        // reach the default branch.
        MethodInfo.onClickEventEnter(view, CommentDialogFragment.class);
        switch (view.getId()) {
            case com.quavavo.o2o.pro.R.id.image_view:
                pickImageWithPermission();
                break;

            case R.id.button_3:
                submit();
                break;
            case R.id.linear_layout3:
                if (inputView != null)
                    SoftInputUtils.hideSoftInput(inputView);
                dismiss();
                break;
            // action_bar is also wired to this listener but lands here, so tapping it neither
            // sends nor dismisses.
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    private void pickImageWithPermission() {
        // Asks for storage read access with request code 3. On grant the picker opens for the free
        // slots, 9 minus the current count, using request code 1000, which onActivityResult
        // matches. Denial and cancel do nothing.
        PermissionHelper.request(getActivity(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE, 3,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startActivityForResult(ImagePickActivity.createIntent(getContext(),
                                ImagePickActivity.buildOpenParams(9 - imageAdapter.getImages().size())),
                                1000);
                    }

                    @Override
                    public void onShowSettings(Intent intent) {
                        // Shown when access must be granted from system settings; confirm opens
                        // the intent supplied by PermissionHelper, and the dialog cannot be
                        // dismissed without a button.
                        new AlertDialog(getContext()).builder()
                                .setMsg("您好，我们需要使用您的SD卡权限\n请点击前往设置页面")
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, CommentDialogFragment.class);
                                        CommentDialogFragment.this.startActivity(intent);
                                        MethodInfo.onClickEventEnd();
                                    }
                                }).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    public void setSubmitListener(CommentSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setParentComment(CommentItemEntity commentItemEntity) {
        parentComment = commentItemEntity;
    }

    @Override
    public void navigateToPickImage() {
        // Same launch as the permission-granted path, started from the adapter's add-image
        // request, with 9 minus the current image count as the limit.
        startActivityForResult(ImagePickActivity.createIntent(getContext(),
                ImagePickActivity.buildOpenParams(9 - imageAdapter.getImages().size())),
                1000);
    }

    @Override
    public void setImageCountHit() {
        // Called after a delete: the strip is hidden once empty, and send follows isContentEmpty,
        // so deleting the last image with no text disables it.
        if (imageAdapter.getImages().isEmpty()) {
            imageRecycler.setVisibility(View.GONE);
        }
        sendButton.setEnabled(!isContentEmpty());
    }

    @Override
    public void showLargeImage(int position) {
        // Opens the tapped image at full size with request code 1001; onActivityResult handles
        // only 1000, so this result goes to the superclass.
        startActivityForResult(ShowLargeImageActivity.createIntent(
                getContext(), imageAdapter.getImages().get(position), false), 1001);
    }

    public void submit() {
        // Blank text, whitespace included because isContentEmpty trims, with no images shows the
        // not-enough-text toast and sends nothing.
        if (isContentEmpty()) {
            ToastUtils.showToast(getContext().getString(R.string.text_not_enough),
                    ResourceUtils.getDrawable(getContext(), R.drawable.ic_verify_code_error));
            return;
        }

        showProgress();
        // Disabling send before the request starts keeps repeated taps from posting twice; every
        // failure path re-enables it.
        disableSendButton();
        uploadImagesThenSubmit();
    }

    private void uploadImagesThenSubmit() {
        // Uploading is skipped when images are off, and the short-circuit then keeps the null
        // imageAdapter from being read, or when the remote count already covers all images.
        // Example: 2 images with remoteCount 2 post at once; 3 images with remoteCount 1 upload
        // the last two.
        if (!imageSupported || imageAdapter.getRemoteImageCount() >= imageAdapter.getImages().size()) {
            showProgress();
            if (targetComment == null) {
                submitComment();
            } else {
                submitReply();
            }
            return;
        }

        // Each attempt rebuilds pendingImages from scratch so a retry after a failed upload does
        // not add duplicate entries.
        if (pendingImages != null) {
            pendingImages.clear();
        } else {
            pendingImages = new ArrayList<>();
        }

        List<ImageEntity> imageEntities = imageAdapter.getImages()
                .subList(imageAdapter.getRemoteImageCount(), imageAdapter.getImages().size());
        final ArrayList<String> imagePaths = new ArrayList<>();
        for (ImageEntity entity : imageEntities) {
            String url = entity.getUrl();
            if (url != null && url.startsWith("file://")) {
                imagePaths.add(url.substring(7));
            }
        }

        // filled by the presenter with the compressed files
        final ArrayList<File> compressedFiles = new ArrayList<>();
        ((ArticleActionPresenter) presenter).uploadImages(imagePaths, new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object error) {
                // 上传失败，但是 imagePaths.size() != compressedFiles.size() 的情况
                if (compressedFiles.size() != imagePaths.size()) {
                    Toast.makeText(MyApp.getAppContext(),
                            "选择图片中有无法压缩的图片，请重新选择", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApp.getAppContext(),
                            "图片上传失败", Toast.LENGTH_SHORT).show();
                }
                enableSendButton();
            }

            @Override
            public void onRemoteResultSuccess(Object object) {
                ImageModelEntity result = (ImageModelEntity) object;
                // An upload counts as successful only when response_code is 000 and at least one
                // URL comes back; otherwise send is re-enabled and a failure toast is shown.
                if (result.response_code.equals("000")
                        && null != result.result && result.result.size() > 0) {
                    // Sizes come from compressedFiles and URLs from the response, so the images
                    // are paired by index and the response must hold at least as many entries as
                    // there are compressed files.
                    pendingImages.addAll(buildImageEntities(compressedFiles,
                            result.result));
                    if (targetComment == null) {
                        submitComment();
                    } else {
                        submitReply();
                    }
                } else {
                    enableSendButton();
                    Toast.makeText(MyApp.getAppContext(), "图片上传失败",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, compressedFiles);
    }

    private void submitComment() {
        ((ArticleActionPresenter) presenter).fetchCommentList(
                buildCommentParams(),
                new RemoteCallbacks.RemoteResultListener() {
                    @Override
                    public void onRemoteResultFail(Object error) {
                        // Failure is reported as a comment, with isReply false, and the draft
                        // stays so it can be sent again.
                        notifyFailure(false);
                        enableSendButton();
                    }

                    @Override
                    public void onRemoteResultSuccess(Object result) {
                        handleSubmitResult((CommentItemEntity) result, false);
                    }
                });
    }

    private void submitReply() {
        ((ArticleActionPresenter) presenter).fetchReplyList(
                buildReplyParams(),
                new RemoteCallbacks.RemoteResultListener() {
                    @Override
                    public void onRemoteResultFail(Object error) {
                        // Same as the comment path but reported with isReply true.
                        notifyFailure(true);
                        enableSendButton();
                    }

                    @Override
                    public void onRemoteResultSuccess(Object result) {
                        handleSubmitResult((CommentItemEntity) result, true);
                    }
                });
    }

    private ArrayList<ImageEntity> buildImageEntities(ArrayList<File> compressedFiles,
                                                      ArrayList<ImageModelEntity.ImageModel> result) {
        ArrayList<ImageEntity> imageEntities = new ArrayList<>(9);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reading bounds only fills outWidth and outHeight without loading pixels; the same
        // options object is reused and overwritten for each file.
        options.inJustDecodeBounds = true;
        for (int i = 0, size = compressedFiles.size(); i < size; i++) {
            BitmapFactoryInstrumentation.decodeFile(compressedFiles.get(i).getAbsolutePath(), options);
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setWidth(options.outWidth);
            imageEntity.setHeight(options.outHeight);
            imageEntity.setUrl(result.get(i).fileUrl);
            imageEntities.add(imageEntity);
        }
        return imageEntities;
    }

    /**
     * entity_type and image_list are added only when present, while content and entity_id are
     * always sent, as empty strings if unset.
     */
    protected HashMap buildCommentParams() {
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(entityType)) {
            map.put("entity_type", entityType);
        }
        if (pendingImages != null && !pendingImages.isEmpty()) {
            map.put("image_list", pendingImages);
        }
        map.put("content", getContent());
        map.put("entity_id", getEntityId());
        return map;
    }

    protected HashMap buildReplyParams() {
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(entityType)) {
            map.put("entity_type", entityType);
        }
        if (pendingImages != null && !pendingImages.isEmpty()) {
            map.put("image_list", pendingImages);
        }
        map.put("entity_id", getEntityId());
        if (parentComment != null) {
            map.put("comment_id", parentComment.getId());
        }
        // Only reached through submitReply, which runs when targetComment is non-null.
        map.put("comment_user_id", targetComment.getUserId());
        map.put("content", getContent());
        return map;
    }

    private boolean isContentEmpty() {
        // True only when the trimmed text is empty, there are no images and a context exists;
        // without a context it reports not empty.
        return (getContent().trim().length() == 0
                && (imageAdapter == null || imageAdapter.getItemCount() == 0)
                && getContext() != null);
    }

    private void handleImageResult(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra("urlList");
        if (paths != null && paths.size() != 0) {
            // The strip is made visible again because setImageCountHit hides it when the last
            // image is deleted.
            if (imageRecycler.getVisibility() == View.GONE) {
                imageRecycler.setVisibility(View.VISIBLE);
            }
            if (!sendButton.isEnabled()) {
                enableSendButton();
            }
            int previousPosition = imageAdapter.getImages().size();
            int pendingImageCount = paths.size();
            for (int i = 0; i < pendingImageCount; i++) {
                ImageEntity entity = new ImageEntity();
                entity.setUrl(String.format("file://%s", paths.get(i)));
                imageAdapter.getImages().add(entity);
            }
            // Once the list reaches nine, every insertion is reported and position 8 is also
            // refreshed as a change. For example, with 7 images plus 2 picked, two inserts are
            // reported at 7 and position 8 is changed.
            if (imageAdapter.getImages().size() < 9) {
                imageAdapter.notifyItemRangeInserted(previousPosition, pendingImageCount);
            } else {
                imageAdapter.notifyItemRangeInserted(previousPosition, pendingImageCount);
                imageAdapter.notifyItemChanged(8);
            }
        }
        if (isContentEmpty()) {
            updateHint();
            disableSendButton();
        } else {
            enableSendButton();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK
                && requestCode == 1000) {
            handleImageResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * state is the entity's success flag, or false with a null result on a network failure;
     * isReply tells replies from top-level comments.
     */
    public interface CommentSubmitListener {
        public void onResult(CommentItemEntity result, boolean state, boolean isReply);
    }

    static class CommentImageAdapter extends RecyclerView.Adapter<ImageItemHolder>
            implements ImageItemHolder.ImageItemListener {
        /**
         * Shared list: the fragment adds picked images and clears it directly, then notifies the
         * adapter itself.
         */
        private final ArrayList<ImageEntity> images;
        private final Context context;
        private final RecyclerAdapter.OnAddImageClickListener clickListener;
        private final int itemSize;
        /**
         * Number of images already on the server, which upload skips; the shown code only lowers
         * it when such an image is deleted, and never below zero.
         */
        private int remoteCount = 0;

        public CommentImageAdapter(Context context,
                                   RecyclerAdapter.OnAddImageClickListener clickListener) {
            this.context = context;
            this.clickListener = clickListener;
            images = new ArrayList<>(9);

            Resources resources = context.getResources();
            // Four thumbnails share a row after two outer margins and three gaps. For example, a
            // 1080px screen with 42px margins and 30px gaps gives (1080 - 84 - 90) / 4 = 226px,
            // with the fraction dropped.
            itemSize = (int) ((resources.getDisplayMetrics().widthPixels -
                    2 * resources.getDimension(R.dimen.dp14) -
                    3 * resources.getDimension(R.dimen.dp10)) / 4);
        }

        @Override
        public ImageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ImageItemHolder holder, int position) {
            bindItem(holder, position);
        }

        public int getRemoteImageCount() {
            return remoteCount;
        }

        public ImageItemHolder createItemView(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.layout_write_diary_picture, parent, false);
            return new ImageItemHolder(view, this);
        }

        public void bindItem(ImageItemHolder holder, int position) {
            // Each bound view is forced square at itemSize, and the delete button is always shown.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            holder.imageView.setLayoutParams(params);

            holder.imageView.getHierarchy()
                    .setPlaceholderImage(R.drawable.bg_default_small);
            holder.imageView.setImageUrl(
                    images.get(position).getUrl(), itemSize, itemSize);
            holder.deleteView.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return images != null ? images.size() : 0;
        }

        public ArrayList<ImageEntity> getImages() {
            return images;
        }

        @Override
        public void onDeleteClick(View view, int position) {
            // Deleting an image whose URL starts with http lowers the remote count, so the upload
            // slice still starts at the first local image.
            String currentUrl = images.get(position).getUrl();
            if (!TextUtils.isEmpty(currentUrl)
                    && currentUrl.startsWith("http")) {
                if (--remoteCount < 0) {
                    remoteCount = 0;
                }
            }
            images.remove(position);
            notifyItemRemoved(position);

            if (clickListener != null) {
                // Notified after the removal so setImageCountHit sees the updated list when it
                // decides visibility and the send state.
                clickListener.setImageCountHit();
            }
        }

        @Override
        public void onImageClick(View view, int position) {
            if (clickListener != null) {
                // A position equal to the list size is treated as an add button and opens the
                // picker; any other position previews that image.
                if (position == images.size()) {
                    // Add button
                    clickListener.navigateToPickImage();
                } else {
                    clickListener.showLargeImage(position);
                }
            }
        }
    }
}
