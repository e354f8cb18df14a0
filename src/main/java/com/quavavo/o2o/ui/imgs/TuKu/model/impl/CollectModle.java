/*
 * Keeps in memory the set of collected item keys for the logged-in user, mirrored as one
 * comma-joined string in temp storage under "cache.collect.key" plus the user id. The constructor
 * loads that cached string first and then starts a network reload, whose response replaces the set
 * and rewrites the cache. addCollect and removeCollect update the set and the cache together.
 * isCollect answers from the set with a one-entry memo, and every change resets that memo by
 * nulling cacheId.
 */
package com.quavavo.o2o.ui.imgs.TuKu.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.TuKu.model.ICollectModle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectModle implements ICollectModle
{

    /**
     * Holds set ids from the "taotu" list and picture URLs from the "single" list together;
     * getCollectData hands the set out live.
     */
    private Set<String> ids = new HashSet<>(10);

    public CollectModle()
    {
        boolean isLogIn = DataManager.getInstance().isLogin();

        if (isLogIn)
        {
            // The key includes the user id, so a different login reads a different cached list.
            String keyid = "cache.collect.key" + DataManager.getInstance().readTempData("id");
            String temp = DataManager.getInstance().readTempData(keyid);
            if (temp != null)
            {
                String[] sarr = temp.split(",");
                if (sarr != null && sarr.length > 0)
                {
                    ids.clear();
                    ids.addAll(Arrays.asList(sarr));
                }
            }
        }

        // Runs even when not logged in; in that case it only clears the set.
        reLoadAllCollectList();
    }

    /**
     * Memo of the last isCollect lookup, valid only while cacheId is non-null and equals the id
     * asked for.
     */
    private boolean cacheCollect = false;
    private String cacheId = null;

    @Override
    public boolean isCollect(String id)
    {
        // An empty set answers false before the memo is checked. For example, isCollect("a") fills
        // the memo, a second isCollect("a") returns it without a set lookup, and addCollect("b")
        // clears cacheId so the next call looks again.
        if (TextUtils.isEmpty(id) || ids.isEmpty()) return false;
        if (TextUtils.equals(id, cacheId)) return cacheCollect;

        cacheCollect = ids.contains(id);
        cacheId = id;

        return cacheCollect;
    }

    @Override
    public void removeCollect(String id)
    {
        if (!TextUtils.isEmpty(id))
        {
            cacheId = null;
            ids.remove(id);
            saveCollectIds(ids);
        }
    }

    @Override
    public void addCollect(String id)
    {
        if (!TextUtils.isEmpty(id))
        {
            cacheId = null;
            ids.add(id);
            saveCollectIds(ids);
        }
    }

    /**
     * Unlike addCollect and removeCollect, this does not write the cache. With clean false it
     * merges into the current set.
     */
    @Override
    public void setCollectIds(Collection<String> list, boolean clean)
    {
        cacheId = null;

        if (clean) ids.clear();

        if (list != null && list.size() > 0) ids.addAll(list);
    }

    @Override
    public Collection<String> getCollectData()
    {
        return ids;
    }

    public void reLoadAllCollectList()
    {
        cacheId = null;

        if (!DataManager.getInstance().isLogin())
        {
            ids.clear(); return;
        }

        // Asks for the user's favourites of both kinds; the user id comes from the same temp data
        // entry used in the cache key.
        JSONObject object = new JSONObject();
        object.put("m", "jia");
        object.put("c", "contentlist_new");
        object.put("a", "get_user_pic_favorite");
        object.put("userid", DataManager.getInstance().readTempData("id"));
        object.put("from", "java");
        object.put("i", "12488");
        object.put("no_img", "1");

        QOPENService.qpiEngine.callSignService("zx/v2/tuku", object.toString(), new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> result)
            {
                boolean success = result.success();
                try
                {
                    if (success)
                    {
                        JSONObject jsonObject = JSON.parseObject(result.rawResponse);
                        if (jsonObject != null)
                        {
                            Log.d("collect data: ", jsonObject.toString());

                            JSONArray taotus = jsonObject.getJSONArray("taotu");
                            JSONArray singles = jsonObject.getJSONArray("single");

                            List<String> temp = new ArrayList<>(10);

                            // Each entry is read on its own, so a malformed entry is skipped
                            // without losing the rest.
                            if (taotus != null && taotus.size() > 0)
                            {
                                for (int i = 0; i < taotus.size(); i++)
                                {
                                    try
                                    {
                                        JSONObject single = taotus.getJSONObject(i);
                                        String id = single.getString("id");
                                        temp.add(id);
                                    } catch (Throwable e)
                                    {

                                    }
                                }
                            }

                            // Single pictures are keyed by their pic_url rather than an id,
                            // matching ImgMTCollectionModel, which adds and removes by img_url.
                            if (singles != null && singles.size() > 0)
                            {
                                for (int i = 0; i < singles.size(); i++)
                                {
                                    try
                                    {
                                        JSONObject single = singles.getJSONObject(i);
                                        String imgurl = single.getString("pic_url");
                                        temp.add(imgurl);
                                    } catch (Throwable e)
                                    {
                                    }
                                }
                            }

                            // Replaces the whole set, so an answer with no entries empties it. A
                            // failed call, or an error outside the per-entry reads, leaves the set
                            // and cache as they were.
                            synchronized (ids)
                            {
                                ids.clear();
                                ids.addAll(temp);
                            }
                            cacheId = null;
                            saveCollectIds(temp);
                        }
                    }
                } catch (Throwable e)
                {
                }
            }
        }, JSONObject.class, false);
    }

    /**
     * Overwrites the current user's cached string with the given keys joined by commas in
     * iteration order; for example, keys a and b become "a,b" or "b,a".
     */
    private void saveCollectIds(Collection<String> temp)
    {
        String collectIds = TextUtils.join(",", temp);
        HashMap<String, String> tempData = new HashMap<>();
        tempData.put("cache.collect.key" + DataManager.getInstance().readTempData("id"), collectIds);
        DataManager.getInstance().saveTempData(tempData);
    }
}
