/*
 * Shares a webpage or an image to a WeChat chat or to the timeline. A caller sets the public
 * fields and then calls loadThumbnailAndSend. That method picks a thumbnail from the first source
 * that is present: the thumbnail bitmap, then an existing local file, then a remote URL. If none
 * is set or decoding fails, it uses the defaultResId resource. sendToWeChat then builds a webpage
 * message when targetUrl is non-empty and an image message otherwise. It attaches the PNG
 * thumbnail and sends the request through the IWXAPI, which is registered with
 * ShareConst.WX_APP_ID in the constructor.
 */
package com.selsavex.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selsavex.share.image.ImageLoader;
import com.selsavex.share.core.ShareConst;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class WeChatShare {
    private static final String TAG = WeChatShare.class.getSimpleName();
    private Context context;
    public int defaultResId;
    private IWXAPI api;

    public String title;
    public String targetUrl;
    public String description;
    public String imagePath;
    public String imageUrl;
    public Bitmap thumbnail;

    /**
     * The app ID is registered once here, before any request is sent through api.
     */
    public WeChatShare(Context context, int defaultResId) {
        this.context = context;
        this.defaultResId = defaultResId;
        api = WXAPIFactory.createWXAPI(this.context, ShareConst.WX_APP_ID);
        api.registerApp(ShareConst.WX_APP_ID);
    }

    /**
     * timeline true targets the timeline scene, false the chat scene. The URL branch returns early
     * and sends later from the download callback, so the send may happen after this method
     * returns.
     */
    public final void loadThumbnailAndSend(final boolean timeline) {
        try {
            try {
                Bitmap bitmap = null;
                if(thumbnail != null) {
                    // createScaledBitmap forces exactly 90x90 without keeping the aspect ratio; a
                    // 180x90 thumbnail comes out stretched to 90x90.
                    bitmap = Bitmap.createScaledBitmap(thumbnail, 90, 90, true);
                } else if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                    // The full-size decode is recycled right after scaling, so only the 90x90 copy
                    // stays in memory.
                    Bitmap bitmap1 = NBSBitmapFactoryInstrumentation.decodeFile(imagePath);
                    bitmap = Bitmap.createScaledBitmap(bitmap1, 90, 90, true);
                    bitmap1.recycle();
                } else if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader loader = new ImageLoader();
                    // Runs on the main thread after the background download. The result is kept in
                    // thumbnail, but a copy is sent, because sendToWeChat's PNG encoding recycles
                    // the bitmap it is given. A null result makes sendToWeChat fall back to the
                    // default resource.
                    loader.load(imageUrl, 90, new ImageLoader.OnBitmapLoadedListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            thumbnail = bitmap;
                            sendToWeChat(timeline, bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
                        }
                    });
                    return;
                }

                if(bitmap == null) {
                    // Reached when no image source is set. The throw routes control into the catch
                    // below, which sends the default resource.
                    throw new Exception("use default resource");
                }

                sendToWeChat(timeline, bitmap);
            }catch (Throwable tr) {
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), defaultResId);
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
                bitmap.recycle();
                sendToWeChat(timeline, thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When WeChat is not installed, shows a toast and sends nothing. When sendReq fails, shows a
     * toast. Other exceptions are only printed.
     */
    public final void sendToWeChat(boolean timeline, Bitmap bitmap) {
        if(!api.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信",  Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // A null bitmap, for example from a failed download, is replaced by the default
            // resource scaled to 90x90.
            if(bitmap == null) {
                Bitmap source = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), defaultResId);
                bitmap = Bitmap.createScaledBitmap(source, 90, 90, true);
                source.recycle();
            }

            WXMediaMessage msg ;
            if(!TextUtils.isEmpty(targetUrl)) {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = targetUrl;
                msg = new WXMediaMessage(webPage);
            } else {
                // WXImageObject
                WXImageObject imgObj = new WXImageObject();
                // A copy is encoded because toPngBytes recycles its argument, and the original
                // bitmap is still needed for thumbData below.
                imgObj.imageData = toPngBytes(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                msg = new WXMediaMessage(imgObj);
            }

            msg.title = title;
            msg.description = description;

            // This encoding recycles bitmap, so nothing may use it after this line.
            msg.thumbData = toPngBytes(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "com.selsavex.share";
            req.message = msg;
            // 1: 朋友圈, 0: 会话
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            //判断当前版本是否支持发送到朋友圈功能，如果支持再设置发送为朋友圈。
            if(api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }

            if(!api.sendReq(req)) {
                Toast.makeText(context,  "分享失败", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap as PNG and then recycles it. It logs the size in whole KB, so 2047 bytes
     * logs as 1KB. On any failure it returns an empty array instead of throwing.
     */
    private static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if(!bitmap.isRecycled()) bitmap.recycle();
            Log.d(TAG, "shared img size: " + out.size() / 1024 + "KB.");
            return out.toByteArray();
        } catch (Throwable ignored) {
        }finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new byte[0];
    }
}
