package com.quavavo.o2o.ui.imgs.TuKu.model;

import java.io.Serializable;
import java.util.List;

/**
 * 画廊模块
 * <p/>
 * 根基其子类返回不同的数据
 * <p/>
 * JIA app 找图Model 提供
 * 1.请求并解析后返回的数据源
 * 2.控制请求
 */
public interface IGalleryModel<G>
{

    /**
     * GalleryEntity parcels this by ordinal, so reordering or inserting constants changes how
     * parcelled entities decode.
     */
    enum GalleryType implements Serializable
    {
        MT, TT, GZT       //画廊可能的tab
    }

    interface ModelDataResultListener<G>
    {
        /**
         * @param list     返回的数据
         * @param reqIndex 正在请求的页面索引
         * @param pageSize 一页请求多少
         * @param type     来源
         * @param state    请求结果
         */
        void modelDataResult(List<G> list, int reqIndex, int pageSize, GalleryType type, int state);
    }

    /**
     * 获取数据
     *
     * @return
     */
    List<G> getData();

    GalleryType getType();

    List<G> getDetailsData();

    /**
     * 获取详情index : 图片tab去重处理
     */
    int getDetailsIndex(int index);

    /**
     * 直接设置数据
     *
     * @param list  可以不传
     * @param clean 是否需要清除之前的数据
     */
    void setData(List<G> list, boolean clean);

    /**
     * 请求下一页的数据
     */
    void reqNextPage();

    void setICollectModle(ICollectModle iCollectModle);

    String getCollectId(int index);

    /**
     * 请求数据发生错误,或者用户想重试， 需要重新加载某一页
     */
    void reqReLoad();

    /**
     * 数据变更监听 回调
     *
     * @param listener {@link ModelDataResultListener}
     */
    void setModelDataResultListener(ModelDataResultListener listener);

    /**
     * 设置查询的关键词
     */
    void setKeyWord(String keyWord);

}
