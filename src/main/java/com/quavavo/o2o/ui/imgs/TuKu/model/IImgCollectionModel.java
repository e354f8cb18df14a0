package com.quavavo.o2o.ui.imgs.TuKu.model;

import com.quavavo.o2o.ui.imgs.TuKu.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.map.utils.IDestory;

import java.util.List;

/**
 * JIA app 图片收藏Model
 * <p>
 * 1.获取收到藏的数据
 * 2.执行收藏 or 取消
 * <p/>
 */
public interface IImgCollectionModel extends IDestory
{
    List<GalleryEntity> getData();

    void setData(List<GalleryEntity> list);

    /**
     * index is a position in getData(). The outcome arrives later through the listener.
     */
    void collection(int index, CollectionResultListener listener);        //加入or 撤销收藏

    interface CollectionResultListener
    {
        /**
         * @param actioned 执行结果是否成功
         * @param id       图片id
         * @param collect  true 收藏
         */
        void result(boolean actioned, String id, boolean collect);
    }

    /**
     * 画廊数据量,不同类型的画廊需要重写
     *
     * @return
     */
    int getDataSize();

    /**
     * Loads the next page of the underlying gallery.
     */
    void requestData();

    void setModelDataResultListener(IGalleryModel.ModelDataResultListener listener);

    void setICollectModle(ICollectModle iCollectModle);

}
