/*
 * Collects a real name, an ID number and front and back ID-card photos, then submits them through
 * AuthenticPresenter. Photos come from a permission-gated picker (request code 1000 for the front,
 * 1001 for the back) and then pass through a crop screen (1002), which leaves a local path in
 * frontImagePath or backImagePath. verify() uploads any path that still starts with "/", swaps in
 * the returned URLs, and calls submit() once both are "http" URLs. A successful submit hands
 * control to the host's ActionCallback. The submit button is enabled or disabled by isInputValid()
 * after every text edit and every activity result.
 */
package com.selsavex.zixun.ui.task.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.ActionCallback;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.AuthenticContract;
import com.selsavex.zixun.AuthenticPresenter;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.DeviceUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.task_center.AuthenticResult;
import com.selsavex.zixun.ui.ImagePickActivity;
import com.selsavex.zixun.ui.task.IdentityCardPhotoCropActivity;
import com.quavavo.o2o.widget.ClearEditText;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AuthenticationEditFragment extends BaseContainerFragment<AuthenticPresenter> implements TextWatcher, AuthenticContract.AuthenticView {

    /**
     * Characters the ID field's input filter accepts; any other character rejects the whole
     * insertion.
     */
    private static final String[] idChars = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "x", "X"};
    /**
     * Host activity cast in onAttach; its onPrimaryAction is called after a successful submit.
     */
    private ActionCallback callback;
    /**
     * Existing record used by initData to prefill the form; when null the form starts empty.
     */
    private AuthenticResult authenticResult;

    /**
     * Holds either a local file path (starting with "/") after cropping, or a remote URL after
     * upload or prefill; verify() and handleImageResult tell the two apart by that prefix.
     */
    private String frontImagePath;
    private String backImagePath;

    @BindView(R.id.edit_text1)
    ClearEditText nameEdit;
    @BindView(R.id.edit_text2)
    ClearEditText numberEdit;

    @BindView(R.id.button1)
    LinearLayout mFontContainer;
    @BindView(R.id.button2)
    LinearLayout mBackContainer;

    @BindView(R.id.image_view1)
    JiaSimpleDraweeView mFrontImage;
    @BindView(R.id.image_view2)
    JiaSimpleDraweeView mBackImage;
    @BindView(R.id.layout_toolbar)
    RelativeLayout mLayoutToolbar;

    @BindView(R.id.bottom_btn)
    TextView btnSubmint;

    /**
     * Set when the picker returns, from whether its request code was 1000, and read when the crop
     * result arrives to decide which side the cropped image belongs to.
     */
    private boolean frontSelected;

    /**
     * Stores the result directly on the new instance; initData reads it once the view exists.
     */
    public static AuthenticationEditFragment newInstance(AuthenticResult result) {
        AuthenticationEditFragment fragment = new AuthenticationEditFragment();
        fragment.setAuthenticResult(result);
        return fragment;
    }

    @OnClick(R.id.click_container)
    void back() {
        getActivity().finish();
    }

    @OnClick(R.id.bottom_btn)
    void verify() {
        if (isInputValid()) {
            // Local file paths start with "/" and have to be uploaded before submitting
            if (frontImagePath.startsWith("/") || backImagePath.startsWith("/")) {
                // Only the sides that are still local are uploaded; for example, a prefilled
                // remote front with a freshly cropped back sends just the back path.
                ArrayList<String> files = new ArrayList<>();

                if (frontImagePath.startsWith("/")) {
                    files.add(frontImagePath);
                }
                if (backImagePath.startsWith("/")) {
                    files.add(backImagePath);
                }

                uploadImages(files);
            } else {
                submit();
            }
        }
    }

    @OnClick({R.id.button1, R.id.button2})
    void selectIdPhoto(View view) {
        // A container id and its text view id map to the same code, so one handler serves either
        // side; any other id leaves 0 and nothing opens.
        int requestCode = 0;
        switch (view.getId()) {
            case R.id.button1:
            case R.id.text_view3:
                requestCode = 1000;
                break;
            case R.id.button2:
            case R.id.text_view4:
                requestCode = 1001;
                break;
        }
        if (requestCode != 0) {
            pickImage(requestCode);
        }
    }

    private void setAuthenticResult(AuthenticResult result) {
        this.authenticResult = result;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ActionCallback; otherwise attaching fails with a
        // ClassCastException whose message starts with the package name.
        try {
            this.callback = (ActionCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getPackageName() + "must implement AuthenticOptCallBack");
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_authentication_edit;
    }

    @Override
    public void initView() {
        List idCharList = Arrays.asList(idChars);

        // Places the caret at the end on focus, so editing continues after any prefilled text.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().length());
                }
            }
        });

        // Allows only digits, and "x"/"X" as the last character of an 18-digit number
        InputFilter idInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole inserted text and returning null keeps it
                // unchanged. The length check uses the text before the insertion. For example,
                // with 17 characters already typed an "X" is accepted; with 10 typed an "x" is
                // dropped; and "5a" is dropped entirely because "a" is not in idChars.
                for (int i = 0; i < source.toString().length(); i++) {
                    if (!idCharList.contains(String.valueOf(source.charAt(i)))) {
                        return "";
                    }
                    if(numberEdit.getText().toString().length() < 17){
                        if("x".equals(String.valueOf(source.charAt(i))) || "X".equals(String.valueOf(source.charAt(i)))){
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        // LengthFilter runs first, capping the field at 18 characters before the character check
        // runs.
        numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), idInputFilter});
        numberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    numberEdit.setSelection(numberEdit.getText().length());
                }
            }
        });

        // Tints the status bar with a translucent color where tinting is supported, and otherwise
        // paints it solid white.
        if(DeviceUtils.isTintStatusBarSupported()){
            StatusBarUtil2.setStatusBarColor(getActivity(), ResourceUtils.getColor(getContext(), R.color.transparent_20));
        }else{
            StatusBarUtil2.setSolidColor(getActivity(), Color.WHITE);
        }
    }

    @Override
    public void initData() {
        // The presenter is created here, so verify, upload and submit all depend on initData
        // having run.
        presenter = new AuthenticPresenter(this);
        if (authenticResult != null) {
            nameEdit.setText(authenticResult.getIdName());
            numberEdit.setText(authenticResult.getIdNumber());

            frontImagePath = authenticResult.getIdImgFront();
            mFrontImage.setVisibility(View.VISIBLE);
            mFrontImage.setImageUrl(frontImagePath);

            backImagePath = authenticResult.getIdImgBack();
            mBackImage.setVisibility(View.VISIBLE);
            mBackImage.setImageUrl(backImagePath);
        }

        // The watchers are added after prefilling, so the setText calls above do not trigger
        // onTextChanged.
        addTextWatchers();
    }

    private void addTextWatchers() {
        nameEdit.addTextChangedListener(this);
        numberEdit.addTextChangedListener(this);
    }

    private void uploadImages(ArrayList<String> files) {
        showProgress();
        ArrayList<File> images = new ArrayList<>();
        presenter.uploadImages(files, new RemoteCallbacks.RemoteResultListener<ImageModelEntity, Error>() {

            public void handleError(Error error) {

            }

            public void handleImageResult(ImageModelEntity entity) {
                // Proceeds only when response_code equals "000" and at least one file came back;
                // otherwise both paths stay as they were.
                if (entity.response_code.equals("000")) {
                    if (entity.result != null && entity.result.size() > 0) {
                        // Replace the uploaded local paths with their remote urls
                        for (ImageModelEntity.ImageModel model : entity.result) {
                            // Matching is by substring. For example, a local path such as
                            // /x/crop_1.jpg contains an originName of crop_1.jpg, so it is
                            // replaced by that entry's fileUrl.
                            if(frontImagePath.contains(model.originName)){
                                frontImagePath = model.fileUrl;
                            }
                            if(backImagePath.contains(model.originName)){
                                backImagePath = model.fileUrl;
                            }
                        }

                        // Both sides being remote means the form is complete; otherwise verify()
                        // runs again and uploads whatever is still local.
                        if(frontImagePath.startsWith("http") && backImagePath.startsWith("http")){
                            submit();
                        }else{
                            verify();
                        }
                    }
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            @Override
            public void onRemoteResultSuccess(ImageModelEntity imageModelEntity) {
                handleImageResult(imageModelEntity);
            }
        }, images);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes to Permissions4M, whose grant listener opens the picker.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requests read access to storage under permission code 3 in force mode. Once access is
     * granted, it opens ImagePickActivity, and the picker's result comes back to onActivityResult
     * under the given requestCode (1000 or 1001).
     */
    public void pickImage(final int requestCode) {
        Permissions4M.get(this).requestForce(true).requestPermissions(Manifest.permission
                .READ_EXTERNAL_STORAGE).requestCodes(3).requestListener(new ListenerWrapper.PermissionRequestListener() {
            @Override
            public void permissionGranted(int i) {
                if (i == 3) {
                    final Intent intent = ImagePickActivity.createIntent(getContext(), ImagePickActivity.buildOpenParams(1));
                    startActivityForResult(intent, requestCode);
                }
            }

            @Override
            public void permissionDenied(int i) {

            }

            @Override
            public void permissionRationale(int i) {

            }
        }).requestPageType(0).requestPage(new ListenerWrapper.PermissionPageListener() {
            @Override
            public void pageIntent(int i, Intent intent) {
                StringBuffer buffer = new StringBuffer("用户您好，我们需要使用");
                if (i == 3) {
                    buffer.append("存储");
                }
                buffer.append("权限\n请点击前往设置页面");
                new AlertDialog(getActivity()).builder().setMsg(buffer.toString()).setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, AuthenticationEditFragment.class);
                        startActivity(intent);
                        MethodInfo.onClickEventEnd();
                    }
                }).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
            }
        }).request();

    }

    private void submit() {
        // On success the host's onPrimaryAction takes over, and the fragment does nothing more
        // itself.
        showProgress();
        presenter.requestTaskTips(new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {
            public void handleResult(BaseEntity entity) {
                callback.onPrimaryAction();
            }

            public void handleError(Error error) {

            }

            @Override
            public void onRemoteResultFail(Error error) {
                handleError(error);
            }

            @Override
            public void onRemoteResultSuccess(BaseEntity baseEntity) {
                handleResult(baseEntity);
            }
        });
    }

    @Override
    public HashMap getPageParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id_name", nameEdit.getText().toString());
        params.put("id_number", numberEdit.getText().toString());
        params.put("id_img_front", frontImagePath);
        params.put("id_img_back", backImagePath);
        return params;
    }

    /**
     * Checks the name, the ID number, the front path and the back path in that order, returning
     * false at the first failure. The result decides both the button state and whether verify
     * proceeds.
     */
    private boolean isInputValid() {

        if (!isValidName(nameEdit.getText().toString())) {
            return false;
        }

        if (!isValidIdNumber(numberEdit.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(frontImagePath)) {
            return false;
        }

        if (TextUtils.isEmpty(backImagePath)) {
            return false;
        }

        return true;
    }

    private boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // Allows only CJK ideographs in U+4E00–U+9FA5 and U+F900–U+FA2D. A name of two such
        // ideographs passes, while any Latin letter, digit or space fails the whole match.
        String regex = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D]+$";
        if (!name.matches(regex)) {
            return false;
        }

        return true;
    }

    private boolean isValidIdNumber(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return false;
        }

        // Accepts 15 digits, 18 digits, or 17 digits followed by X, x, Y or y. For example, 17
        // digits plus "X" passes and 16 digits fails.
        String regex = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)";
        if (!idNumber.matches(regex)) {
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Re-evaluated on every edit of either field, since both fields share this watcher.
        if (isInputValid()) {
            btnSubmint.setEnabled(true);
        } else {
            btnSubmint.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a result with no data leaves both paths and the button state
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1002) {
            // Result of the crop screen
            if (frontSelected) {
                frontImagePath = data.getStringExtra("clip_path");
                mFrontImage.setImageUrl("file://" + frontImagePath);
                mFrontImage.setVisibility(View.VISIBLE);
            } else {
                backImagePath = data.getStringExtra("clip_path");
                mBackImage.setImageUrl("file://" + backImagePath);
                mBackImage.setVisibility(View.VISIBLE);
            }

        } else {
            // Picker result: the first selected path is sent to the crop screen, and frontSelected
            // remembers which side asked for it.
            List<String> imagePath = data.getStringArrayListExtra("urlList");
            if (imagePath != null && !imagePath.isEmpty()) {
                frontSelected = (requestCode == 1000 ? true : false);
                String path = imagePath.get(0);
                startActivityForResult(IdentityCardPhotoCropActivity.createIntent(getContext(), path), 1002);
            }
        }

        // Re-checked here because a crop result can supply the last missing input.
        if (isInputValid()) {
            btnSubmint.setEnabled(true);
        } else {
            btnSubmint.setEnabled(false);
        }
    }
}
