/*
 * Shares a web link or an image to a WeChat chat or the timeline. The caller fills the public
 * fields, then calls share(boolean), which picks a thumbnail from the in-memory bitmap, a file on
 * disk, a downloaded URL or the default resource, in that order, and scales it to 90x90.
 * share(boolean, Bitmap) checks that WeChat is installed, builds the message and sends it;
 * bmpToByteArray turns bitmaps into PNG bytes for the message.
 */
package com.selsavex.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selsavex.share.core.DownloadUtil;
import com.selsavex.share.core.ShareConst;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 分享到微信
 */
public class WXShare {

    private IWXAPI api;
    private Context mContext;
    /**
     * Set by the caller before share; bitmap is also overwritten with the downloaded image.
     */
    public String title, description, target, imageUrl, diskPath;
    public Bitmap bitmap;
    /**
     * Drawable used whenever no other thumbnail can be made.
     */
    public int resId;
    private static final String TAG = WXShare.class.getSimpleName();

    public WXShare(Context context, int defaultRes) {
        this.mContext = context;
        this.resId = defaultRes;
        // Registers the app id with the created API before any send.
        api = WXAPIFactory.createWXAPI(mContext, ShareConst.WX_APP_ID);
        api.registerApp(ShareConst.WX_APP_ID);
    }

    public void share(final boolean isTimeline) {
        try {
            Bitmap thumbBmp = null;
            try {
                if (bitmap != null) {
                    // Scales to 90x90 with filtering; the source bitmap is left as it is.
                    thumbBmp = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
                } else if (!TextUtils.isEmpty(diskPath) && new File(diskPath).exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(diskPath);
                    thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 90, true);
                    // The full-size decode is recycled once the scaled copy exists.
                    bmp.recycle();
                } else if (!TextUtils.isEmpty(imageUrl)) {
                    // The download is asynchronous, so this call returns and the listener finishes
                    // the share; a null result goes on as null and the second share method falls
                    // back to the default resource.
                    DownloadUtil download = new DownloadUtil();
                    download.download(imageUrl, 90, new DownloadUtil.OnDownloadedListener() {
                        @Override
                        public void onDownloaded(int statusCode, Bitmap b) {
                            bitmap = b;
                            share(isTimeline, b == null ? null : b.copy(Bitmap.Config.ARGB_8888, false));
                        }
                    });
                    return;
                }
                // With no source at all, throwing routes to the catch below; a failed decode,
                // where createScaledBitmap gets null, lands there too.
                if (thumbBmp == null) {
                    throw new Exception("use default resource");
                }
                share(isTimeline, thumbBmp);
            } catch (Throwable ignore) {
                Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resId);
                thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 90, true);
                bmp.recycle();
                share(isTimeline, thumbBmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share(final boolean isTimeline, Bitmap thumbBmp) {
        // Checked before building anything; with WeChat missing, a toast is shown and nothing is
        // sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            if (thumbBmp == null) {
                Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resId);
                thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 90, true);
                bmp.recycle();
            }
            WXMediaMessage msg;
            // A non-empty target makes a webpage message; otherwise the 90x90 thumbnail itself
            // becomes the shared image.
            if (!TextUtils.isEmpty(target)) {
                WXWebpageObject obj = new WXWebpageObject();
                obj.webpageUrl = target;
                msg = new WXMediaMessage(obj);
            } else {
                WXImageObject wio = new WXImageObject();
                // Not recycled here because the same bitmap is compressed again for thumbData;
                // swapping these two steps would compress a recycled bitmap.
                wio.imageData = bmpToByteArray(thumbBmp, false);
                msg = new WXMediaMessage(wio);
            }
            msg.title = title;
            msg.description = description;
            msg.thumbData = bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "com.selsavex.share";
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // Without support for the SDK's API check, the timeline is swapped for a chat session.
            if (!api.isWXAppSupportAPI()) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }
            boolean res = api.sendReq(req);
            // sendReq returning false shows a failure toast; it does not report what the user
            // later does in WeChat.
            if (!res) {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses to PNG, where the quality value of 100 is ignored, optionally recycles the
     * bitmap, and returns the bytes; any throwable yields an empty array, and the stream is closed
     * in finally.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            if (needRecycle && !bmp.isRecycled()) {
                bmp.recycle();
            }
            Log.d(TAG, "shared img size: " + output.size() / 1024 + "KB.");
            return output.toByteArray();
        } catch (Throwable t) {
            return new byte[0];
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
