/*
 * Loads single-picture gallery entries of the MT kind from a paged API and turns each page into
 * GalleryEntity objects. The base class drives paging with the parameters from getReqParm and
 * hands each reply to handlerGalleryResult. That method replaces the data on page 1 and appends on
 * later pages. Favorite state is looked up by image URL, so getCollectId and the parser use the
 * same key.
 */
package com.quavavo.o2o.ui.imgs.TuKu.model.impl;

import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.TuKu.model.AbsGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtGalleryModel<T extends GalleryEntity> extends AbsGalleryModel<GalleryEntity> {
    @Override
    public IGalleryModel.GalleryType getType() {
        return IGalleryModel.GalleryType.MT;
    }

    /**
     * Uses the image URL as the favorite key, matching the lookup made while parsing.
     */
    @Override
    public String getCollectId(int position) {
        return getDetailsData().get(position).getImg_url();
    }

    @Override
    protected Map<String, Object> getReqParm() {
        Map<String, Object> map = new HashMap<>();
        map.put("api", "picture_page");
        map.put("type", "aabb.v9_picture_page");
        map.put("column", "id,img_url,page_url,title,img_info");

        return map;
    }

    @Override
    protected int handlerGalleryResult(QOpenResult<JSONObject> rst, int finalCurrentPageIndex) {
        // Returns 1 when a page yields entries, 3 when a later page is empty or has no list, and 5
        // when the first page is; for example, an empty list on page 2 gives 3 and on page 1 gives
        // 5.
        int resultCode = 1;
        JSONObject jsonObject = rst.result;
        JSONObject listJson = jsonObject.getJSONObject("list");
        if (listJson != null) {
            int size = listJson.size();
            if (size > 0)//有效数据
            {
                resultCode = 1;
                List<GalleryEntity> entityList = Json2Entity(listJson, size);
                setData(entityList, finalCurrentPageIndex == 1);
                return resultCode;
            }
        }
        resultCode = finalCurrentPageIndex > 1 ? 3 : 5;
        return resultCode;
    }

    /**
     * The list object is keyed by the strings "0" to size-1. Any entry that throws while being
     * read is logged and skipped, so the result can hold fewer than size entries.
     */
    private List<GalleryEntity> Json2Entity(JSONObject listJson, int size) {
        List<GalleryEntity> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            try {
                JSONObject jsonObject = listJson.getJSONObject(String.valueOf(i));
                String id = jsonObject.getString("id");
                String img_info = jsonObject.getString("img_info");
                String img_url = jsonObject.getString("img_url");
                String title = jsonObject.getString("title");
                String url = jsonObject.getString("page_url");
                GalleryEntity entity = new GalleryEntity();
                entity.setGalleryType(getType());
                entity.setId(id);
                entity.setImg_info(img_info);
                // Each MT entry stands for a single picture, hence a count of 1 and index 0.
                entity.setImg_num(1);
                entity.setIndex(0);
                entity.setImg_url(img_url);
                entity.setTitle(title);
                entity.setUrl(url);
                // Without a collect model, the favorite flag stays at the entity's default.
                if (getICollectModle()!=null)
                entity.setFavorite(getICollectModle().isCollect(entity.getImg_url()));
                list.add(entity);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
        return list;
    }

    @Override
    public void setData(List<GalleryEntity> list, boolean isReSet) {
        super.setData(list, isReSet);
    }
}
