package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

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
        shoot.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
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
