/*
 * Holds the items of a browsing session and toggles the favourite state of a picture set through
 * the tuku service. Removal is keyed by the entity's tuku URL, while collecting sends the picture,
 * the ids and a timestamp. The reply updates the entity's flag and is passed on to the
 * CollectionCallback. perform releases the list and has to come last.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.qopen.api.ApiResultListener;
import com.selsavex.qopen.api.QOpenResult;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.model.CollectionModel;
import com.quavavo.o2o.ui.imgs.UserImgBrowse.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TuJiCollectionModelImpl implements CollectionModel {

    /**
     * Null after perform, and every other method dereferences it.
     */
    private List<CollectionEntity> items;

    public TuJiCollectionModelImpl() {
        items = new ArrayList<>(20);
    }

    @Override
    public List<CollectionEntity> getItems() {
        return items;
    }

    @Override
    public void setItems(List<CollectionEntity> items) {
        // Null or empty input is ignored, keeping the previous items.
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
        params.put("button_id", "TT");
        // Removal sends only the tuku URL and the user id, unlike the collect request, which also
        // carries classid, the picture URL and the user name.
        if (entity.isFavorite()) {
            String tuKuUrl = entity.getTuKuUrl();
            JSONObject object = new JSONObject();
            object.put("m", "jia");
            object.put("c", "contentlist_new");
            object.put("a", "remove_tuji_favorite_qopen");
            object.put("tuku_url", tuKuUrl);
            object.put("from", "java");
            object.put("userid", AppCache.getInstance().getSecureValue("id"));
            data = object.toJSONString();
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
            object.put("c", "piclist_new_tags");
            object.put("a", "collect_qopen");
            object.put("from", "java");
            // new_tuji is the current time to the millisecond in yyyyMMddHHmmssSSS form, a
            // 17-digit string.
            object.put("new_tuji", DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmssSSS"));
            data = object.toJSONString();
        }
        ApiResultListener listener = new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> qOpenResult) {
                boolean success = false;
                if (qOpenResult.success() && !TextUtils.isEmpty(qOpenResult.rawResponse)) {
                    JSONObject object = JSON.parseObject(qOpenResult.rawResponse);
                    Logger.debug("ImgTTCollectionModel", qOpenResult.rawResponse);
                    String status = object.getString("statusCode");
                    // The favourite flag at reply time picks the rule. Collecting succeeds on
                    // "0000" or an "already" message, and removal succeeds only on "0000"; the
                    // flag changes only then.
                    if (!entity.isFavorite()) {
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
                    // The callback receives the entity's flag after any update, so a failed
                    // removal reports success false with state still true.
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
