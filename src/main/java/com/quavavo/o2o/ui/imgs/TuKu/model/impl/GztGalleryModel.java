package com.quavavo.o2o.ui.imgs.TuKu.model.impl;

import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;

/**
 * JIA app :找图主页Model 提供
 * 1.获取请求数据
 * 2.请求数据并提供数据回调
 * 3.控制请求
 * <p/>
 * 画廊主页: 工长图
 */
public class GztGalleryModel extends TtGalleryModel
{

    /**
     * Inherits all requesting and parsing from TtGalleryModel. Only the reported type is GZT.
     */
    @Override
    public IGalleryModel.GalleryType getType()
    {
        return IGalleryModel.GalleryType.GZT;
    }
}
