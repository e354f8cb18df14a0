/*
 * Picks one of two displays in onCreate. A non-empty local file is decoded into the image view,
 * the web view is hidden, and message 100 is sent to an ImageViewerHandler. Otherwise a known
 * source address is loaded into the web view and the image view is hidden. With neither, both
 * views stay as laid out. The save target, picturePath, is worked out first, and the save, close
 * and exit buttons get their listeners in every case.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.xiaoneng.api2.ChatManager;
import uk.co.senab.photoview.PhotoViewAttacher;

import com.chat.sdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A chat picture full screen (extras "picturelocal", "picturesource", "picturetype"): the local
 * file when there is one, zoomable, else the picture's address in a web view. A long press shows
 * the save / close menu; a tap closes it or the screen.
 */
public class ShowPictureActivity extends Activity {
    public ImageView imageView;
    public View menuLayout;
    public PhotoViewAttacher attacher;
    public String picturePath;
    public long downTime;
    public long upTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_showpicture);
        imageView = (ImageView) findViewById(R.id.xn_picture_image);
        menuLayout = findViewById(R.id.xn_picture_menu);
        WebView webView = (WebView) findViewById(R.id.xn_picture_web);
        String local = getIntent().getStringExtra("picturelocal");
        String source = getIntent().getStringExtra("picturesource");
        // The folder comes from the url map's "xn_pic_user_manage_dir" entry. A null map or a
        // missing entry falls back to the app cache dir.
        String dir = ChatManager.getInstance().getUrlMap() == null ? null
                : ChatManager.getInstance().getUrlMap().get("xn_pic_user_manage_dir");
        // A configured dir is used as a bare prefix with no separator added, so it must end in
        // one. With the fallback the path is "<cacheDir>/<millis>.jpg".
        picturePath = (dir == null ? getCacheDir() + "/" : dir) + System.currentTimeMillis() + ".jpg";
        // File.length is 0 for a missing file as well as an empty one, so both fall through to the
        // source address.
        if (local != null && new File(local).length() > 0) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(local));
            imageView.setDrawingCacheEnabled(true);
            webView.setVisibility(View.GONE);
            new ImageViewerHandler(this).sendEmptyMessage(100);
        } else if (source != null && !"unknown".equals(source)) {
            imageView.setVisibility(View.GONE);
            webView.setWebViewClient(new InPageWebViewClient(this));
            webView.loadUrl(source);
        }
        findViewById(R.id.xn_picture_save).setOnClickListener(new SavePictureClickListener(this));
        findViewById(R.id.xn_picture_close).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.xn_picture_exit).setOnClickListener(new ExitClickListener(this));
    }

    /** Writes the picture as a JPEG to path. */
    public static void savePicture(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        // Creates any missing parent folders before writing; the mkdirs result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
