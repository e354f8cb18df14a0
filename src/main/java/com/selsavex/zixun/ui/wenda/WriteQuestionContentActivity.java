/*
 * Screen where the user writes the body of a question, attaches up to 3 images and submits it
 * through QuestionPresenter. initGestureDetector builds the title bar, the image adapter, the text
 * counter and the keyboard toggle, and initData then reads the intent extras and restores any
 * saved draft from AppPrefs into those views. On submit, uploadImages uploads only the images at
 * or after the adapter's localPostion, appends the returned URLs to selectedImages, and then
 * submitQuestion sends the title, text, images and optional invited user. Picked images and images
 * edited in the large-image viewer come back through onActivityResult under request codes 1000 and
 * 1001.
 */
package com.selsavex.zixun.ui.wenda;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.welvilio.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.QuestionContract;
import com.selsavex.zixun.QuestionPresenter;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.wenda.QuestionWritingEntity;
import com.selsavex.zixun.ui.ImagePickActivity;
import com.selsavex.zixun.ui.ShowLargeImageActivity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.listener.KeyboardChangeListener;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;
import com.selsavex.zixun.widget.recycler.RecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WriteQuestionContentActivity extends BaseActivity<QuestionPresenter> implements QuestionContract.QuestionView {

    @BindView(R.id.pics_section)
    View picSection;
    @BindView(R.id.edit_text2)
    EditText mContextEditText;
    @BindView(R.id.text_view1)
    TextView mTextLength;
    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.switch_btn)
    ImageView switchBtn;

    private RecyclerAdapter imageAdapter;
    private KeyboardChangeListener keyboardListener;
    /**
     * Set only by the keyboard listener; the switch button reads it to decide whether to hide or
     * show the soft keyboard.
     */
    boolean keyboardShown = false;
    /**
     * The image list that is sent with the question; it is rebuilt on each submit and replaced
     * when the large-image viewer returns an edited list.
     */
    private final ArrayList<ImageEntity> selectedImages = new ArrayList<>(3);
    /**
     * An empty title makes the back arrow and back key take the plain finish path; a non-empty
     * title goes through exitPage and is also sent as the "title" check parameter.
     */
    private String title = "";
    private String userId;

    public static Intent createIntent(Context context, String title) {
        Intent intent = new Intent(context, WriteQuestionContentActivity.class);
        intent.putExtra("extra_title", title);
        return intent;
    }

    /**
     * Adds the invited user id to the intent; initData reads it back under "extra_user_id".
     */
    public static Intent createIntentWithUser(Context context, String userId, String title) {
        Intent intent = createIntent(context, title);
        intent.putExtra("extra_user_id", userId);
        return intent;
    }

    @OnClick(R.id.picker_btn)
    void onPicker() {
        // Asks the picker only for the slots still free: with 1 image already attached, the picker
        // is opened for 2; with 3 attached, a limit toast is shown instead.
        int remainSize = 3 - imageAdapter.getUrls().size();
        if(remainSize > 0) {
            startActivityForResult(ImagePickActivity.createIntent(getContext2(), ImagePickActivity.buildOpenParams(remainSize)), 1000);
        } else {
            ToastUtils.show(getResources().getString(R.string.pick_photo_limit, 3));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_write_question_content;
    }

    @Override
    public void initGestureDetector() {
        // Sets up all views and listeners; imageAdapter is created here, and initData uses it, so
        // this must run first.
        setTitleBarColor(R.color.color_white);
        setTitleTextColor(R.color.color_text_black);
        setTitleText(getString(R.string.ques_descp));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, WriteQuestionContentActivity.class);
                if (TextUtils.isEmpty(title)) {
                    finish();
                } else exitPage();
                MethodInfo.onClickEventEnd();
            }
        });
        setRightText(getString(R.string.submit));
        setRightTextColor(R.color.submit_text_color);
        // NoDoubleClickListener filters repeated taps, and uploadImages also disables the right
        // text until a callback re-enables it.
        setRightClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                submit();
            }
        });

        mRecyclerView.setDrawingCacheEnabled(false);
        mRecyclerView.setItemAnimator(null);
        imageAdapter = new RecyclerAdapter(this);
        // The adapter is capped at 3 images, the same limit used by the picker and in
        // handlePickedImages.
        imageAdapter.setImageSizeDefault(3);
        imageAdapter.setOnAddImageClickListener(new RecyclerAdapter.OnAddImageClickListener() {
            @Override
            public void navigateToPickImage() {
                Intent intent = ImagePickActivity.createIntent(getContext2(),
                        ImagePickActivity.buildOpenParams(3 - imageAdapter.getUrls().size()));
                startActivityForResult(intent, 1000);
            }

            @Override
            public void setImageCountHit() {
                // An item count of 1 or less hides the image section; the same check is repeated
                // after every change to the image list.
                if (imageAdapter.getItemCount() <= 1) {
                    picSection.setVisibility(View.GONE);
                } else {
                    picSection.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showLargeImage(int pos) {
                Intent intent = ShowLargeImageActivity.createIntent(getContext2(), imageAdapter.getUrls());
                intent.putExtra("extra_page_index", pos);
                // Request code 1001 lets onActivityResult take back the list the viewer returns
                // under "extra_img_list".
                startActivityForResult(intent, 1001);
            }
        });
        mRecyclerView.setAdapter(imageAdapter);
        mContextEditText.addTextChangedListener(textWatcher);
        setupListeners();

        keyboardListener = new KeyboardChangeListener(this);
        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // The arrow icon points down while the keyboard is shown and up while it is
                // hidden.
                keyboardShown = isShow;
                switchBtn.setImageDrawable(ResourceUtils.getDrawable(getContext2(), isShow ? R.drawable.ic_drop_arrow_down : R.drawable.ic_drop_arrow_up));
            }
        });
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, WriteQuestionContentActivity.class);
                if (keyboardShown) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContextEditText.getWindowToken(), 0);
                } else {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mContextEditText, InputMethodManager.SHOW_FORCED);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void initData() {
        // Both extras may be absent; userId then falls back to the "user_id" field of openParams
        // when that JSON string is non-empty.
        title = getIntent().getStringExtra("extra_title");
        userId = getIntent().getStringExtra("extra_user_id");
        if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(openParams)) {
            userId = JSON.parseObject(openParams).getString("user_id");
        }
        presenter = new QuestionPresenter(this);
        QuestionWritingEntity quetionWrite = AppPrefs.getWritingQuestion();
        if (quetionWrite != null) {
            if (!TextUtils.isEmpty(quetionWrite.getComplement())) {
                // Restores the saved draft text and puts the cursor at its end.
                mContextEditText.setText(quetionWrite.getComplement());
                mContextEditText.setSelection(quetionWrite.getComplement().length());
            }
            if (quetionWrite.getImageList() != null && !quetionWrite.getImageList().isEmpty()) {
                // Draft images are appended after anything the adapter already holds, followed by
                // a full refresh.
                imageAdapter.getUrls().addAll(quetionWrite.getImageList());
                imageAdapter.notifyDataSetChanged();
            }
            if (imageAdapter.getItemCount() <= 1) {
                picSection.setVisibility(View.GONE);
            } else {
                picSection.setVisibility(View.VISIBLE);
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the current length against a fixed limit of 1000, e.g. "42/1000"; null or
            // empty text shows "0/1000".
            if (s != null && s.length() > 0)
                mTextLength.setText(String.format("%d/%d", s.length(), 1000));
            else
                mTextLength.setText(String.format("%d/%d", 0, 1000));
        }
    };

    private void setupListeners() {
    }

    private void submit() {
        uploadImages();
    }

    /**
     * The right text is disabled at the start, and each failure path turns it back on; the success
     * path finishes the activity instead.
     */
    private void uploadImages() {
        showProgress();
        getRightText().setEnabled(false);
        if (selectedImages.size() > 0) {
            selectedImages.clear();
        }
        // Entries before localPostion go into selectedImages unchanged; only entries from that
        // index on are uploaded. For example, 3 images with localPostion 1 keep one entry as is
        // and upload two.
        selectedImages.addAll(imageAdapter.getUrls().subList(0, imageAdapter.localPostion));
        if (imageAdapter.localPostion < imageAdapter.getUrls().size()) {
            List<ImageEntity> uploadSublist = imageAdapter.getUrls().subList(imageAdapter.localPostion, imageAdapter.getUrls().size());
            final ArrayList<String> filePaths = new ArrayList<>();
            for (ImageEntity image : uploadSublist) {
                String tempPath = image.getUrl();
                if(tempPath != null && tempPath.startsWith("file://")) {
                    filePaths.add(tempPath.substring(7));
                }
            }
            // The list is handed to the presenter together with the callback; buildImageEntities
            // later pairs its files by index with the returned URLs.
            final ArrayList<File> compressedFiles = new ArrayList<>();
            presenter.uploadImages(filePaths, new RemoteCallbacks.RemoteResultListener<ImageModelEntity, Error>() {
                @Override
                public void onRemoteResultSuccess(ImageModelEntity result) {
                    // Success needs response code "000" and a non-empty result list; anything else
                    // shows an upload-failure toast.
                    if (result.response_code.equals("000") &&
                            result.result != null && result.result.size() > 0) {
                        selectedImages.addAll(buildImageEntities(compressedFiles, result.result));
                        submitQuestion();
                    } else {
                        Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        getRightText().setEnabled(true);
                    }
                }

                @Override
                public void onRemoteResultFail(Error error) {
                    // If the file list and the path list differ in size, the toast asks the user
                    // to pick the images again; otherwise it shows a generic upload failure.
                    if (compressedFiles.size() != filePaths.size()) {
                        Toast.makeText(MyApp.getAppContext(), "选择图片中有无法压缩的图片，请重新选择", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    }
                    getRightText().setEnabled(true);
                }
            }, compressedFiles);
        } else {
            // With no images from localPostion on, there is nothing to upload and the question is
            // sent at once.
            submitQuestion();
        }
    }

    private void submitQuestion() {
        presenter.submitQuestion(buildQuestionEntity(selectedImages),
                new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
                    @Override
                    public void onRemoteResultSuccess(BaseEntity result) {
                        // On success the saved draft is cleared and the detail screen opens with
                        // the message returned by the server; then RESULT_OK is set and the screen
                        // closes.
                        if (result.isSuccess()) {
                            AppPrefs.clearWritingQuestion();
                            ToastUtils.showWithIcon(getString(R.string.apply_success), ResourceUtils.getDrawable(getContext2(), R.drawable.ic_send_sucess));
                            startActivity(QuestionDetailActivity.createIntent(getContext2(), result.getMessage()));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(result.getMessage());
                            getRightText().setEnabled(true);
                        }
                    }

                    @Override
                    public void onRemoteResultFail(Error error) {
                        ToastUtils.show("网络异常");
                        getRightText().setEnabled(true);
                    }
                });
    }

    /**
     * Reads only the image bounds (inJustDecodeBounds), so width and height are filled without
     * decoding pixels. Entity i takes its size from compressedFiles[i] and its URL from
     * remoteUrls[i], so remoteUrls needs at least as many entries as compressedFiles.
     */
    private ArrayList<ImageEntity> buildImageEntities(ArrayList<File> compressedFiles, ArrayList<ImageModelEntity.ImageModel> remoteUrls) {
        ArrayList<ImageEntity> imageEntities = new ArrayList<>(3);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        for (int i = 0, len = compressedFiles.size(); i < len; i++) {
            BitmapFactoryInstrumentation.decodeFile(compressedFiles.get(i).getAbsolutePath(), options);
            ImageEntity entity = new ImageEntity();
            entity.setWidth(options.outWidth);
            entity.setHeight(options.outHeight);
            entity.setUrl(remoteUrls.get(i).fileUrl);
            imageEntities.add(entity);
        }
        return imageEntities;
    }

    private void handlePickedImages(Intent data) {
        final ArrayList<String> urlList = data.getStringArrayListExtra("urlList");
        if (urlList != null && urlList.size() != 0) {
            int index = imageAdapter.getUrls().size();
            int length = urlList.size();
            for (int i = 0; i < length; i++) {
                ImageEntity temp = new ImageEntity();
                temp.setUrl(String.format("file://%s", urlList.get(i)));
                imageAdapter.getUrls().add(temp);
            }
            // Below 3 images, all new items are announced as inserts. At 3, one fewer insert is
            // announced and position 2 is refreshed instead. For example, 1 existing image plus 2
            // picked gives an insert of 1 item at index 1 and a change at position 2.
            if (imageAdapter.getUrls().size() < 3) {
                imageAdapter.notifyItemRangeInserted(index, length);
            } else {
                imageAdapter.notifyItemRangeInserted(index, length - 1);
                imageAdapter.notifyItemChanged(2); // replace addButton with real photo
            }
        }

        if (imageAdapter.getItemCount() <= 1) {
            picSection.setVisibility(View.GONE);
        } else {
            picSection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and unknown request codes, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    handlePickedImages(data);
                    break;
                case 1001:
                    if (data != null) {
                        ArrayList<ImageEntity> images =
                                data.getParcelableArrayListExtra("extra_img_list");
                        if (images != null) {
                            // The viewer's returned list replaces both selectedImages and the
                            // adapter's list; a missing list leaves both unchanged.
                            selectedImages.clear();
                            selectedImages.addAll(images);
                            imageAdapter.getUrls().clear();
                            imageAdapter.getUrls().addAll(images);
                            imageAdapter.notifyDataSetChanged();
                        }
                        if (imageAdapter.getItemCount() <= 1) {
                            picSection.setVisibility(View.GONE);
                        } else {
                            picSection.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(title)) {
            super.onBackPressed();
        } else exitPage();
    }

    private void exitPage() {
        finish();
    }

    /**
     * The image list is set only when non-empty, and the invited user id only when non-empty, so
     * empty values are left unset on the entity.
     */
    private QuestionWritingEntity buildQuestionEntity(List<ImageEntity> files) {
        QuestionWritingEntity entity = new QuestionWritingEntity();
        entity.setTitle(title);
        entity.setComplement(mContextEditText.getText().toString());
        if (!files.isEmpty()) {
            entity.setImageList(files);
        }
        if (!TextUtils.isEmpty(userId)) {
            entity.setInvitedUserId(userId);
        }
        return entity;
    }

    @Override
    public HashMap getQuestionListParams() {
        return new HashMap();
    }

    @Override
    public HashMap getQuestionCheckParams() {
        HashMap map = new HashMap();
        map.put("title", title);
        return map;
    }
}
