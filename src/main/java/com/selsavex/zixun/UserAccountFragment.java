/*
 * Hosts the account-management screen: a header bar over a web view that loads the user center
 * page and keeps link navigation under its own control. Each link is first offered to UrlRouter;
 * unhandled links under /zixun/i/ load in place and all others open in WebActivity. One bottom
 * popup dialog is reused in two modes, chosen by its tag: logout confirmation and photo-source
 * choice. The avatar flow goes from camera or gallery to the system crop activity and then to
 * uploadAvatar, which uploads the file, sends the resulting URL to the profile API and reloads the
 * page. imageUri carries the target file between these steps, and request code 10 answers a web
 * file chooser.
 */
package com.selsavex.zixun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.activity.UserActivity;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.BottomPopupDialog;
import com.selsavex.zixun.widget.ZXWebView;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 账号管理
 */
@Deprecated
public class UserAccountFragment extends BaseHeaderFragment implements View.OnClickListener , BaseView2  {

    /**
     * Also reloaded after a successful avatar change and destroyed in onDestroyView.
     */
    private ZXWebView webView;
    /**
     * Error overlay with a refresh button; its visibility changes only when the loading listener
     * reports a finished page.
     */
    private View loadErrorView ;

    private WebViewClient webViewClient ;
    private WebChromeClient chromeClient;
    /**
     * Dialog tags; the button callbacks switch on the tag to know which mode the shared dialog is
     * in.
     */
    private final String TAG_LOGOUT = "logout";
    private final String TAG_UPLOAD_FILE = "uploadFile";
    /**
     * Created once by initPopupDialog at the end of initHeaderViews; onGoBack and
     * showPhotoPickerDialog expect it to exist.
     */
    private BottomPopupDialog popupDialog;


    //上传文件结果回调
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Raw callback for the older file chooser API; like filePathCallback, it is answered and then
     * cleared on request code 10.
     */
    private ValueCallback filePathCallbackLegacy;

    /**
     * The bottom button is always cancel and only closes the dialog. The center button confirms
     * logout or opens the gallery. The top button takes a photo in upload mode and is the disabled
     * warning text in logout mode.
     */
    private final BottomPopupDialog.OnClickListener popupClickListener = new BottomPopupDialog.OnClickListener() {
        @Override
        public void bottomOnClick(View v, Object tag) {
            showLogoutDialog(false);
        }

        @Override
        public void centerOnClick(View v, Object tag) {
            switch (String.valueOf(tag)) {
                case TAG_LOGOUT:
                    // After logout the user center URL is loaded again and the back/forward list
                    // is cleared, which limits what goBack in onGoBack can return to.
                    AppPrefs.logout((ZXWebView.LogoutInterface) null);
                    webView.loadUrl(ApiConfig.USER_CENTER_URL);
                    webView.clearHistory();
                    break;
                case TAG_UPLOAD_FILE:
                    final Intent imagePick = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The pick result comes back in onActivityResult as REQUEST_GALLERY.
                    startActivityForResult(imagePick, REQUEST_GALLERY);//启动图片选择器
                    break;
            }
            // Runs for both tags, so any center tap closes the dialog.
            showLogoutDialog(false);
        }

        @Override
        public void topOnClick(View v, Object tag) {
            switch (String.valueOf(tag)) {
                case TAG_LOGOUT:
                    break;
                case TAG_UPLOAD_FILE:
                    launchCamera();
                    break;
                default:
                    // An unknown tag returns before the dismiss below, so the dialog stays open.
                    return;
            }
            showLogoutDialog(false);
        }

        @Override
        public void rootViewOnClick(View v, Object tag) {
            switch (String.valueOf(tag)) {
                case TAG_LOGOUT:
                case TAG_UPLOAD_FILE:
                    showLogoutDialog(false);
                    break;
            }
        }
    };

    /**
     * Request codes matched in onActivityResult; the web file chooser result uses the literal 10.
     */
    private final int REQUEST_CAMERA = 1;//拍照
    private final int REQUEST_GALLERY = 2;//从相册中选择图片
    private final int REQUEST_CROP = 3;//裁剪好的图片
    /**
     * Shared across the photo steps: after a camera or gallery result it holds the crop output
     * file, which REQUEST_CROP then uploads.
     */
    private Uri imageUri;//图片地址
    /**
     * Created in onViewCreated; uploadAvatar skips the upload while it is null.
     */
    SimpleRepositoryPresenter imageUploader ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_user_center, null);
        initHeaderViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment itself is the BaseView2 the presenter reports to.
        imageUploader = new SimpleRepositoryPresenter(this) ;
    }

    @Override
    public void initHeaderViews(View contentView) {
        super.initHeaderViews(contentView);

        // The left image acts as back and the right image opens the settings page; both clicks are
        // handled in onClick.
        headerLeftImage.setVisibility(View.VISIBLE);
        headerLeftImage.setOnClickListener(this);
        headerRightImage.setVisibility(View.VISIBLE);
        headerRightImage.setBackgroundResource(R.drawable.nav_icon_set);
        headerRightImage.setOnClickListener(this);
        headerTitleText.setText("帐号管理");

        webView = (ZXWebView) contentView.findViewById(R.id.webView);

        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // UrlRouter gets the first chance at every URL, and every branch returns true, so
                // the WebView never loads a link on its own. Example: with nothing routed, a
                // /zixun/i/ path loads here and any other path opens WebActivity.
                if (!UrlRouter.route(url, UserAccountFragment.this)) {
                    // 不是app内部协议
                    Uri uri = Uri.parse(url);
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path) && path.startsWith("/zixun/i/")) {
                        view.loadUrl(url);

                        // The settings icon shows only on the exact user center URL and is hidden
                        // on every other page loaded in place.
                        if (url.equals(ApiConfig.USER_CENTER_URL)) {
                            headerRightImage.setVisibility(View.VISIBLE);
                        } else {
                            headerRightImage.setVisibility(View.GONE);
                        }

                    } else {
                        WebActivity.start(getActivity(), url);
                    }
                    return true;
                } else {
                    //  是应用内部跳转的协议
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewInstrumentation.webViewPageFinished( view ,url );
                super.onPageFinished(view, url);
                // The header title changes only when the URL does not contain the title and the
                // title does not contain the URL path. This skips pages whose reported title is
                // just their address.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(view.getTitle()) &&
                        !url.contains(view.getTitle())) {
                    if (!TextUtils.isEmpty(Uri.parse(url).getPath()) && !view.getTitle().contains(Uri.parse(url).getPath())) {
                        headerTitleText.setText(TextUtils.isEmpty(view.getTitle()) ? "" : view.getTitle());
                    }
                }
            }

            
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                WebViewInstrumentation.onReceivedError( webView , errorCode, description ,failingUrl );
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                WebViewInstrumentation.onReceivedError( webView, webResourceRequest, webResourceError );
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                WebViewInstrumentation.onReceivedHttpError( webView, webResourceRequest, webResourceResponse );
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                WebViewInstrumentation.onReceivedSslError( webView , sslErrorHandler, sslError);
            }


        };
        
        // When the view is a WebView, the client is registered through WebViewInstrumentation
        // instead of being set directly.
        if(!( webView instanceof WebView)){
            webView.setWebViewClient( webViewClient );
        }else{
            WebViewInstrumentation.setsetWebViewClient( ( WebView )webView , webViewClient );
        }

        chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title))
                    title = "";
                String domain = view.getUrl();
                String host = Uri.parse(domain).getScheme() + "://" + title;

                title = view.getUrl().equals(host) ? "" : title;
                // The error-page title (page cannot be opened) is blanked too.
                if ("页面无法打开".equals(title)) {
                    title = "";
                }
                // Same guard as in onPageFinished, but checked against the view's own title before
                // the filtered title is shown.
                if (!TextUtils.isEmpty(view.getUrl()) && !TextUtils.isEmpty(view.getTitle()) &&
                        !view.getUrl().contains(view.getTitle())) {
                    if (!view.getTitle().contains(Uri.parse(view.getUrl()).getPath())) {
                        headerTitleText.setText(title);
                    }
                }


            }

            @Override
            
            public void onProgressChanged(WebView webView, int i) {
                WebViewInstrumentation.setProgressChanged( webView , i );
                super.onProgressChanged(webView, i);
            }


        };


        webView.setWebChromeClient(chromeClient);



        loadErrorView = contentView.findViewById(R.id.layout_load_error);

        // Retry reloads the current page; the MethodInfo enter and end calls bracket the click, as
        // in onClick.
        loadErrorView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v,UserAccountFragment.class);
				webView.reload();
                MethodInfo.onClickEventEnd();
            }
        });
        webView.setOnWebViewLodingListener(new ZXWebView.OnWebViewLodingListener() {
            @Override
            public void onLodingState(ZXWebView view, int progress, boolean showFailView, boolean pageFinish) {
                // While loading (pageFinish false) the overlay keeps its current state; it is
                // shown or hidden only once a page finishes.
                if (pageFinish && showFailView) {
                    loadErrorView.setVisibility(View.VISIBLE);
                } else if (pageFinish && !showFailView) {
                    loadErrorView.setVisibility(View.GONE);
                }
            }
        });
        // The first load and the dialog creation both happen once each time the view is created.
        webView.loadUrl(ApiConfig.USER_CENTER_URL);
        initPopupDialog();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAMERA://相机返回
                // A cancelled capture stops here. The camera wrote to the file named by tempName,
                // which launchCamera saved. The 500x500 crop goes to a new file named after the
                // current millis.
                if (resultCode != Activity.RESULT_OK) break;
                String tempName = SettingsStore.getString("tempName");
                File output = new File(AppPrefs.getStoragePath(),
                        System.currentTimeMillis() + ".jpg");
                // imageUri now points at the crop output, which the REQUEST_CROP branch uploads.
                imageUri = Uri.fromFile(output);
                startCrop(Uri.fromFile(new File(AppPrefs.getStoragePath(), tempName)),Uri.fromFile(output), 500, 500, REQUEST_CROP);
                break;
            case REQUEST_GALLERY:
                // The gallery result is handled whatever the resultCode. Without data, the saved
                // tempName is used as a path, but imageUri is replaced right after by a new output
                // file.
                if (data != null) {
                    imageUri = data.getData();
                } else {
                    tempName = SettingsStore.getString("tempName");
                    imageUri = Uri.fromFile(new File(tempName));
                }
                try {
                    output = new File(AppPrefs.getStoragePath(),
                            System.currentTimeMillis() + ".jpg");
                    imageUri = Uri.fromFile(output);
                } catch (Exception e) {
                    imageUri = data.getData();
                }
                // Crop starts only with a non-empty picked URI, so a cancelled pick with null data
                // ends here with no crop and no upload.
                if (data != null && data.getData() != null &&
                        !TextUtils.isEmpty(data.getData().toString())) {
                    startCrop(data.getData(), imageUri, 500, 500, REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                System.out.println("CROP_PICTURE: data = " + data);
                System.out.println("CROP_PICTURE: imageUri = " + imageUri);

                if (null == data) {
                    System.out.println("null data = " + data);
                }
                // Runs whatever the resultCode. uploadAvatar sends only a file that exists and is
                // non-empty, so a crop that wrote nothing leads to no upload.
                if (null != imageUri) uploadAvatar(imageUri);
                break;
            case 10:
                // Only one pending callback is answered: the newer one gets the parsed Uri array,
                // the legacy one a single Uri or null. Each is set to null after use so it is
                // never answered twice.
                if (null != filePathCallback) {//如果有则说明是5.0以上返回
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    }
                    filePathCallback = null;
                } else if (null != filePathCallbackLegacy) {
                    filePathCallbackLegacy.onReceiveValue(  null == data ? null : data.getData());
                    filePathCallbackLegacy = null;
                }
                break;
            default:
                break;
        }

        // The base class sees the result after this fragment has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }



    private void uploadAvatar(Uri uri){
        try {
            // The Uri string is parsed into a java.net.URI to build the File; a malformed string
            // lands in the URISyntaxException catch and nothing is uploaded.
            File fileMiss = new File(new URI(uri.toString()));
            if(fileMiss.exists() && fileMiss.length()>0) {
                if(null!=imageUploader) {
                    ArrayList<String> paths = new ArrayList<>();
                    // One path is sent; images goes to the uploader and is compared with paths if
                    // the upload fails.
                    paths.add(fileMiss.getPath());
                    final ArrayList<File> images = new ArrayList<>();
                    imageUploader.uploadImages(paths, new RemoteCallbacks.RemoteResultListener() {

                        @Override
                        public void onRemoteResultSuccess(Object result) {
                            handleUploadResult((ImageModelEntity) result);
                        }

                        @Override
                        public void onRemoteResultFail(Object e) {
                            handleUploadError((java.lang.Error) e);
                        }

                        public void handleUploadResult(ImageModelEntity imageModelEntity) {
                            // Success needs response code "000" and at least one result; only the
                            // first image's fileUrl is sent to the profile API.
                            if (imageModelEntity.response_code.equals("000") && imageModelEntity.result != null && imageModelEntity.result.size() > 0) {
                                ImageModelEntity.ImageModel imageModel = imageModelEntity.result.get(0);
                                if (imageModel != null) {
                                        ApiClient2.UserApi.updateFaceImage(imageModel.fileUrl, new ApiClient2.Callback2() {
                                            @Override
                                            public void onResponse(ApiResponse response) {
                                                AppLogger2.log(className, JSON.toJSONString(response));
                                                // On success the web view reloads so the page shows
                                                // the new avatar. Otherwise the server message is
                                                // shown, or a generic avatar-change failure when
                                                // that message is empty.
                                                if(response.isSuccess() && response.info.code==200){
                                                    ToastUtils.show("修改成功,刷新中...");
                                                    webView.reload();
                                                }else{
                                                    if(!TextUtils.isEmpty(response.info.message)){
                                                        ToastUtils.show(response.info.message);
                                                    }else {
                                                        ToastUtils.show("头像修改失败");
                                                    }
                                                }
                                            }
                                        });

                                }
                            } else {
                                ToastUtils.show("文件上传失败");
                            }
                        }

                        public void handleUploadError(java.lang.Error error) {
                            // A size mismatch between images and paths, which has one entry, is
                            // reported as an image that could not be compressed. Equal sizes are
                            // reported as a failed upload.
                            if (images.size() != paths.size()) {
                                Toast.makeText(MyApp.getAppContext(), "选择图片中有无法压缩的图片，请重新选择", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MyApp.getAppContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }, images);
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出选择图片
     */
    public void showPhotoPickerDialog(boolean dstStatus) {
        // true fills the shared dialog for photo source: an enabled top row to take a photo, a
        // center row to pick from the album, a bottom row to cancel, and the upload tag. false
        // only dismisses.
        if (dstStatus) {
            TextView bottomTextView = popupDialog.getBottom();
            TextView topTextView = popupDialog.getTop();
            TextView centerTextView = popupDialog.getCenter();
            topTextView.setEnabled(true);
            topTextView.setText("拍照");
            topTextView.setTextColor(0xFF0076FF);
            centerTextView.setText("从相册选择");
            centerTextView.setTextColor(0xFF0076FF);
            bottomTextView.setText("取消");
            bottomTextView.setTextColor(0xFF0076FF);
            popupDialog.setTag(TAG_UPLOAD_FILE);
            popupDialog.show();
        } else {
            popupDialog.dismiss();
        }
    }


    public void showLogoutDialog(boolean dstStatus) {
        // true turns the dialog into a logout confirmation: a disabled top row holds the warning
        // in smaller text and the center confirm is red. false dismisses after a null check, so it
        // can run before initPopupDialog or from onDestroyView.
        if (dstStatus) {
            TextView bottomTextView = popupDialog.getBottom();
            TextView topTextView = popupDialog.getTop();
            TextView centerTextView = popupDialog.getCenter();
            popupDialog.setTag(TAG_LOGOUT);
            topTextView.setEnabled(false);
            topTextView.setTextSize(13);
            topTextView.setText("退出后将无法使用收藏、分享、评论等功能");
            centerTextView.setText("仍要退出");
            centerTextView.setTextColor(getResources().getColor(R.color.color_red));
            bottomTextView.setText("取消");
            bottomTextView.setTextColor(0xFF0076FF);
            popupDialog.show();
        } else {
            if (null != popupDialog)
                popupDialog.dismiss();
        }
    }

    private void initPopupDialog() {
        try {
            // Only the first call creates the dialog; later calls keep the existing dialog and its
            // listener.
            if (popupDialog == null) {
                popupDialog = new BottomPopupDialog(getActivity());
                popupDialog.setOnClickListener(popupClickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls reach the web view only once it exists.
        if(webView!=null) webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView!=null) webView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(webView!=null) webView.onStop();

    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed before the dialogs close and before the base class tears the
        // view down.
        if(webView!=null) webView.destroy();
        showLogoutDialog(false);
        showPhotoPickerDialog(false);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,UserAccountFragment.class);
		switch (v.getId()) {
            case R.id.heade_left_img:
                getActivity().onBackPressed();
                break;

            case R.id.heade_right_img:
                ((UserActivity)getActivity()).showPage(UserActivity.SingType.SETTING,null);
                break;

            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void dismissProgress() {

    }

    @Override
    public Context getContext2() {
        // Gives BaseView2 callers the fragment's context.
        return getContext();
    }

    public void onRetry() {

    }

    @Override
    public void onGoBack() {
        // Back closes an open dialog first and only otherwise steps back in the web history.
        if(popupDialog.isShowing()){
            popupDialog.dismiss();
        } else webView.goBack();
    }

    private void launchCamera() {
        // The file name is stored in SettingsStore so onActivityResult can rebuild the capture
        // path; EXTRA_OUTPUT tells the camera to write there.
        String tempName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        SettingsStore.putString("tempName", tempName);

        imageUri = Uri.fromFile(new File(AppPrefs.getStoragePath(), tempName));

        if(null==imageUri){
            System.out.println("image uri can't be null") ;
        }


        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }


    /**
     * Asks a crop activity for a square width×height JPEG written to imageUri rather than returned
     * as data; both callers pass 500x500 and REQUEST_CROP.
     */
    public void startCrop(Uri originUri, Uri imageUri, int width, int height, int requestCode){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);// 输出图片大小
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);// 去黑边
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onUpload() {
        // Opens the photo-source dialog, which starts the avatar flow.
        showPhotoPickerDialog(true);
    }

    @Override
    public void onSign() {
        // Login starts only while the fragment is attached to an activity.
        if(getActivity()!=null){
            startActivity(LoginByPhoneActivity.createIntent(getContext()));
        }
    }

    @Override
    public void onLogout() {
        // Only asks for confirmation; the logout itself runs from the dialog's center button.
        showLogoutDialog(true);
    }

}
