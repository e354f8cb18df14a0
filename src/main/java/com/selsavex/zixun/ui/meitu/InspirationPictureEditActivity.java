/*
 * Lets the user create a new inspiration album or, when an InspirationPictureBean is passed in,
 * edit that album's title and description. initGestureDetector picks the mode from the intent
 * extra and keeps the save button enabled only while the title field has text, and initData
 * creates the presenter that save uses. On save the trimmed title must be 1 to 9 characters long,
 * and the request carries the title, the description and, when editing, the album id. Success
 * hands the saved album back to the caller with RESULT_OK, while a status code of 500 shows a
 * dialog whose button closes the screen.
 */
package com.selsavex.zixun.ui.meitu;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.InspirationAtlasContract;
import com.selsavex.zixun.InspirationPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.meitu.InspirationPictureBean;
import com.selsavex.zixun.model.meitu.SaveAtlasResult;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.HashMap;

public class InspirationPictureEditActivity extends BaseActivity<InspirationPresenter> implements View.OnClickListener, InspirationAtlasContract.InspirationAtlasView {
    @BindView(com.quavavo.o2o.pro.R.id.title_tv)
    TextView mTitleTv;                        // 标题
    @BindView(R.id.right_btn)
    TextView mSaveBtn;                        // 保存按钮
    @BindView(R.id.edit_text1)
    EditText mTitleEdit;                    // 标题编辑框
    @BindView(R.id.edit_text2)
    EditText mDesEdit;                        // 内容编辑框
    private InspirationPictureBean editingBean;
    HashMap<String, Object> requestParams;

    /**
     * Opens the screen in create mode; the other overload adds the album to edit.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, InspirationPictureEditActivity.class);
    }

    public static Intent newIntent(Context context, InspirationPictureBean bean) {
        Intent intent = newIntent(context);
        intent.putExtra("extra_bean", bean);
        return intent;
    }

    /**
     * Tapping click_container closes the screen without saving.
     */
    @OnClick(R.id.click_container)
    void close() {
        finish();
    }

    @Override
    public void initGestureDetector() {
        editingBean = getIntent().getParcelableExtra("extra_bean");
        if (editingBean != null) {
            this.mTitleTv.setText(R.string.edit_inspiration_album);
            this.mTitleEdit.setText(editingBean.getTitle());
            // Puts the cursor after the existing title.
            this.mTitleEdit.setSelection(editingBean.getTitle().length());
            this.mDesEdit.setText(editingBean.getDescription());
            // Editing starts with save enabled since the title is already filled in; in create
            // mode the button waits for the watcher below.
            this.mSaveBtn.setEnabled(true);
        } else {
            this.mTitleTv.setText(R.string.create_inspiration_album);
        }
        this.mSaveBtn.setOnClickListener(this);
        this.mTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any character, even a space, enables save; isTitleValid still rejects a title
                // that trims to nothing.
                mSaveBtn.setEnabled(charSequence != null && charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * The trimmed title must be 1 to 9 characters; e.g. three letters padded with spaces pass as
     * length 3, while a ten-character title fails and save sends nothing.
     */
    private boolean isTitleValid() {
        String titleText = mTitleEdit.getText().toString().trim();
        String desText = mDesEdit.getText().toString().trim();
        return titleText.length() > 0 && (titleText.length() < 10);
    }

    /**
     * The map is reused across saves; id is added only when editing, so a create request carries
     * no id.
     */
    private HashMap buildParams() {
        if (requestParams == null) requestParams = new HashMap<>();
        requestParams.put("title", mTitleEdit.getText().toString().trim());
        requestParams.put("description", mDesEdit.getText().toString().trim());
        if (editingBean != null) requestParams.put("id", editingBean.getId());
        return requestParams;
    }

    @Override
    public void initData() {
        presenter = new InspirationPresenter(this);
    }

    private void save() {
        if (isTitleValid()) {
            showLoadingDialog();
            presenter.saveAtlas(buildParams(), new RemoteCallbacks.RemoteResultListener() {
                @Override
                public void onRemoteResultFail(Object error) {
                    handleError((Error) error);
                }

                @Override
                public void onRemoteResultSuccess(Object result) {
                    handleSuccess((SaveAtlasResult) result);
                }

                public void handleError(Error error) {
                    Toast.makeText(InspirationPictureEditActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }

                public void handleSuccess(final SaveAtlasResult result) {
                    if (result.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra("atlas", result.getResult());
                        // The caller reads the saved album from the atlas extra.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Status 500 is shown as the album-limit dialog, whose only button closes
                        // the dialog and this screen; any other failure shows nothing.
                        if (result.getStatusCode() == 500) {
                            DialogManager.showDialog(getContext2(), "灵感集已达上限？", "灵感集太多了，先去整理下已有灵感集的美图吧", "确定", R.drawable.icon_bucket, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MethodInfo.onClickEventEnter(v, InspirationPictureEditActivity.class);
                                    DialogManager.getDialog().dismiss();
                                    finish();
                                    MethodInfo.onClickEventEnd();
                                }
                            }, false);
                            DialogManager.getDialog().getDividerView().setVisibility(View.GONE);
                            DialogManager.getDialog().getMessageView().setGravity(Gravity.LEFT);
                            DialogManager.getDialog().getConfirmButton().setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_fe2b2b));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.right_btn:
                save();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inspiration_picture_edit;
    }
}
