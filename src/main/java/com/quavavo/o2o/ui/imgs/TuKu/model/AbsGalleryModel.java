/*
 * Shared base for paged gallery searches: it keeps the current keyword, the page index and one
 * growing result list, and posts each page request to the "bi/search" service. reqNextPage and
 * reqReLoad move index forward and call reqGalleryData. The isReq flag guards them so only one
 * runs until the response callback clears it. Subclasses add their own request fields through
 * getReqParm and parse each response into data through handlerGalleryResult. That method's return
 * code decides whether index is rolled back, and the listener receives the shared list, the page
 * asked for, the page size, the type and that code.
 */
package com.quavavo.o2o.ui.imgs.TuKu.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.QPIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 抽象共有的数据读取、解析等
 * <p>
 */
public abstract class AbsGalleryModel<T> implements IGalleryModel<T> {
    protected IGalleryModel.ModelDataResultListener listener;
    protected final String TAG = getClass().getSimpleName();
    /**
     * Last page requested. It starts at 0, so the first reqNextPage asks for page 1.
     */
    protected int index = 0;
    protected String keyWork = null;     //当前关键词
    protected List<T> data = new ArrayList<>(70);
    /**
     * Set by reqNextPage and reqReLoad before a request and cleared in the response callback; a
     * direct reqGalleryData call does not set it.
     */
    protected AtomicBoolean isReq = new AtomicBoolean(false);

    public void setKeyWord(String keyWord)
    {
        // Null and empty both become "all", so switching between them is no change. With keyWork
        // "sofa", setKeyWord("bed") sets index to 0 and empties data, so the next reqNextPage
        // fetches page 1 of "bed".
        if (!(TextUtils.equals(trim(keyWord), trim(keyWork))))
        {
            keyWork = keyWord;
            index = 0;
            setData(null, true);
        }
    }

    public String getKeyWord()
    {
        return trim(keyWork);
    }

    private String trim(String keyWork)
    {
        return TextUtils.isEmpty(keyWork) ? "all" : keyWork;
    }

    /**
     * 提供pagesize
     *
     * @return
     */
    public int getPageSize()
    {
        return 50;
    }

    /**
     * 获取对应模块请求参数
     *
     * @return
     */
    protected abstract Map<String, Object> getReqParm();

    /**
     * 解析数据
     *
     * @param qOpenResult
     * @param index       正在请求的页码索引
     * @return 返回请求结果
     */
    protected abstract int handlerGalleryResult(QOpenResult<JSONObject> qOpenResult, int index);

    /**
     * 请求数据
     *
     * @param key      关键词
     * @param index    页码
     * @param pagesize 每页数量
     */
    public void reqGalleryData(String key, int index, int pagesize)
    {
        // A key that differs from the current keyword restarts at page 1 with an empty list,
        // replacing the index passed in.
        if (!TextUtils.equals(getKeyWord(), key))
        {
            index = 1;
            setIndex(index);
            setData(null, true);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("page", index);
        map.put("pagesize", pagesize);
        map.put("source", "qopen");

        // Subclass fields are merged after the base ones, so a subclass key such as "page"
        // replaces the value set above.
        Map<String, Object> m = getReqParm();
        if (m == null)
        {
            throw new NullPointerException(TAG + ": MagetReqParm() return Null");
        }
        map.putAll(m);

        // Copy for the anonymous callback, since the index parameter may have been reassigned
        // above.
        final int finalIndex = index;
        QPIManager.callSignService(null, "bi/search", map == null ? "{}" : JSON.toJSONString(map), new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> qOpenResult)
            {
                // Cleared before the listener runs, so the listener itself can start the next
                // request.
                isReq.set(false);
                int resultState;//返回结果状态
                if (!qOpenResult.success() || TextUtils.isEmpty(qOpenResult.rawResponse))
                {
                    resultState = 2;
                }
                else
                {
                    resultState = handlerGalleryResult(qOpenResult, finalIndex);
                }

                if (listener != null)
                {
                    listener.modelDataResult(getData(), finalIndex, getPageSize(), getType(), resultState);
                }

                // Example: reqNextPage moves index from 3 to 4; if page 4 returns 2, index falls
                // back to 3, and reqReLoad then asks for page 4 again.
                if (resultState != 1)
                {
                    if (resultState == 2 || resultState == 5)     //请求页码需要恢复
                    {
                        if (AbsGalleryModel.this.index > 0)
                        {
                            AbsGalleryModel.this.index--;
                        }
                    }
                    // Any state other than 1, 2 and 5 leaves index at 1 or more.
                    else if (AbsGalleryModel.this.index <= 0)
                    {
                        AbsGalleryModel.this.index = 1;
                    }
                }
            }
        }, JSONObject.class, false);
    }

    /**
     * Clearing happens first, so setData(null, true) only empties the list; a null or empty list
     * never adds anything.
     */
    public void setData(List<T> list, boolean clean)
    {
        if (clean) data.clear();
        if (list != null && !list.isEmpty()) data.addAll(list);
    }

    public void reqNextPage()
    {
        if (!isReq.get())
        {
            isReq.set(true);
            index++;
            reqGalleryData(getKeyWord(), index, getPageSize());
        }
    }

    /**
     * Returns the live list that later pages are appended to, which is also what the listener
     * receives.
     */
    @Override
    public List<T> getData()
    {
        return data;
    }

    @Override
    public List<T> getDetailsData()
    {
        return data;
    }

    /**
     * 用户打开图片详情先保存起来:只在图片tab中，重写
     *
     * @param index
     * @return
     */
    @Override
    public int getDetailsIndex(int index)
    {
        return index;
    }

    private ICollectModle iCollectModle;

    @Override
    public void setICollectModle(ICollectModle iCollectModle)
    {
        this.iCollectModle = iCollectModle;
    }

    public ICollectModle getICollectModle()
    {
        return iCollectModle;
    }

    @Override
    public void setModelDataResultListener(IGalleryModel.ModelDataResultListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void reqReLoad()
    {
        if (!isReq.get())
        {
            isReq.set(true);
            // The page after index: a failed request rolled index back by one.
            index++;
            reqGalleryData(getKeyWord(), index, getPageSize());
        }
    }

    public AbsGalleryModel setIndex(int index)
    {
        this.index = index;
        return this;
    }
}
