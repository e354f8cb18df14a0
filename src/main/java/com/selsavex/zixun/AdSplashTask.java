/*
 * Requests one splash ad from the server as a background task, stores the first returned record as
 * JSON in preferences, then saves that ad's image to a local ad_page.jpg on a worker thread. The
 * image is copied from Fresco's disk caches when its encoded cache key is already there; otherwise
 * it is fetched and decoded through the image pipeline and re-encoded as JPEG. A written image
 * sets the application's booted flag to true and passes the file path to setAccessToken. An image
 * failure sets the flag to false. A bad response or an empty ad list also sets it to false and
 * clears the cached ad info.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.welvilio.sdk.agent.engine.external.Retrofit2Instrumentation;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.selsavex.zixun.model.AdEntity;
import com.selsavex.zixun.service.BackgroundTaskService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * execute returns as soon as the request is handed off; all later work runs in the Retrofit
 * callback and then on the downloader's thread.
 */
public class AdSplashTask implements BackgroundTaskService.Task {

    @Override
    public void execute(final Context context, Bundle data) {

        // The parameters ask for page 0 with page size 1, so only one ad record is expected back.
        Call<AdEntity> adCall =ApiClient.getApi().startQuavavoAd(buildAdParams());
        Callback<AdEntity> callback=new Callback<AdEntity>() {
            @Override
            public void onResponse(Call<AdEntity> call, Response<AdEntity> response) {

                // A failed HTTP response drops any ad saved by an earlier run, so no ad is kept
                // whose image was not refreshed.
                if (response==null||!response.isSuccessful()){
                    AppPrefs.clearAdInfo();//如果请求不成功，清除AdEntity对象的缓存
                    MyApp.getInstance().setBooted(false);
                    return;
                }

                AdEntity adEntity = response.body();
                // The body must report status "success" and carry at least one record; only the
                // first record is used.
                if (adEntity != null && adEntity.getStatus().equals("success") && adEntity.getRecords() != null && adEntity.getRecords().size() > 0) {
                    AdEntity.AdItem adItem = adEntity.getRecords().get(0);
                    // The ad JSON is saved before the image download starts, so preferences can
                    // hold the ad while its image is still being written.
                    saveAdItem(context, adItem);
                    // A fresh single-thread executor is made per response; calling shutdown right
                    // after submit still lets the queued download run, then ends the thread.
                    ExecutorService adExecutor = Executors.newSingleThreadExecutor();
                    adExecutor.submit(new AdImageDownloader(context, adItem.getImageUrl(), new AdImageDownloader.DownloadCallback() {

                        @Override
                        public void onSuccess(String imagePath) {
                            // The booted flag becomes true only after the image file exists; the
                            // file path is what gets passed to setAccessToken.
                            MyApp.getInstance().setBooted(true);
                            MyApp.getInstance().setAccessToken(imagePath);
                        }

                        @Override
                        public void onFailure2() {
                            MyApp.getInstance().setBooted(false);
                        }
                    }));
                    adExecutor.shutdown();
                } else {
                    AppPrefs.clearAdInfo();
                    MyApp.getInstance().setBooted(false);
                }
            }

            // On a network failure neither the saved ad nor the booted flag is changed.
            @Override
            public void onFailure(Call<AdEntity> call, Throwable t) {
            }

        };
        if (!(adCall instanceof Call)) {
            adCall.enqueue(callback);
        } else {
            Retrofit2Instrumentation.enqueue((Call) adCall, callback);
        }

    }

    private void saveAdItem(Context context, AdEntity.AdItem adItem) {
        AppPrefs.saveAdJson(context, JsonParser.gson().toJson(adItem));
    }

    /**
     * Builds the request body for the ad call; the channel comes from preferences, and the app
     * version is the fixed string below rather than one read from the package.
     */
    private HashMap<String, Object> buildAdParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", 0);
        params.put("page_size", 1);
        params.put("channel_code", AppPrefs.getChannel(true));
        params.put("app_version", "3.8.7");
        params.put("platform", "Android");

        return params;
    }

    static class AdImageDownloader implements Runnable {

        /**
         * Resolved once when the class loads: the external "image" files directory, or an "image"
         * folder under the internal files directory when external storage gives null.
         */
        private static final String cacheDir;

        static {
            File exFile = MyApp.getAppContext().getExternalFilesDir("image");
            if (exFile == null) {
                exFile = new File(MyApp.getAppContext().getFilesDir(), "image");
            }
            cacheDir = exFile.getAbsolutePath();
        }

        private String imageUrl;
        private DownloadCallback callback;
        /**
         * Kept so the Fresco fetch can pass it as its caller context.
         */
        private Context context;


        public AdImageDownloader(Context context, String url, DownloadCallback callback) {
            this.context = context;
            this.imageUrl = url;
            this.callback = callback;
        }

        /**
         * Receives the result of a download; onSuccess gets the path of the written ad_page.jpg,
         * not the directory.
         */
        public interface DownloadCallback {
            void onSuccess(String cacheDir);

            void onFailure2();
        }

        @Override
        public void run() {
            downloadAdImage(context, imageUrl);
        }

        /**
         * mkdir creates only the last directory level, so the parent files directory must already
         * exist.
         */
        private void downloadAdImage(Context context, String imageUrl) {
            File outFileDir = new File(cacheDir);
            if (!outFileDir.exists()) {
                outFileDir.mkdir();
            }
            //从图片缓存中命中文件
            ImageRequest imageRequest = ImageRequest.fromUri(Uri.parse(imageUrl));
            // Uses the same encoded cache key factory as the pipeline, with a null caller context,
            // so an image the app loaded earlier is found on disk under this key.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);

            //先验证文件是否存在
            File imageFile = findCachedFile(cacheKey);

            //如果没有文件，主动拉取
            if (imageFile == null) {
                // Cache miss: the image is downloaded and decoded, and the callback fires later
                // from the subscriber.
                fetchImageToFile(Uri.parse(imageUrl), "ad_page", context);

            } else {
                // Cache hit: the cached bytes are copied as they are, with no decode.
                copyCachedImage(imageFile, outFileDir, "ad_page");

            }
        }

        /**
         * 判断文件时候是否存在
         */
        private File findCachedFile(CacheKey cacheKey) {
            // The main disk cache is checked before the small-image cache; null is returned for a
            // null key or when neither cache holds it. The casts expect both caches to hand back
            // file-backed resources.
            if (cacheKey != null) {
                if(ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                    FileBinaryResource binaryResource = (FileBinaryResource) ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                    return binaryResource.getFile();
                    //验证磁盘缓存
                }else if(ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                    FileBinaryResource binaryResource = (FileBinaryResource) ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
                    return binaryResource.getFile();
                    //验证小文件磁盘缓存
                }
            }
            return null;
        }

        /**
         * Copies the whole cached file, from offset 0 to its size, into outFileDir/fileName.jpg,
         * overwriting an earlier copy. The callback is called from the finally block, so it runs
         * after both success and an IOException; the copied flag picks which method is called.
         */
        private boolean copyCachedImage(File imageFile, File outFileDir, String fileName) {
            //输出缓存文件
            FileChannel fileChannel = null;
            FileChannel outChannel = null;
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            File outFile = null;
            boolean copied = false;
            try {
                fileInputStream = new FileInputStream(imageFile);
                fileChannel = fileInputStream.getChannel();
                // outFile is assigned inside this expression so the finally block can report its
                // path.
                fileOutputStream = new FileOutputStream(outFile = new File(outFileDir, fileName +".jpg"));
                outChannel = fileOutputStream.getChannel();
                fileChannel.transferTo(0, fileChannel.size(), outChannel);
                copied = true;
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }

                    if (fileChannel != null) {
                        fileChannel.close();
                    }

                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }

                    if (outChannel != null) {
                        outChannel.close();
                    }
                    // copied is set only after transferTo returns, so a failure while opening or
                    // transferring ends in onFailure2.
                    if (!copied) {
                        callback.onFailure2();
                    } else {
                        callback.onSuccess(outFile.getPath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        /**
         * Fetches and decodes the image with progressive rendering enabled. CallerThreadExecutor
         * runs the subscriber on whichever thread the pipeline delivers results on, so the file
         * write happens there rather than on the downloader thread.
         */
        private void fetchImageToFile(Uri uri, String identifier, Context context) {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).
                    setProgressiveRenderingEnabled(true).build();
            final DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                // Because this constant is true, the assertion check below never throws.
                private static final boolean assertionsOff = true;

                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    // A null bitmap counts as a failure and nothing is written.
                    if (bitmap == null) {
                        callback.onFailure2();
                        return;
                    }
                    File outFileDir = new File(cacheDir);
                    if (!outFileDir.exists()) {
                        outFileDir.mkdir();
                    }
                    File outFile = new File(outFileDir, identifier + ".jpg");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(outFile);
                        if (!assertionsOff && bitmap == null) {
                            throw new AssertionError();
                        }
                        // The bitmap is written inside the callback because the subscriber
                        // releases its image reference once this method returns; quality 100 is
                        // the JPEG maximum.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        // The explicit close lets onSuccess see a complete file; the second close
                        // in finally has no further effect on an already closed stream.
                        out.close();

                        callback.onSuccess(outFile.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onFailure2();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // A failed fetch or decode is reported through the same onFailure2 path used
                    // for write errors.
                    callback.onFailure2();
                }
            }, CallerThreadExecutor.getInstance());
        }

    }
}
