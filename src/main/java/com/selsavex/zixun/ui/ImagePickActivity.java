/*
 * Lets the user choose up to maxCount images from the device gallery, or take a new photo, and
 * returns their file paths. initData reads the limit and starts loadImages, which queries JPEG and
 * PNG entries on an IO thread, puts a camera tile first and installs ImageAdapter on a four-column
 * grid. Taps on photo tiles maintain selectedImages in pick order, evicting the oldest pick when
 * the list is full. The camera tile leads to the permission request, then openCamera, then
 * onActivityResult, which adds the new shot as selected. The header button hands the list to
 * finishWithResult.
 */
package com.selsavex.zixun.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.BaseView2;
import com.selsavex.zixun.BaseRepositoryPresenter;
import com.selsavex.zixun.FileUtils;
import com.selsavex.zixun.FileProviderHelper;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.ApiObservable;
import com.selsavex.zixun.AppSchedulers;
import com.selsavex.zixun.ResultConsumer;
import com.selsavex.zixun.IoScheduler;
import com.selsavex.zixun.model.ImageBean;
import com.selsavex.zixun.model.ImageOpenParams;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ImagePickActivity extends BaseActivity<BaseRepositoryPresenter<RemoteCallbacks, BaseView2>>
        implements OnClickListener, BaseView2 {
    /**
     * Selection limit; it stays 1 unless the open parameters decode to another value. With 1, the
     * title is a fixed prompt and the button reads confirm.
     */
    private int maxCount = 1;
    /**
     * Created lazily on first use and kept in pick order, so index 0 is always the first to be
     * evicted; grid taps, the camera result and the adapter seed all share it.
     */
    private ArrayList<ImageBean> selectedImages;
    private RecyclerView recyclerView;
    private TextView titleText2, completeText;
    private ImageAdapter adapter;

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v,ImagePickActivity.this);
        switch (v.getId()) {
            case R.id.heade_right_text://选取完成
                finishWithResult(selectedImages);
                break;
            case R.id.left_head_btn:onBackPressed();break;
        }
        MethodInfo.onClickEventEnd();
    }

    public static Intent createIntent(Context context, String openParams) {
        Intent intent = new Intent(context, ImagePickActivity.class);
        intent.putExtra("open_params_key", openParams);
        return intent;
    }

    /**
     * Serialises the limit as JSON; callers pass this string to createIntent, and initData decodes
     * the same ImageOpenParams type back.
     */
    public static String buildOpenParams(int maxCount) {
        ImageOpenParams imageOpenParams = new ImageOpenParams();
        imageOpenParams.setMaxCount(maxCount);

        return CommonUtils.toJson(imageOpenParams);
    }

    private void updateTitle() {
        // The multi-pick title receives the current count and the limit; a list that is still null
        // before the first pick counts as 0.
        if (maxCount > 1) {
            titleText2.setText(Html.fromHtml(getString(R.string.feed_back_image_select_title,
                    selectedImages == null ? 0 : selectedImages.size(), maxCount)));
        } else {
            titleText2.setText("请选择图片");
        }

    }

    @Override
    public void initGestureDetector() {
        titleText2 = findViewById(R.id.heade_title_text);
        completeText = findViewById(R.id.heade_right_text);
        completeText.setText(R.string.complete);
        findViewById(R.id.left_head_btn).setOnClickListener(this);
        completeText.setTextColor(getResources().getColorStateList(R.color.imagepick_complete_bg));
        completeText.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycle_view);
        // Four columns match the thumbnail size ImageAdapter computes as a quarter of the screen
        // width.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //如果不是图片类型的数据，肯定不是照片
                if (!(adapter.getData().get(position) instanceof ImageBean)) return;

                if (selectedImages == null) {
                    selectedImages = new ArrayList<>();
                }
                ImageBean imageBean = (ImageBean) adapter.getData().get(position);

                View selectedView = view.findViewById(R.id.image_view1);//标记图片是否被选中
                // Type 0 marks the camera tile, which never enters selectedImages; it only starts
                // the permission flow.
                if(imageBean.getType() ==0){//点击相机按钮
                    requestCameraPermission();
                }else{
                    if (imageBean.isSelected()) {//已经选中
                        imageBean.setSelected(false);
                        selectedImages.remove(imageBean);
                        selectedView.setSelected(false);
                    } else {//未被选中
                        // Below the limit, the tapped image is appended and its check mark set.
                        if (selectedImages.size() < maxCount) {//没有超过可选数量
                            imageBean.setSelected(true);
                            selectedImages.add(imageBean);
                            selectedView.setSelected(true);
                        } else {
                            //移除第一张被选的
                            if (!selectedImages.isEmpty()) {
                                ImageBean selected = selectedImages.get(0);
                                selected.setSelected(false);
                                int preIndex = adapter.getData().indexOf(selected);//第一张被选中项的position

                                //移除第一张被选中的，并且把点击的放置到末尾
                                View preView = recyclerView.getLayoutManager().findViewByPosition(preIndex);
                                if (preView != null) preView.findViewById(R.id.image_view1).setSelected(false);
                                selectedImages.remove(selected);

                                imageBean.setSelected(true);
                                selectedImages.add(imageBean);
                                selectedView.setSelected(true);

                            }
                        }
                    }
                    updateTitle();
                    // The done button is enabled only while at least one image is picked.
                    completeText.setEnabled(selectedImages.size() > 0);
                }
            }
        });
    }

    /**
     * Counts the grants received for the current request; it is reset on each request so the
     * camera opens only after both permissions arrive.
     */
    int permissionGrantCount = 0;

    public void requestCameraPermission() {
        permissionGrantCount = 0;
        // Request code 5 pairs with camera and 4 with storage. Denials and rationale callbacks do
        // nothing, so the camera stays closed unless both are granted.
        Permissions4M.get(this).requestForce(true)
                .requestPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCodes(5,4)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int i) {
                        switch (i){
                            case 4://存储权限
                            case 5://摄像头权限
                                permissionGrantCount++;
                                //全部通过后，打开相机
                                if(permissionGrantCount == 2){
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
                }).requestPageType(0).requestPage(new ListenerWrapper.PermissionPageListener() {
            @Override
            public void pageIntent(int requestCode, final Intent intent) {
                StringBuffer stringBuffer = new StringBuffer("用户您好，我们需要使用");
                switch (requestCode) {
                    case 4:
                        stringBuffer.append("存储");
                        break;
                    case 5:
                        stringBuffer.append("相机");
                        break;
                }
                stringBuffer.append("权限" + "\n" + "请点击前往设置页面");

                new AlertDialog(ImagePickActivity.this).builder().setMsg(stringBuffer.toString())
                        .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MethodInfo.onClickEventEnter(view,ImagePickActivity.class);
                                startActivity(intent);
                                MethodInfo.onClickEventEnd();
                            }
                        }).setNegativeButton(R.string.cancel, null)
                        .setCancelable(false)
                        .show();
            }
        }).request();
    }


    /**
     * Absolute path of the file the camera app writes into; it is saved with the instance state so
     * onActivityResult still finds it if the activity is recreated while the camera is in front.
     */
    private String cameraImagePath = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraImagePath = savedInstanceState.getString("camera_image_path");
    }

    /**
     * The file is named from the current time in milliseconds; if it cannot be created, the method
     * returns without opening the camera.
     */
    private synchronized void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = FileUtils.createImageFile(String.valueOf(System.currentTimeMillis()));
        if (imageFile == null) return;
        cameraImagePath = imageFile.getAbsolutePath();

        Uri imageUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, FileProviderHelper.getProviderAuthority(this), imageFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // onActivityResult matches this request code to handle the captured photo.
        startActivityForResult(intent, 9878);
    }


    /**
     * Two view types: 1 for a gallery photo tile and 0 for the camera tile, each with its own
     * layout.
     */
    public static final class ImageAdapter extends BaseMultiItemQuickAdapter {
        private int itemSize;

        @Override
        public void convert(BaseViewHolder helper, Object item) {
            bindItem(helper,(ImageBean) item);
        }

        public ImageAdapter(List data) {
            super(data);
            addItemType(1, R.layout.image_pick_layout);
            addItemType(0, R.layout.camera_layout);
        }

        protected void bindItem(BaseViewHolder holder, ImageBean item) {
            // Computed once from the screen width divided by four, so thumbnails are requested at
            // the grid cell size.
            if (itemSize == 0) {
                itemSize = mContext.getResources().getDisplayMetrics().widthPixels / 4;
            }
            if(holder.getItemViewType() == 1) {
                JiaSimpleDraweeView imageView = (JiaSimpleDraweeView) holder.getView(com.quavavo.o2o.pro.R.id.image_view);

                imageView.setImageUrl(item.getUri(), itemSize, itemSize);
                View selectView = holder.getView(R.id.image_view1);
                selectView.setVisibility(item.getType() == 0 ? View.GONE : View.VISIBLE);
                // The mark is redrawn from the bean's flag on every bind, which keeps recycled
                // rows consistent with selectedImages.
                selectView.setSelected(item.isSelected());
            }
        }
    }


    @Override
    public void initData() {
        presenter = new BaseRepositoryPresenter<RemoteCallbacks, BaseView2>(this) {
        };
        ImageOpenParams imageOpenParams = null;
        // If the parameters do not decode, maxCount keeps its default of 1.
        if ((imageOpenParams =CommonUtils.fromJson(openParams,ImageOpenParams.class)) != null) {
            maxCount = imageOpenParams.getMaxCount();
        }
        updateTitle();
        completeText.setText(maxCount == 1 ? R.string.confirm : R.string.complete);
        loadImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with this activity's camera request code is handled.
        if(resultCode != RESULT_OK || requestCode != 9878) return;

        //执行复制保存
        addDisposable(ApiObservable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                try {
                    FileUtils.saveToAlbum(ImagePickActivity.this,cameraImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }).subscribeOn(IoScheduler.io()).subscribe());



        //数据更新
        ImageBean imageBean = new ImageBean();
        imageBean.setUri(String.format("file://%s",cameraImagePath));
        imageBean.setType(1);

        if (selectedImages == null) selectedImages = new ArrayList<>();
        imageBean.setSelected(true);
        selectedImages.add(imageBean);
        //移除最前面的照片
        while (selectedImages.size() > maxCount){
            ImageBean selected = selectedImages.get(0);
            selected.setSelected(false);
            selectedImages.remove(selected);
            int preIndex = adapter.getData().indexOf(selected);//第一张被选中项的position
            View preView = recyclerView.getLayoutManager().findViewByPosition(preIndex);
            if (preView != null) {//上一个照片取消选中
                preView.findViewById(R.id.image_view1).setSelected(false);
            }
        }
        //放在开头，camera后面
        if (adapter != null) adapter.addData(1,imageBean);
        updateTitle();
        completeText.setEnabled(selectedImages.size() > 0);

    }

    private void finishWithResult(List<ImageBean> images) {
        Intent intent = new Intent();
        if(images != null) {
            ArrayList<String> uri = new ArrayList<>();
            for (ImageBean imageBean : images) {
                //如果是file://
                if(imageBean.getUri().startsWith("file://")){
                    uri.add(imageBean.getUri().substring("file://".length()));
                }else{
                    uri.add(imageBean.getUri());
                }
            }
            intent.putExtra("urlList", uri);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadImages() {
        addDisposable(ApiObservable.fromCallable(new Callable<ArrayList<ImageBean>>() {
            @Override
            public ArrayList<ImageBean> call() throws Exception {
                ArrayList<ImageBean> returnList = new ArrayList<>();
                Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Matches either MIME type and sorts by modification date in ascending order; the
                // list is reversed below so the newest images come first.
                final Cursor c = MediaStore.Images.Media.query(
                        getContentResolver(),
                        imgUri,
                        null,
                        String.format("%s=? or %s=?", Images.Media.MIME_TYPE,Images.Media.MIME_TYPE),
                        new String[]{"image/jpeg","image/png"},
                        Images.Media.DATE_MODIFIED);

                //读取uri所在的行数据，根据自己的需求拿出该行所需要的数据即可。
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        String path = c.getString(c.getColumnIndex("_data"));

                        ImageBean imageBean = new ImageBean();
                        imageBean.setUri(String.format("file://%s",path));
                        imageBean.setType(1);
                        returnList.add(imageBean);
                    }
                    //切记Cursor需要关闭
                    c.close();
                } else if (c != null) {
                    c.close();
                }
                Collections.reverse(returnList);

                //添加相机按钮
                ImageBean imageBean = new ImageBean();
                imageBean.setType(0);
                // The camera tile is always inserted at index 0, after the reversal, so it stays
                // first.
                returnList.add(0,imageBean);
                return returnList;
            }
        }).subscribeOn(IoScheduler.io()).observeOn(AppSchedulers.mainThread()).subscribe(new ResultConsumer() {
            @Override
            public void accept(Object o) throws Exception {
                setImageAdapter((ArrayList<ImageBean>) o);
            }

            public void setImageAdapter(ArrayList<ImageBean> images) throws Exception {
                // Images that were already selected are inserted right after the camera tile, so
                // they appear at the top of the grid.
                if (selectedImages != null) images.addAll(1, selectedImages);
                adapter = new ImageAdapter(images);

                recyclerView.setAdapter(adapter);
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pick;
    }

}
