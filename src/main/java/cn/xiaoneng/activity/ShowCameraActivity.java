package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/** The function grid's "拍照": takes a photo with the camera app and sends it in the current chat. */
public class ShowCameraActivity extends Activity {
    private static final int SHOOT = 2;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "camera_" + System.currentTimeMillis() + ".jpg");
        Intent shoot = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // from N on a file: address handed to another app is refused: the camera writes through the FileProvider
            output = FileProvider.getUriForFile(this, getPackageName() + ".provider", photo);
            shoot.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            output = Uri.fromFile(photo);
        }
        shoot.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(shoot, SHOOT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && photo.length() > 0) {
            ShowAlbumActivity.sendPicture(this, photo.getPath());
        }
        finish();
    }
}
