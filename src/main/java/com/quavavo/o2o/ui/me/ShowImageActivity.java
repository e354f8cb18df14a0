package com.quavavo.o2o.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selsavex.image.ImageLoader;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.util2.ProgressDialog2;
import com.quavavo.o2o.util2.ScreenInfo;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the image from the "url" extra full screen. Any tap on the root, the view or the photo
 * closes it.
 */
public class ShowImageActivity extends HeadActivity {

    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_image);
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {

        findViewById(R.id.rootView).setOnClickListener(new ShowImageActivity$1(this));// 点击退出
        PhotoView imageView = (PhotoView) findViewById(R.id.itemImageView);
        // Target decode size is the screen width minus 15 px, used for both sides. For example,
        // 1080 gives 1065 × 1065.
        int imageWidth = ScreenInfo.getInstance().screenWidth - 15;
        // Taps on the drawn photo arrive through this listener rather than onClick, so it closes
        // the screen too.
        imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(new ShowImageActivity$3(this));
        // A missing or empty url gives a toast and no loading dialog. The screen stays open until
        // tapped.
        if (TextUtils.isEmpty(url)) {
            Toaster.show("加载失败");
        } else {
            ProgressDialog2 dialog = new ProgressDialog2(this);
            dialog.show();
            // ShowImageActivity$4 dismisses the dialog on both outcomes and toasts a failure.
            ImageLoader.displayWithOptions(this, url, imageView, 0, 0, imageWidth, imageWidth,
                    new ShowImageActivity$4(this, dialog));
        }
    }

}
