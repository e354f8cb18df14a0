/*
 * Holds the pictures of a browsing session and toggles the favourite flag of one of them through
 * the tuku service. toggleFavorite reads the entity's current flag to choose a remove or a save
 * request and records an analytics event. On the reply it sets the flag and reports the outcome
 * through CollectionCallback. perform drops the list, so it has to be the last call.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.analytics.AnalyticsTracker;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.model.CollectionModel;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PicCollectionModelImpl implements CollectionModel {

    /**
     * Null after perform, and every other method dereferences it.
     */
    private List<CollectionEntity> items;

    public PicCollectionModelImpl() {
        items = new ArrayList<>(20);
    }

    @Override
    public List<CollectionEntity> getItems() {
        return items;
    }

    @Override
    public void setItems(List<CollectionEntity> items) {
        // Null or empty input is ignored and the previous items stay.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    @Override
    public void toggleFavorite(int position, final CollectionCallback callback) {
        // position has to be a valid index into items.
        final CollectionEntity entity = items.get(position);
        String apiUrl = "zx/v2/tuku";
        String data;
        HashMap<String, String> params = new HashMap<>(1);
        params.put("button_id", "MT");
        // An entity already marked favourite is removed by its picture URL and the user id from
        // AppCache. Otherwise it is saved with its id as classid, its tuku URL, its picture URL
        // and the user's id and login name.
        if (entity.isFavorite()) {
            String picUrl = entity.getSrc();
            JSONObject object = new JSONObject();
            object.put("m", "jia");
            object.put("c", "contentlist_new");
            object.put("a", "remove_pic_favorite_qopen");
            object.put("pic_url", picUrl);
            object.put("from", "java");
            object.put("userid", AppCache.getInstance().getSecureValue("id"));
            data = object.toJSONString();
            //cancel the statistical
            AnalyticsTracker.trackEventWithParams("Images_cancel_img", params);
        } else {
            String classId = String.valueOf(entity.getId());
            String tuKuUrl = entity.getTuKuUrl();
            String picUrl = entity.getSrc();
            JSONObject object = new JSONObject();
            object.put("m", "jia");
            object.put("tuku_userid", AppCache.getInstance().getSecureValue("id"));
            object.put("tuku_username", AppCache.getInstance().getSecureValue("login_name"));
            object.put("classid", classId);
            object.put("tuku_url", tuKuUrl);
            object.put("pic_url", picUrl);
            object.put("c", "contentlist_new");
            object.put("a", "picture_save_qopen");
            object.put("from", "single_pic");
            object.put("is_radio", "0");
            object.put("ck_value", "0");
            data = object.toJSONString();
            //statistics clicks the collection
            AnalyticsTracker.trackEventWithParams("Images_collect_img", params);
        }
        // The flag is read again when the reply arrives and changes only on success, so a failed
        // call leaves the entity as it was.
        ApiResultListener listener = new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> qOpenResult) {
                boolean success = false;
                if (qOpenResult.success() && !TextUtils.isEmpty(qOpenResult.rawResponse)) {
                    JSONObject object = JSON.parseObject(qOpenResult.rawResponse);
                    Logger.debug("ImgMTCollectionModel", qOpenResult.rawResponse);
                    String status = object.getString("statusCode");
                    if (!entity.isFavorite()) {
                        // Saving counts as success on statusCode "0000" or when msg is "already",
                        // so re-adding an existing favourite still ends with the flag set; removal
                        // needs "0000".
                        if ("0000".equals(status) || "already".equals(object.getString("msg"))) {
                            entity.setFavorite(true);
                            success = true;
                        }
                    } else {
                        if ("0000".equals(status)) {
                            entity.setFavorite(false);
                            success = true;
                        }
                    }
                }
                if (callback != null) {
                    // Reports the flag after any update, so a failed save on a non-favourite
                    // reports success false and state false.
                    callback.onResult(success, entity.getId(), entity.isFavorite());
                }
            }
        };
        QPIManager.callSignServiceDefault(null, apiUrl, data, listener, JSONObject.class, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void perform() {
        // After this, getCount and toggleFavorite would dereference null.
        items = null;
    }
}
