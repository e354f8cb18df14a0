/*
 * Shares a web page or an image to WeChat chats or Moments through the Tencent OpenSDK. init must
 * be called first: it stores the Context and ShareInfo and registers the app id, and share and
 * isWXAppInstalled both use the api it creates. share picks a 90-pixel square thumbnail from the
 * ShareInfo's bitmap, its local file, its remote URL or its default resource. doShare then builds
 * the WXMediaMessage and sends it.
 */
package com.selsavex.plugin.share.vendor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.selsavex.plugin.share.ShareInfo;
import com.selsavex.plugin.share.util.ImageCompressor;
import com.selsavex.plugin.share.util.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class WeixinHelper {

    /**
     * 微信分享缩略图大小
     */
    private static final int THUMB_SIZE = 90;

    private Context mContext;
    private IWXAPI api;
    private ShareInfo mBean;

    public void init(Context context, String appId, ShareInfo bean) {
        mContext = context;
        mBean = bean;
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * @param toCircle true 分享到朋友圈
     */
    public void share(final boolean toCircle) {
        // The thumbnail source is tried in order: the in-memory bitmap, then an existing local
        // file, then a URL loaded asynchronously. If none applies, or any step throws, the default
        // resource is scaled instead. For example, with a null bitmap, an imagePath to a missing
        // file and imageUrl set, the URL branch runs.
        try {
            Bitmap bmp = null;
            try {
                if (null != mBean.bitmap) {
                    bmp = Bitmap.createScaledBitmap(mBean.bitmap, THUMB_SIZE, THUMB_SIZE, true);
                }
                else if (!TextUtils.isEmpty(mBean.imagePath) && new File(mBean.imagePath).exists()) {
                    // The full-size decode is recycled right after scaling, and only the 90x90
                    // copy is kept.
                    Bitmap temp = BitmapFactory.decodeFile(mBean.imagePath);
                    bmp = Bitmap.createScaledBitmap(temp, THUMB_SIZE, THUMB_SIZE, true);
                    temp.recycle();
                }
                else if (!TextUtils.isEmpty(mBean.imageUrl)) {
                    new ImageLoader().load(mBean.imageUrl, THUMB_SIZE, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onImageLoaded(int key, Bitmap bitmap) {
                            // The loaded bitmap is cached in the ShareInfo, so a later share takes
                            // the first branch, and doShare gets a copy. A failed load passes
                            // null, which doShare replaces with the default resource.
                            mBean.bitmap = bitmap;
                            doShare(toCircle, bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
                        }
                    });
                    // Returns without waiting, and the share happens later from the callback.
                    return;
                }
                // Reached with no bitmap when every source is empty, which sends control to the
                // default-resource fallback below.
                if (null == bmp)
                    throw new Exception("use default resource");
                doShare(toCircle, bmp);
            }
            catch (Throwable thr) {
                // 无可用图片时使用默认资源
                bmp = BitmapFactory.decodeResource(mContext.getResources(), mBean.defaultResId);
                Bitmap temp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                bmp = temp;
                doShare(toCircle, bmp);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast and stops when WeChat is not installed. A non-empty webpageUrl sends a web
     * page card; otherwise the thumbnail bitmap itself becomes the image data. Exceptions are
     * printed, not thrown.
     */
    private void doShare(boolean toCircle, Bitmap bmp) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            if (null == bmp) {
                Bitmap temp = BitmapFactory.decodeResource(mContext.getResources(), mBean.defaultResId);
                bmp = Bitmap.createScaledBitmap(temp, THUMB_SIZE, THUMB_SIZE, true);
                temp.recycle();
            }
            WXMediaMessage msg;
            if (!TextUtils.isEmpty(mBean.webpageUrl)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = mBean.webpageUrl;
                msg = new WXMediaMessage(webpage);
            }
            else {
                WXImageObject wx_img = new WXImageObject();
                wx_img.imageData = ImageCompressor.toByteArray(bmp, false);
                msg = new WXMediaMessage(wx_img);
            }

            msg.title = mBean.title;
            msg.description = mBean.description;
            // The same bitmap is encoded twice, with the flag true for the thumbnail bytes and
            // false for the image data.
            msg.thumbData = ImageCompressor.toByteArray(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "com.selsavex.share";
            req.message = msg;
            // toCircle true posts to Moments (timeline), and false posts to a chat session.
            req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // Only a false return from sendReq shows the failure toast.
            boolean flag = api.sendReq(req);
            if (!flag) {
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
