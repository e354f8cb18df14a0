/*
 * Loads gallery entries for one image set or one picture and turns each response into a list of
 * GalleryEntity objects. getTTListFromId makes a signed call through QOPENService and builds one
 * entity per element of the set's picture array. getMTListFromId issues a plain HTTP GET and
 * builds a list of at most one entity. getMTListFromId uses HttpURLConnection, which Android
 * rejects on the main thread, so it must run on a background thread.
 */
package com.quavavo.o2o.ui.imgs.TuKu.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 获取图库单张
 */
public class GalleryHttpUtil {

    /**
     * @param tags 图片Id
     * @return 返回一个效果单张
     */
    public static List<GalleryEntity> getTTListFromId(String tags) {

        // The id value is the set id, which is also the key of the set object in the response.
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("a", "pics_detail_api");
        paraMap.put("c", "piclist_new_tags");
        paraMap.put("id", tags);
        paraMap.put("m", "jia");
        QOpenResult<JSONObject> result = QOPENService.qpiEngine.callSignServiceSync("zx/v2/tuku", //
                JSON.toJSONString(paraMap), JSONObject.class, false);
        try {
            // A failed call or a missing raw response falls through to return null.
            if (result.success() && (result.rawResponse != null)) {
                JSONObject objs = JSON.parseObject(result.rawResponse);
                // If the response has no object under the id, imgObj is null and the next call
                // throws; the outer catch turns that into a null result.
                JSONObject imgObj = objs.getJSONObject(tags);

                String title = imgObj.getString("title");
                String img_num = imgObj.getString("img_num");
                String url = imgObj.getString("url");
                JSONObject extendObj = imgObj.getJSONObject("extend");

                JSONArray pictureurlsArray = extendObj.getJSONArray("pictureurls");
                List<GalleryEntity> GalleryEntitys = new ArrayList<>();
                // Each entity shares the set's page url, title and total count, takes its own
                // img_url, and gets a 1-based index, so the third element becomes index 3 of
                // img_num.
                for (int i = 0; i < pictureurlsArray.size(); i++) {
                    // This try lets a bad element skip only its own entity. A non-numeric img_num
                    // fails in every pass, so it leaves the list empty rather than null.
                    try {
                        JSONObject obj = pictureurlsArray.getJSONObject(i);
                        String imgUrl = obj.getString("url");

                        GalleryEntity galleryEntity = new GalleryEntity(0);
                        galleryEntity.setUrl(url);
                        galleryEntity.setGalleryType(IGalleryModel.GalleryType.MT);
                        galleryEntity.setId(tags);
                        galleryEntity.setIndex(i + 1);
                        galleryEntity.setTitle(title);
                        galleryEntity.setImg_url(imgUrl);
                        galleryEntity.setImg_num(Integer.valueOf(img_num));
                        GalleryEntitys.add(galleryEntity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return GalleryEntitys;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param picId mt图Id
     * @return 返回一个效果图单张
     */
    public static List<GalleryEntity> getMTListFromId(String picId) {
        // Returns null for an empty id, an empty list for a non-200 status or an IOException, and
        // a one-entity list on success.
        List<GalleryEntity> galleryEntities = null;
        if (!TextUtils.isEmpty(picId)) {
            galleryEntities = new ArrayList<>(1);
            try {
                String picUrl = "http://tuku.example/index.php?m=jia&c=shell_pic&a=api_pic&page_url=http://tuku.example/photo/picid-" + picId;
                URL url = new URL(picUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Connect and read are each capped at 5000 ms.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.addRequestProperty("User-Agent", "Android-OS/" + Build.VERSION.SDK_INT + "; QJAPP-Android/2.7.9.1");
                connection.addRequestProperty("from-app", "Y");
                connection.addRequestProperty("app-version", "android/2.7.9.1");

                int respCode = connection.getResponseCode();

                if (respCode == 200) {
                    InputStream in = connection.getInputStream();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // The finally block closes the reader and disconnects even when reading fails
                    // partway.
                    try {
                        while ((line = rd.readLine()) != null) {
                            // readLine strips line breaks, so the body is joined without them,
                            // which JSON parsing does not need.
                            response.append(line);
                        }
                    } finally {
                        rd.close();
                        connection.disconnect();
                    }
                    String reslut = response.toString();
                    Log.d("", reslut);
                    JSONObject resultObj = JSON.parseObject(reslut);
                    resultObj.getString("title");
                    // Only IOException is caught, so a body without a data object ends in an
                    // exception thrown to the caller.
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    String imgUrl = dataObj.getString("img_url");
                    String pageUrl = dataObj.getString("page_url");

                    // A single picture gets index 1 of 1, so the counter reads 1/1; title and
                    // gallery type are not set here.
                    GalleryEntity galleryEntity = new GalleryEntity(0);
                    galleryEntity.setImg_num(1);
                    galleryEntity.setIndex(1);
                    galleryEntity.setImg_url(imgUrl);
                    galleryEntity.setUrl(pageUrl);
                    galleryEntities.add(galleryEntity);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return galleryEntities;
    }

}
