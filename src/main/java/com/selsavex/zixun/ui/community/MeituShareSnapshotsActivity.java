/*
 * Builds a share card from intent extras, renders it to a JPEG in a cache folder, and returns the
 * file path to the caller. The setup hook reads the extras, fills the image, title and info views,
 * and picks one of two layouts from the "isSingerImg" flag. When the "code" extra is present it
 * draws a QR bitmap into the card. A delayed callback then draws snapView into a bitmap and saves
 * it. It puts the path in the result and finishes. The activity has no interaction of its own: it
 * opens, captures once and closes.
 */
package com.selsavex.zixun.ui.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.google.zxing.common.BitMatrix;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.FileUtils;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class MeituShareSnapshotsActivity extends BaseActivity {
    View snapView;
    JiaSimpleDraweeView imageView;
    TextView infoText;
    TextView designerNameText;
    TextView titleText4;
    ImageView qrCodeView;
    /**
     * Stays empty until a snapshot file has been written; saveSnapshot checks it so the capture,
     * result and finish happen at most once.
     */
    String imagePath;
    String url;
    String styleInfo;
    String title;
    String authorName;
    String qrCodeContent;
    boolean singerImg;

    @Override
    public void initGestureDetector() {
        showLoadingDialog();
        url = getIntent().getStringExtra("url");
        styleInfo = getIntent().getStringExtra("styleInfo");
        title = getIntent().getStringExtra("title");
        authorName = getIntent().getStringExtra("name");
        qrCodeContent = getIntent().getStringExtra("code");
        // Defaults to true when the caller did not set the extra, so the info-text layout is the
        // default.
        singerImg = getIntent().getBooleanExtra("isSingerImg", true);

        snapView = findViewById(R.id.snap_view);
        imageView = findViewById(R.id.img_show);
        infoText = findViewById(R.id.txt_info);
        designerNameText = findViewById(R.id.txt_designer_name);
        titleText4 = findViewById(R.id.txt_title);
        qrCodeView = findViewById(R.id.img_code);
        imageView.setImageUrl(url);
        infoText.setText(styleInfo);
        titleText4.setText(title);
        // The two branches style the same title view differently and show either the style info or
        // the designer line, never both; only the true branch also moves the QR view down by a 35
        // dp top margin.
        if (singerImg) {
            infoText.setVisibility(View.VISIBLE);
            designerNameText.setVisibility(View.GONE);
            titleText4.setTextColor(Color.parseColor("#333333"));
            titleText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titleText4.setTypeface(titleText4.getTypeface(), Typeface.NORMAL);
            ConstraintLayout.LayoutParams qrCodeParams = (ConstraintLayout.LayoutParams)qrCodeView.getLayoutParams();
            qrCodeParams.setMargins(0, DensityUtils.dpToPx(35f), 0, 0);
            qrCodeView.setLayoutParams(qrCodeParams);
        } else {
            titleText4.setTextColor(Color.parseColor("#999999"));
            titleText4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleText4.setTypeface(titleText4.getTypeface(), Typeface.BOLD);
            infoText.setVisibility(View.GONE);
            designerNameText.setVisibility(View.VISIBLE);
            // With no author name the designer line keeps whatever text the layout gives it,
            // rather than showing the fixed label with a missing name.
            if (authorName != null) {
                designerNameText.setText("和你分享灵感集：by " + authorName);
            }
        }
        // An empty or missing code leaves the QR view untouched; if encoding fails, createQrCode
        // returns null and the view is given a null bitmap.
        if (!TextUtils.isEmpty(qrCodeContent)) {
            Bitmap bitmap = createQrCode(qrCodeContent, DensityUtils.dpToPx(78f));
            qrCodeView.setImageBitmap(bitmap);
        }

        // capture the snapshot once the views have been laid out
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveSnapshot();
            }
        }, 300);
    }

    /**
     * Encodes the text as a square QR matrix whose side is the given pixel count, then copies it
     * cell by cell into an ARGB pixel array and wraps that in a bitmap.
     */
    public Bitmap createQrCode(String url, int IMAGE_HALFWIDTH){
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H gives the highest error correction, and MARGIN 1 keeps a one-module quiet
            // zone around the code.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, IMAGE_HALFWIDTH, IMAGE_HALFWIDTH, hints);
            int[] pixels = new int[IMAGE_HALFWIDTH * IMAGE_HALFWIDTH];
            int x = 0;

            // x walks the rows and i walks the columns, filling the array in row-major order; with
            // a side of 3, row 1, column 2 lands at index 1 * 3 + 2 = 5.
            while (true) {
                if (x >= IMAGE_HALFWIDTH) {
                    Bitmap bitmap = Bitmap.createBitmap(IMAGE_HALFWIDTH, IMAGE_HALFWIDTH, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(pixels, 0, IMAGE_HALFWIDTH, 0, 0, IMAGE_HALFWIDTH, IMAGE_HALFWIDTH);
                    return bitmap;
                }

                for (int i = 0; i < IMAGE_HALFWIDTH; i++) {
                    if (matrix.get(i, x)) {
                        pixels[x * IMAGE_HALFWIDTH + i] = 0xff000000;
                    } else {
                        // -1 is 0xFFFFFFFF, opaque white, as the counterpart to the opaque black
                        // used for set modules.
                        pixels[x * IMAGE_HALFWIDTH + i] = -1;
                    }
                }

                x++;
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The extra keys written here must match the ones initGestureDetector reads back.
     */
    public static Intent newIntent(Context context, String url, String styleInfo, String name, String title, String qrCodeContent, boolean isSingerImg) {
        Intent intent = new Intent(context, MeituShareSnapshotsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("styleInfo", styleInfo);
        intent.putExtra("name", name);
        intent.putExtra("title", title);
        intent.putExtra("code", qrCodeContent);
        intent.putExtra("isSingerImg", isSingerImg);
        return intent;
    }

    private void saveSnapshot() {
        if (TextUtils.isEmpty(imagePath)) {
            // Bitmap.createBitmap throws if either dimension is zero, so this relies on snapView
            // already having been laid out.
            Bitmap bitmap = Bitmap.createBitmap(snapView.getWidth(), snapView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Re-applies the view's current bounds so draw renders it at its laid-out size into
            // the canvas.
            snapView.layout(snapView.getLeft(), snapView.getTop(), snapView.getRight(), snapView.getBottom());
            snapView.draw(canvas);
            try {
                File dir = FileUtils.getCacheSubDirectory("temp");
                File file = FileUtils.saveBitmapAsJpeg(dir, bitmap, 200);
                imagePath = file.getAbsolutePath();
                Intent data = new Intent();
                data.putExtra("path", imagePath);
                // The caller receives the saved file's absolute path under "path", together with
                // RESULT_OK.
                setResult(Activity.RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.shape_alpha_action_in, R.anim.shape_alpha_action_out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_meitu_share_snapshots;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}
