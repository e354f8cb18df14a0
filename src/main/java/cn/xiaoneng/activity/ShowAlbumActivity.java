/*
 * Has no layout of its own. onCreate opens the system image picker; onActivityResult turns the
 * picked address into a file path and sends it, then finishes in every case. copy tries three
 * sources in turn: the path of a file address, the media store's DATA column if that file exists,
 * and otherwise a byte copy into the cache dir. sendPicture is shared with ShowCameraActivity.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.xiaoneng.api2.ChatSessionManager;
import cn.xiaoneng.chat2.ChatController;
import cn.xiaoneng.client.PictureInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The function grid's "图片": picks a picture from the album and sends it in the current chat. */
public class ShowAlbumActivity extends Activity {
    /**
     * The only request this screen starts, so onActivityResult does not check the code.
     */
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        startActivityForResult(pick, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            sendPicture(this, copy(data.getData()));
        }
        // Finishes on cancel or failure too, so the screen never stays open empty.
        finish();
    }

    /** The picked picture as a file of the chat (content: addresses are copied first). */
    private String copy(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            // The DATA path is used only when it is non-null and the file exists. Otherwise the
            // bytes are copied below.
            if (c != null && c.moveToFirst() && c.getString(0) != null && new File(c.getString(0)).exists()) {
                return c.getString(0);
            }
        } catch (Exception ignored) {
            // not a media store row: copied below
        }
        // The millisecond timestamp keeps separate picks in different cache files.
        File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // A failed open, read or write gives null, so sendPicture sends nothing.
            return null;
        }
        return file.getPath();
    }

    static void sendPicture(Activity activity, String path) {
        // A null path from copy ends here without sending.
        if (path == null || ChatController.getInstance() == null) {
            return;
        }
        PictureInfo info = new PictureInfo();
        info.path = path;
        // The picture goes to the controller's current session, not to a session chosen by this
        // screen.
        ChatSessionManager.getInstance().sendPictureMessage(ChatController.getInstance().getCurrentSessionId(), info);
    }
}
