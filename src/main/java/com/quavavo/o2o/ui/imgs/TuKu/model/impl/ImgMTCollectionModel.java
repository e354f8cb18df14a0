/*
 * Adds favourite toggling on top of an MtGalleryModel, to which it passes data, paging and the
 * result listener. collection takes the item at an index and sends a save or remove request to
 * "zx/v2/tuku", chosen by the item's isFavorite flag. On success it flips that flag and updates
 * the shared ICollectModle, keyed by the item's img_url. setICollectModle must run before a toggle
 * response arrives, because the callback uses that collect model.
 */
package com.quavavo.o2o.ui.imgs.TuKu.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Log;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.imgs.TuKu.model.ICollectModle;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;

import java.util.HashMap;
import java.util.List;

/**
 * JIA app 图片收藏Model
 * <p>
 * 图片画廊
 */
public class ImgMTCollectionModel implements IImgCollectionModel
{

    private IGalleryModel<GalleryEntity> iGalleryModel = new MtGalleryModel<>();
    private ICollectModle iCollectModle;

    @Override
    public List<GalleryEntity> getData()
    {
        return iGalleryModel.getDetailsData();
    }

    @Override
    public void setData(List<GalleryEntity> list)
    {
        iGalleryModel.setData(list, true);
    }

    /**
     * index must be within getData(); an out-of-range index throws before any request is sent.
     */
    @Override
    public void collection(final int index, final CollectionResultListener listener)
    {
        final GalleryEntity entity = getData().get(index);
        String jsonStr;

        HashMap<String, String> changeParams = new HashMap<>(1);
        // Both directions are tracked with button_id MT, under separate action names.
        changeParams.put("button_id", "MT");

        if (entity.isFavorite())
        {
            //取消收藏
            jsonStr = cancelCollect(entity.getImg_url());
            Tracker.trackUserAction("Images_cancel_img", changeParams);
        } else
        {
            //更改为收藏
            jsonStr = collect(String.valueOf(entity.getId()), entity.getUrl(), entity.getImg_url());
            Tracker.trackUserAction("Images_collect_img", changeParams);
        }

        QPIManager.callSignService(null, "zx/v2/tuku", jsonStr, new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> qOpenResult)
            {
                boolean result = false;

                if (qOpenResult.success() && !TextUtils.isEmpty(qOpenResult.rawResponse))
                {
                    JSONObject object = JSON.parseObject(qOpenResult.rawResponse);
                    Log.d("ImgMTCollectionModel", qOpenResult.rawResponse);

                    String statusCode = object.getString("statusCode");

                    // The branch is chosen from the flag as it stands when the response arrives.
                    // Adding counts as done on statusCode "0000" or msg "already", so an item
                    // already saved on the server is still marked; removing needs "0000".
                    if (!entity.isFavorite())
                    {
                        if ("0000".equals(statusCode) || "already".equals(object.getString("msg")))
                        {
                            entity.setFavorite(true);
                            iCollectModle.addCollect(entity.getImg_url());
                            result = true;
                        }
                    } else if ("0000".equals(statusCode))
                    {
                        entity.setFavorite(false);
                        iCollectModle.removeCollect(entity.getImg_url());
                        result = true;
                    }
                }
                // On failure the flag is left unchanged, so the listener gets false together with
                // the favourite state from before the toggle.
                if (listener != null) listener.result(result, entity.getId(), entity.isFavorite());
            }
        }, JSONObject.class, false);
    }

    /**
     * 取消收藏
     *
     * @param pic_url
     * @return
     */
    private String cancelCollect(String pic_url)
    {
        // Removal names the picture only by its URL plus the current user id.
        JSONObject object = new JSONObject();
        object.put("m", "jia");
        object.put("c", "contentlist_new");
        object.put("a", "remove_pic_favorite_qopen");
        object.put("pic_url", pic_url);
        object.put("from", "java");
        object.put("userid", DataManager.getInstance().readTempData("id"));
        return object.toJSONString();
    }

    /**
     * 收藏
     *
     * @param classid
     * @param tuku_url
     * @param pic_url
     * @return
     */
    private String collect(String classid, String tuku_url, String pic_url)
    {
        // The saving user's id and login name come from temp data; classid is the entity id passed
        // as text.
        JSONObject object = new JSONObject();
        object.put("m", "jia");
        object.put("tuku_userid", DataManager.getInstance().readTempData("id"));
        object.put("tuku_username", DataManager.getInstance().readTempData("login_name"));
        object.put("classid", classid);
        object.put("tuku_url", tuku_url);
        object.put("pic_url", pic_url);
        object.put("c", "contentlist_new");
        object.put("a", "picture_save_qopen");
        object.put("from", "single_pic");
        object.put("is_radio", "0");
        object.put("ck_value", "0");
        return object.toJSONString();
    }

    @Override
    public int getDataSize()
    {
        return getData().size();
    }

    @Override
    public void requestData()
    {
        // Loading more only moves the wrapped model forward one page.
        iGalleryModel.reqNextPage();
    }

    @Override
    public void setModelDataResultListener(IGalleryModel.ModelDataResultListener listener)
    {
        iGalleryModel.setModelDataResultListener(listener);
    }

    @Override
    public void setICollectModle(ICollectModle iCollectModle)
    {
        // Also given to the wrapped gallery model, so both share one collect model.
        this.iCollectModle = iCollectModle;
        iGalleryModel.setICollectModle(iCollectModle);
    }

    @Override
    public void onDestory()
    {

    }
}
