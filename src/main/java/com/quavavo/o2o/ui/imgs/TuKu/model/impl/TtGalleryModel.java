/*
 * Loads picture sets of the TT kind page by page and keeps two views of them: the inherited data
 * list with one entry per set and jumpData with one entry per picture. handlerGalleryResult
 * expands each set's pic_page array into entities that share the set's id, title and URL. It adds
 * the first picture of each set to the set list and every picture to jumpData, and resets both
 * lists on page 1. getDetailsData and getDetailsIndex let a caller move from a position in the set
 * list to the matching picture in the detail list. Favorites are keyed by set id, so all pictures
 * of a set share one state.
 */
package com.quavavo.o2o.ui.imgs.TuKu.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.ui.imgs.TuKu.model.AbsGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TtGalleryModel extends AbsGalleryModel<GalleryEntity> {
    /**
     * Accumulates every picture across the loaded pages; it is cleared only when page 1 arrives.
     */
    private List<GalleryEntity> jumpData = new ArrayList<>(100);

    @Override
    public IGalleryModel.GalleryType getType() {
        return IGalleryModel.GalleryType.TT;
    }

    @Override
    public int getPageSize() {
        return 30;
    }

    @Override
    protected Map<String, Object> getReqParm() {
        Map<String, Object> map = new HashMap<>();
        map.put("api", "picture");
        map.put("column", "id,title,thumb,img_info,img_num,pic_page,url");
        map.put("type", "aabb.v9_picture");
        return map;
    }

    @Override
    protected int handlerGalleryResult(QOpenResult<JSONObject> rst, int finalCurrentPageIndex) {
        int resultCode;
        // Parses the raw body rather than rst.result and reads result.list, an object keyed "0",
        // "1" and so on.
        JSONObject json = JSONObject.parseObject(rst.rawResponse);
        JSONObject result = json.getJSONObject("result");
        if (result != null) {
            JSONObject objectList = result.getJSONObject("list");
            int size = 0;
            if (objectList != null && objectList.size() > 0) {
                size = objectList.size();
            }
            List<GalleryEntity> temData = new ArrayList<>(50);
            List<GalleryEntity> temJumpData = new ArrayList<>(100);
            for (int i = 0; i < size; i++) {
                JSONObject entityJsonObj = objectList.getJSONObject(String.valueOf(i));
                String id = entityJsonObj.getString("id");
                String title = entityJsonObj.getString("title");
                String img_info = entityJsonObj.getString("img_info");
                String url = entityJsonObj.getString("url");
                JSONArray pic_page = entityJsonObj.getJSONArray("pic_page");
                int jSize = pic_page.size();
                for (int j = 0; j < jSize; j++) {
                    JSONObject pic_pageJSONObject = pic_page.getJSONObject(j);
                    String img_url = pic_pageJSONObject.getString("img_url");
                    GalleryEntity entity = new GalleryEntity();
                    entity.setTitle(title);
                    entity.setUrl(url);
                    entity.setImg_url(img_url);
                    // img_num is the set's picture count and index is 1-based, so the second of
                    // three pictures gets index 2 of 3.
                    entity.setImg_num(jSize);
                    entity.setGalleryType(getType());
                    entity.setImg_info(img_info);
                    entity.setIndex(j + 1);
                    entity.setId(id);
                    // The lookup uses the set id, so every picture of a set gets the same flag.
                    if (getICollectModle()!=null)
                        entity.setFavorite(getICollectModle().isCollect(entity.getId()));
                    // only the first picture of each set goes into the list data
                    if (j == 0) {
                        temData.add(entity);
                    }
                    temJumpData.add(entity);
                }
            }
            // Gives 5 when the server total is absent or zero, or when page 1 produced nothing.
            // Otherwise it gives 3 when fewer than 20 items remain beyond the count from getData
            // and 2 when more remain; for example, total 100 with 90 held gives 3 and with 60 held
            // gives 2.
            if (temData.isEmpty() || temJumpData.isEmpty()) {
                Integer total = result.getInteger("total");
                if (total == null || total == 0) {
                    resultCode = 5;
                } else {
                    resultCode = finalCurrentPageIndex == 1
                            ? 5
                            : total - getData().size() < 20 ? 3 : 2;
                }
            } else {
                // Page 1 replaces both lists, and later pages append to both, so they keep the
                // same page order.
                resultCode = 1;
                if (finalCurrentPageIndex == 1)
                    jumpData.clear();
                jumpData.addAll(temJumpData);
                setData(temData, finalCurrentPageIndex == 1);

            }
        } else {
            // A reply without a result object yields 2.
            resultCode = 2;
        }
        return resultCode;

    }

    @Override
    public List<GalleryEntity> getDetailsData() {
        // Falls back to the set list until any picture has been loaded.
        if (jumpData.isEmpty()) {
            return data;
        } else {
            return jumpData;
        }
    }

    @Override
    public int getDetailsIndex(int oldIndex) {
        // Maps a set-list position to the first picture of that set in jumpData. With set A of
        // three pictures and set B of two, jumpData is A1, A2, A3, B1, B2, and position 1 returns
        // 3; a set with no match returns 0.
        GalleryEntity entity = data.get(oldIndex);
        if (entity != null) {
            String id = entity.getId();
            for (int i = 0; i < jumpData.size(); i++) {
                GalleryEntity en = jumpData.get(i);
                if (TextUtils.equals(id, en.getId())) {
                    return i;
                }
            }
            return 0;
        } else
            return 0;
    }

    @Override
    public String getCollectId(int position) {
        // Returns the set id, so collecting from any picture marks its whole set.
        return getDetailsData().get(position).getId();
    }
}
