/*
 * Lets the user crop a photo passed by file path and returns the cropped image path to the caller.
 * initData() loads the file into the clip view and sets a scale from the image's aspect ratio once
 * the image is decoded. The confirm button clips on the UI thread, then a worker thread compresses
 * the bitmap to JPEG and writes it to a new file. The worker then messages handler, which closes
 * the loading dialog and finishes with RESULT_OK and the "clip_path" extra. clipPath is written on
 * the worker thread and read back by handler.
 */
package com.selsavex.zixun.ui.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.FileUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.widget.JiaClipDraweeView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IdentityCardPhotoCropActivity extends BaseActivity {

    public static Intent createIntent(Context context, String imgPath) {
        Intent intent = new Intent(context, IdentityCardPhotoCropActivity.class);
        intent.putExtra("extra_image_path", imgPath);
        return intent;
    }

    @BindView(R.id.cover_image)
    JiaClipDraweeView mCoverImage;
    private String imagePath;
    /**
     * Stays 1 if the decoded image reports a zero width or height, and that value is still posted
     * to the view.
     */
    private float scale = 1;
    /**
     * Set only when an output file exists; handler finishes the activity only if it is non-empty.
     */
    private String clipPath;

    @Override
    public void initGestureDetector() {
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, IdentityCardPhotoCropActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });
        setRightText(getString(R.string.confirm));
        setRightTextColor(R.color.color_text_black);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, IdentityCardPhotoCropActivity.class);
                cropAndSave();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void initData() {
        imagePath = getIntent().getStringExtra("extra_image_path");
        if (!TextUtils.isEmpty(imagePath)) {
            mCoverImage.setImageUrl("file://" + imagePath, null, new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String s, ImageInfo imageInfo, Animatable animatable) {
                    // Landscape or square images use width/height, e.g. 1000x500 gives 2.0.
                    // Portrait images use height/width*360/334, e.g. 500x1000 gives 2*360/334 ≈
                    // 2.156.
                    if (imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {
                        if (imageInfo.getWidth() >= imageInfo.getHeight()) {
                            scale = ((float) imageInfo.getWidth()) / imageInfo.getHeight();
                        } else {
                            scale = (float)(imageInfo.getHeight()) / imageInfo.getWidth() * 360 / 334;
                        }
                    }
                    // The scale is applied through the view's message queue, after this callback
                    // returns, rather than directly from inside it.
                    mCoverImage.post(new Runnable() {
                        @Override
                        public void run() {
                            mCoverImage.setScale(scale);
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_identity_card_crop;
    }

    private void cropAndSave() {
        showLoadingDialog();
        // clip() runs on the UI thread before the worker starts; only compression and file I/O
        // happen on the worker.
        final Bitmap clipped = mCoverImage.clip();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 压缩
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int quality = 100;
                clipped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Integer division counts whole MiB, so the loop runs only while the output is 11
                // MiB or more, e.g. 10.9 MiB counts as 10 and passes. Each pass drops the quality
                // by 10 from 100.
                while (out.toByteArray().length / (1024 * 1024) > 10) {
                    out.reset();
                    quality -= 10;
                    clipped.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
                File file = FileUtils.createImageFile(String.valueOf(System.currentTimeMillis()));
                if (file != null && file.exists()) {
                    // clipPath is set before writing, so a write that throws still returns this
                    // path to the caller.
                    clipPath = file.getAbsolutePath();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        fos.write(out.toByteArray());
                        fos.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Recycling happens in finally, so the bitmap is released whether or not
                        // the write succeeded, but only on this branch where a file exists.
                        if (!clipped.isRecycled()) {
                            clipped.recycle();
                        }
                    }
                }
                // Sent even when no file was created, so the loading dialog is always dismissed.
                // In that case clipPath stays empty and the activity remains open.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            if (!TextUtils.isEmpty(clipPath)) {
                Intent intent = new Intent();
                intent.putExtra("clip_path", clipPath);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
}
