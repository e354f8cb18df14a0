/*
 * Adapts a TtGalleryModel to the collection-model interface and adds toggling of favorites through
 * a signed remote call. Data, paging and the result listener are all delegated to the gallery
 * model. Positions passed to collection therefore index its detail list of individual pictures
 * rather than sets. collection picks an add or remove request from the entity's current favorite
 * flag. On a successful reply it updates both the entity and the shared ICollectModle, then
 * re-derives every entity's flag from that store. setICollectModle has to be called before a reply
 * is handled, because the callback uses the stored ICollectModle without a null check.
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
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.ui.imgs.TuKu.model.ICollectModle;
import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;

import java.util.HashMap;
import java.util.List;

public class ImgTTCollectionModel implements IImgCollectionModel {
    private IGalleryModel<GalleryEntity> iGalleryModel;
    private ICollectModle iCollectModle;
    public ImgTTCollectionModel(){
        // The gallery model is fixed to the TT kind, and its detail list is what getData exposes.
        iGalleryModel=new TtGalleryModel();
    }

    @Override
    public void setICollectModle(ICollectModle iCollectModle) {
        this.iCollectModle=iCollectModle;
        // Shared with the gallery model so that parsed entities get their favorite flag from the
        // same store that collection updates.
        iGalleryModel.setICollectModle(iCollectModle);
    }

    @Override
    public List<GalleryEntity> getData() {
        // Returns the gallery model's detail list, which holds one entry per picture once any page
        // has loaded and the set-level list before that.
        return iGalleryModel.getDetailsData();
    }

    @Override
    public void setData(List<GalleryEntity> data) {
        // Passes true so the given list replaces existing data rather than being appended to it.
        iGalleryModel.setData(data,true);
    }

    @Override
    public void collection(int position, final CollectionResultListener listener) {
        final GalleryEntity entity = getData().get(position);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("button_id", "TT");
        String param;
        // The current flag decides the direction: a favorite is removed by its set URL alone,
        // anything else is added with its id, set URL and image URL.
        if (entity.isFavorite()){
            param=cancelCollect(entity.getUrl());
        }else{
            param=collect(String.valueOf(entity.getId()),entity.getUrl(),entity.getImg_url());
        }
        QPIManager.callSignService(null,"zx/v2/tuku",
                param, new ApiResultListener<JSONObject>() {
                    @Override
                    public void onResult(QOpenResult<JSONObject> result) {
                        boolean isReq=false;
                        if (result.success() && !TextUtils.isEmpty(result.rawResponse)) {
                            JSONObject obj = JSON.parseObject(result.rawResponse);
                            Log.d("ImgTTCollectionModel",result.rawResponse);
                            String statusCode = obj.getString("statusCode");
                            if (!entity.isFavorite()){
                                // Adding also counts as success when the server reports the item
                                // as already collected, so a stale local flag gets corrected;
                                // removal needs status 0000.
                                if ("0000".equals(statusCode) || "already".equals(obj.getString("msg"))){
                                    entity.setFavorite(true);
                                    iCollectModle.addCollect(entity.getId());
                                    isReq=true;
                                }
                            }else{
                                if ("0000".equals(statusCode)){
                                    entity.setFavorite(false);
                                    iCollectModle.removeCollect(entity.getId());
                                    isReq=true;
                                }
                            }
                            //更新数据列表
                            List<GalleryEntity> data = getData();
                            int size = data.size();
                            // Collection ids in the TT model are set ids, so every picture of the
                            // same set must be refreshed; for example, collecting the second of
                            // three pictures in a set marks all three as favorites.
                            for (int i=0;i<size;i++){
                                GalleryEntity gn = data.get(i);
                                String collectId = iGalleryModel.getCollectId(i);
                                boolean collect = iCollectModle.isCollect(collectId);
                                gn.setFavorite(collect);
                            }
                        }
                        // isReq stays false on a failed call, an empty body or an unexpected
                        // status, and in that case the reported favorite state is the unchanged
                        // one.
                        if (listener != null)
                            listener.result(isReq, entity.getId(), entity.isFavorite());
                    }
                }, JSONObject.class,false);


    }

    private String collect(String id, String tuKuUrl, String imgUrl) {
        JSONObject param = new JSONObject();
        param.put("m", "jia");
        // User id and login name come from DataManager temp data, and the fixed keys select the
        // remote add action.
        param.put("tuku_userid", DataManager.getInstance().readTempData("id"));
        param.put("tuku_username", DataManager.getInstance().readTempData("login_name"));
        param.put("classid",id);
        param.put("tuku_url", tuKuUrl);
        param.put("pic_url", imgUrl);
        param.put("c", "piclist_new_tags");
        param.put("a", "collect_qopen");
        param.put("from", "java");
        // A millisecond timestamp, formatted as a 17-digit string.
        param.put("new_tuji", DateUtil.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmssSSS"));
        return param.toJSONString();
    }

    private String cancelCollect(String tuKuUrl) {
        JSONObject param = new JSONObject();
        param.put("m", "jia");
        param.put("c", "contentlist_new");
        param.put("a", "remove_tuji_favorite_qopen");
        param.put("tuku_url", tuKuUrl);
        param.put("from", "java");
        param.put("userid", DataManager.getInstance().readTempData("id"));
        return param.toJSONString();
    }

    @Override
    public void onDestory() {

    }

    @Override
    public int getDataSize() {
        // Counts the pictures in the detail list, not the sets.
        return getData().size();
    }

    @Override
    public void requestData() {
        // Loads the next page through the gallery model, and its results reach the listener set
        // below.
        iGalleryModel.reqNextPage();
    }

    @Override
    public void setModelDataResultListener(IGalleryModel.ModelDataResultListener l) {
        iGalleryModel.setModelDataResultListener(l);
    }
}
