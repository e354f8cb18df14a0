/*
 * Hosts the web user center page in a fragment and lets that page trigger native actions. Routed
 * URLs call back into onLogout, onUpload, onSign and onGoBack, which drive one shared bottom sheet
 * that switches between a logout confirmation and a photo source picker. Picking camera or gallery
 * first requests runtime permissions and then launches a capture or pick activity.
 * onActivityResult passes the result through an optional crop step into uploadImage, which uploads
 * through the presenter and then posts the returned URL as the new face image. The fields
 * cameraImageFile and cropUri carry the file between these steps, so each upload depends on the
 * launch that set them.
 */
package com.selsavex.zixun.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.activity.UserActivity;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.UrlRouter;
import com.selsavex.zixun.UrlActionListener;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.LoginEvent2;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.BaseView2;
import com.selsavex.zixun.SimpleRepositoryPresenter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.FileProviderHelper;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.ui.base.BaseTitleBarFragment;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.BottomPopupDialog;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.ZXWebView;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * UrlRouter.route receives this fragment as its UrlActionListener, so page links end up in the
 * onLogout, onUpload, onSign and onGoBack methods below.
 */
public class BaseUserFragment extends BaseTitleBarFragment<SimpleRepositoryPresenter> implements UrlActionListener, BaseView2, JiaNetWorkErrorView.OnRefreshClickListener {
    @BindView(R.id.web_view)
    ZXWebView mWebView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    @BindView(R.id.error_view)
    JiaNetWorkErrorView mErrorView;
    /**
     * One dialog instance serves both modes; its tag ("upload_file" or "log_out") tells the click
     * listeners which mode is showing. It is created in initView, so showing it earlier would
     * dereference null.
     */
    private BottomPopupDialog bottomPopupDialog;

    /**
     * Destination of the crop activity; it is set just before cropImage is launched and read again
     * when request code 3 returns.
     */
    Uri cropUri = null;
    /**
     * Counts the permissions granted during the current camera request, so the camera opens only
     * after both have been granted.
     */
    int permissionGrantCount = 0;
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    /**
     * Both file-chooser callbacks are consumed and cleared in onActivityResult under request code
     * 4.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback fileCallback;
    /**
     * File the camera writes to; it is read by uploadImage on Android N and later, and deleted and
     * nulled once an upload succeeds or fails.
     */
    File cameraImageFile = null;

    @OnClick(R.id.btn_error_refresh)
    void refreshPage() {
        // Loads the fixed user center URL again rather than reloading the current page, so any
        // page the user navigated to is replaced.
        mWebView.loadUrl(getUserCenterUrl());
    }

    @Override
    public void onCollects() {

    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The presenter is built only after the view exists; uploadImage skips the upload while it
        // is still null.
        presenter = new SimpleRepositoryPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_tab;
    }

    @Override
    public void initView() {
        setLogoVisible(false);
        // initWebView starts the first page load, and initBottomDialog then builds the sheet that
        // the page's callbacks will need.
        initTitleBar();
        setTitleColor(R.color.color_text_black);
        mErrorView.setOnRefreshClickListener(this);
        initWebView();
        initBottomDialog();
    }

    @Override
    public void initData() {

    }

    public void requestCameraAndStorage() {
        // Reset for every request so that grants from an earlier request cannot count toward
        // opening the camera.
        permissionGrantCount = 0;
        // Forced request for camera (code 5) and write storage (code 4); the codes pair with the
        // permissions in the order they are listed.
        Permissions4M.get(this).requestForce(true)
                .requestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCodes(5, 4)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int i) {
                        // Each grant arrives separately and in either order. For example, camera
                        // granted makes the count 1, storage granted makes it 2, and only then
                        // does openCamera run, exactly once.
                        switch (i) {
                            case 5:
                                permissionGrantCount++;
                                if (permissionGrantCount == 2) {
                                    openCamera();
                                }
                                break;
                            case 4:
                                permissionGrantCount++;
                                if (permissionGrantCount == 2) {
                                    openCamera();
                                }
                                break;
                        }
                    }

                    @Override
                    public void permissionDenied(int i) {
                    }

                    @Override
                    public void permissionRationale(int i) {
                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {
                    @Override
                    public void pageIntent(int i, Intent intent) {
                        // Builds a message naming the permission by its code. Confirm opens the
                        // settings intent supplied by the library, and the dialog cannot be
                        // cancelled, so the user must choose a button.
                        StringBuffer sb = new StringBuffer("用户您好，我们需要使用");
                        switch (i) {
                            case 5:
                                sb.append("相机");
                                break;
                            case 4:
                                sb.append("存储");
                                break;
                        }
                        sb.append("权限\n请点击前往设置页面");
                        new AlertDialog(getActivity()).builder()
                                .setMsg(sb.toString())
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(R.string.cancel, null).setCancelable(false)
                                .show();
                    }
                })
                .request();
    }

    public void requestReadStoragePermission() {
        // Only read storage is needed to pick from the gallery, so a grant for code 3 opens the
        // gallery directly.
        Permissions4M.get(this).requestForce(true)
                .requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(3)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int i) {
                        if (i == 3) {
                            openGallery();
                        }
                    }

                    @Override
                    public void permissionDenied(int i) {
                    }

                    @Override
                    public void permissionRationale(int i) {
                    }
                })
                .requestPageType(0)
                .requestPage(new ListenerWrapper.PermissionPageListener() {
                    @Override
                    public void pageIntent(int i, Intent intent) {
                        StringBuffer sb = new StringBuffer("用户您好，我们需要使用");
                        if (i == 3) {
                            sb.append("存储");
                        }
                        sb.append("权限\n请点击前往设置页面");
                        new AlertDialog(getActivity()).builder()
                                .setMsg(sb.toString())
                                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(intent);
                                    }
                                }).setNegativeButton(R.string.cancel, null).setCancelable(false)
                                .show();
                    }
                })
                .request();
    }

    private void openCamera() {
        // A timestamped name gives every capture its own file.
        String name = System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageFile = FileUtils.getSaveFile(name);
        Uri cameraUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri =  FileProvider.getUriForFile(getActivity(), FileProviderHelper.getProviderAuthority(getActivity()), cameraImageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(cameraImageFile);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Request code 1002 is handled in onActivityResult.
        startActivityForResult(intent, 1002);
    }

    private void openGallery() {
        // Request code 1003 is handled in onActivityResult, which then crops the picked image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1003);
    }

    private void initBottomDialog() {
        try {
            // The sheet is built once; later calls keep the existing instance and listener.
            if (null == bottomPopupDialog) {
                bottomPopupDialog = new BottomPopupDialog(getActivity());
                bottomPopupDialog.setOnClickListener(new BottomPopupDialog.OnClickListener() {
                    @Override
                    public void topOnClick(View view, @Nullable Object object) {
                        String value = String.valueOf(object);
                        switch (value) {
                            case "upload_file":
                                requestCameraAndStorage();
                            case "log_out":
                                toggleLogoutDialog(false);
                                break;
                        }
                    }

                    @Override
                    public void centerOnClick(View view, @Nullable Object object) {
                        String value = String.valueOf(object);
                        switch (value) {
                            case "upload_file":
                                requestReadStoragePermission();
                                break;
                            case "log_out":
                                AppPrefs.logout((ZXWebView.LogoutInterface) null);
                                break;

                        }
                        toggleLogoutDialog(false);
                    }

                    @Override
                    public void bottomOnClick(View view, @Nullable Object object) {
                        toggleLogoutDialog(false);
                    }

                    @Override
                    public void rootViewOnClick(View view, @Nullable Object object) {
                        String value = String.valueOf(object);
                        switch (value) {
                            case "upload_file":
                            case "log_out":
                                toggleLogoutDialog(false);
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The show branch rewrites the shared rows for logout mode and expects the dialog to exist.
     * The hide branch checks for null.
     */
    public void toggleLogoutDialog(boolean isShow) {
        if (isShow) {
            TextView buttonOk = bottomPopupDialog.getBottom();
            TextView buttonLogout = bottomPopupDialog.getTop();
            TextView genericText = bottomPopupDialog.getCenter();
            // The tag routes the listener clicks into their "log_out" branches.
            bottomPopupDialog.setTag("log_out");

            // The top row is turned into a smaller, disabled warning line instead of a button.
            // toggleUploadDialog has to undo this.
            buttonLogout.setEnabled(false);
            buttonLogout.setTextSize(13);
            buttonLogout.setText("退出后将无法使用收藏、分享、评论等功能");
            genericText.setText("仍要退出");
            genericText.setTextColor(getResources().getColor(R.color.color_red));

            buttonOk.setText("取消");
            buttonOk.setTextColor(0xFF0076FF);

            bottomPopupDialog.show();
        } else {
            if (null != bottomPopupDialog) {
                bottomPopupDialog.dismiss();
            }
        }
    }

    /**
     * Resets every row's text and color, because logout mode turned the center row red and
     * disabled the top row.
     */
    public void toggleUploadDialog(boolean isShow) {
        if (isShow) {
            TextView buttonOk = bottomPopupDialog.getBottom();
            TextView buttonTakePhoto = bottomPopupDialog.getTop();
            TextView buttonGallery = bottomPopupDialog.getCenter();
            // Without re-enabling it here, the camera row would stay disabled after the logout
            // sheet had been shown.
            buttonTakePhoto.setEnabled(true);
            buttonTakePhoto.setText("拍照");
            buttonTakePhoto.setTextColor(0xFF0076FF);
            buttonGallery.setText("从相册选择");
            buttonGallery.setTextColor(0xFF0076FF);
            buttonOk.setText("取消");
            buttonOk.setTextColor(0xFF0076FF);
            bottomPopupDialog.setTag("upload_file");
            bottomPopupDialog.show();
        } else {
            bottomPopupDialog.dismiss();
        }
    }

    protected void initTitleBar() {
        // The right title-bar icon opens UserActivity in its SETTING mode.
        setRightIcon(ResourceUtils.getDrawable(getContext(), R.drawable.nav_icon_set));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserActivity.class);
                intent.putExtra("SingType",UserActivity.SingType.SETTING);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onEventReceived(Object o) {
        if (o instanceof LoginEvent2) {
            LoginEvent2 loginEvent = (LoginEvent2) o;
            boolean loggedIn = loginEvent.isLoggedIn();
            if (!loggedIn) {
                // The script tag is appended to the page head so the page runs its own logout
                // handling. clearHistory then empties the WebView's back list.
                mWebView.invokeJs("elScript=document.createElement(\"script\");" +
                        "elScript.src=\"https://static.example/js/mobile/app_handle/app_loginout.js\";" +
                        "elScript.type=\"text/javascript\";" +
                        "document.head.appendChild(elScript);");
                mWebView.clearHistory();
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void initWebView() {
        // The loading view follows ZXWebView's own loading state rather than the progress bar.
        mWebView.setOnLoadingStateListener(new ZXWebView.OnLoadingStateListener() {
            @Override
            public void showProgress() {
                mLoadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideProgress() {
                mLoadingView.setVisibility(View.GONE);
            }
        });
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading any link passed here itself.
                // UrlRouter maps the link to this fragment's callbacks, and when it reports no
                // match the link is offered to handleTel.
                if (!UrlRouter.route(url, BaseUserFragment.this)) {
                    UrlRouter2.handleTel(getContext(), url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(view.getTitle())
                        && !url.contains(view.getTitle())
                        && !TextUtils.isEmpty(Uri.parse(url).getPath())
                        && !view.getTitle().contains(Uri.parse(url).getPath())) {
                    setTitle(TextUtils.isEmpty(view.getTitle()) ? "" : view.getTitle());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        };
        mWebView.setWebViewClient(webViewClient);
        chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                title = TextUtils.isEmpty(title) ? "" : title;
                if (view.getUrl().equals(Uri.parse(view.getUrl()).getScheme() + "://" + title)) {
                    title = "";
                }
                // The WebView's "page cannot be opened" error title is also blanked so that it
                // never shows in the title bar.
                title = "页面无法打开".equals(title) ? "" : title;
                // The same URL and path filter as onPageFinished, checked against view.getTitle();
                // when it passes, the normalized title is set.
                if (!TextUtils.isEmpty(view.getUrl()) && !TextUtils.isEmpty(view.getTitle())
                        && !view.getUrl().contains(view.getTitle())
                        && !view.getTitle().contains(Uri.parse(view.getUrl()).getPath())) {
                    setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(chromeClient);
        mWebView.setOnWebViewLodingListener(new ZXWebView.OnWebViewLodingListener() {
            @Override
            public void onLodingState(ZXWebView view, int state, boolean shouldShow, boolean clearView) {
                // The error view changes only when clearView is true; other state changes leave it
                // as it is.
                if (clearView) {
                    mErrorView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
                }
            }
        });
        // First load of the user center page.
        mWebView.loadUrl(getUserCenterUrl());
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != mWebView) {
            // The WebView is resumed before the page is reloaded, so the page reflects any login
            // or profile change made while the fragment was away.
            mWebView.onResume();
        }
        refreshPage();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mWebView) {
            mWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mWebView) {
            mWebView.onStop();
        }
    }

    /**
     * The WebView is destroyed and both dialog modes dismissed before super.onDestroy() runs.
     * toggleUploadDialog expects the dialog to exist here.
     */
    @Override
    public void onDestroy() {
        if (null != mWebView) {
            mWebView.destroy();
        }
        toggleLogoutDialog(false);
        toggleUploadDialog(false);
        super.onDestroy();
    }

    @Override
    public void onLogout() {
        // Called from UrlRouter when the page requests logout; it shows the sheet in logout mode.
        toggleLogoutDialog(true);
    }

    @Override
    public void onUpload() {
        // Called from UrlRouter when the page requests an avatar upload; it shows the sheet in
        // picker mode.
        toggleUploadDialog(true);
    }

    /**
     * Nothing is opened when getActivity() returns null.
     */
    @Override
    public void onSign() {
        if (getActivity() != null) {
            startActivity(LoginByPhoneActivity.createIntent(getContext()));
        }
    }

    @Override
    public void onGoBack() {
        // Back closes the sheet first if it is showing, and only otherwise steps back in the web
        // history.
        if (bottomPopupDialog.isShowing()) {
            bottomPopupDialog.dismiss();
        } else {
            mWebView.goBack();
        }
    }

    /**
     * Launches the crop intent action with a 1:1 aspect and the given output size. The JPEG result
     * is written to cropUri instead of being returned as data, and read and write grants let the
     * cropper reach both URIs.
     */
    public void cropImage(Uri imgUri, Uri cropUri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(intent.FLAG_GRANT_READ_URI_PERMISSION | intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(imgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Resolves the file to upload: on Android N and later a null uri means the uncropped camera
     * file, and otherwise a file URI is converted through java.net.URI. A missing or empty file is
     * skipped without showing progress.
     */
    private void uploadImage(Uri uri) {

        try {
            File file = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (null == uri) {
                    file = cameraImageFile;
                } else {
                    // new File(URI) needs a file scheme; the URIs passed here come from
                    // Uri.fromFile in onActivityResult.
                    file = new File(new URI(uri.toString()));
                }
            } else {
                file = new File(new URI(uri.toString()));
            }

            if (file.exists() && file.length() > 0) {
                mProgressBar.setVisibility(View.VISIBLE);
                if (null != presenter) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(file.getPath());
                    // The presenter fills this list. The error handler compares its size with
                    // paths to tell a compression failure from an upload failure: with 1 path and
                    // 0 compressed files it shows the compression message.
                    final ArrayList<File> compressed = new ArrayList<>();

                    presenter.uploadImages(paths, new RemoteCallbacks.RemoteResultListener() {
                        @Override
                        public void onRemoteResultFail(Object result) {
                            handleUploadError((Error) result);
                        }

                        @Override
                        public void onRemoteResultSuccess(Object result) {
                            handleUploadResult((ImageModelEntity) result);
                        }

                        public void handleUploadResult(com.selsavex.zixun.model.ImageModelEntity res) {
                            // Success needs response code "000" and at least one result, and only
                            // the first result's fileUrl is used.
                            if (!res.response_code.equals("000") || res.result == null || res.result.size() <= 0) {
                                ToastUtils.show("文件上传失败");
                                mProgressBar.setVisibility(View.GONE);
                            } else {
                                // The captured camera file is removed once it has been uploaded,
                                // in both the success and failure paths.
                                if (null != cameraImageFile && cameraImageFile.exists()) {
                                    cameraImageFile.delete();
                                    cameraImageFile = null;
                                }
                                com.selsavex.zixun.model.ImageModelEntity.ImageModel imageModel = res.result.get(0);
                                if (null != imageModel) {
                                    String faceUrl = imageModel.fileUrl;
                                    // The progress bar stays visible until updateFaceImage's
                                    // callback hides it.
                                    updateFaceImage(faceUrl);
                                }
                            }

                        }

                        public void handleUploadError(Error error) {
                            if (null != cameraImageFile && cameraImageFile.exists()) {
                                cameraImageFile.delete();
                                cameraImageFile = null;
                            }
                            mProgressBar.setVisibility(View.GONE);
                            if (compressed.size() != paths.size()) {
                                Toast.makeText(MyApp.getAppContext(), "选择图片中有无法压缩的图片，请重新选择", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, compressed);
                }
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the uploaded URL as face_image_url. On success it reloads the current page, otherwise
     * it shows the server message if there is one. The progress bar is hidden in every outcome.
     */
    private void updateFaceImage(String faceUrl) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("face_image_url", faceUrl);
        ApiClient.getApi().updateFaceImageResult(param).enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                mProgressBar.setVisibility(View.GONE);
                if (null != response && response.isSuccessful()) {
                    BaseEntity payEntity = response.body();
                    if (null != payEntity && payEntity.isSuccess()) {
                        ToastUtils.show("修改成功,刷新中...");
                        mWebView.reload();
                    } else if (null != payEntity && !TextUtils.isEmpty(payEntity.getMessage())) {
                        ToastUtils.show(payEntity.getMessage());
                    } else {
                        ToastUtils.show("头像修改失败");
                    }
                } else {
                    ToastUtils.show("头像修改失败");
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                ToastUtils.show("文件上传失败");
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取用户中心页面网址
     */
    protected String getUserCenterUrl() {
        // Used by both the first load and refreshPage; being protected, a subclass can point the
        // fragment at another page.
        return "https://portal.example/member/person/";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Flow by request code: gallery 1003 crops to 500x500 under code 3, and code 3 uploads
        // cropUri. Camera 1002 uploads the raw capture on Android N and later, but crops it first
        // on older versions.
        switch (requestCode) {
            case 3:
                if (null != data) {
                    uploadImage(cropUri);
                }
                break;
            case 1003:
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        // Each crop gets a new timestamped file under AppPrefs' storage path.
                        cropUri = Uri.fromFile(new File(AppPrefs.getStoragePath(), System.currentTimeMillis() + ".jpg"));
                        cropImage(uri, cropUri, 500, 500, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("图片上传失败");
                    }
                }
                break;
            case 1002:
                // A cancelled capture stops here and leaves cameraImageFile set.
                if (resultCode != Activity.RESULT_OK) break;
                try {
                    //Android 7.0 及以上
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uploadImage(null);
                    } else {
                        cropUri = Uri.fromFile(new File(AppPrefs.getStoragePath(), System.currentTimeMillis() + ".jpg"));
                        cropImage(Uri.fromFile(cameraImageFile), cropUri, 500, 500, 3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // Delivers the file chooser result to whichever WebView callback is pending.
                // parseResult needs Lollipop, and each callback is cleared so it is answered only
                // once.
                if (null != filePathCallback) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                        filePathCallback.onReceiveValue(results);
                    }
                    filePathCallback = null;
                } else {
                    if (null != fileCallback) {
                        fileCallback.onReceiveValue(data == null ? null : data.getData());
                        fileCallback = null;
                    }
                }
                break;

        }
        // The base fragment still sees every result after this fragment's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshClick() {
        refreshPage();
    }
}
