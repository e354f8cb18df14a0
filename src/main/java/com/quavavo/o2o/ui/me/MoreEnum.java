/*
 * Lists menu entries, each bound at construction to the string resource id of its label; getRes
 * returns that id, and enum constants serialize by name.
 */
package com.quavavo.o2o.ui.me;

import com.quavavo.o2o.R;

import java.io.Serializable;

public enum MoreEnum implements Serializable {
    /**
     * 推荐给好友
     */
    RECOMMEND_QUAVAVO(R.string.recommend_quavavo),
    /**
     * 意见反馈
     */
    FEEDBACK(R.string.feedback),
    /**
     * 添加微信
     */
    ADD_MICRO_SIGNAL(R.string.add_micro_signal),
    /**
     * 更多资源
     */
    MORE_RES(R.string.more_res),
    /**
     * 给应用打个分
     */
    MY_SCORE(R.string.my_score),
    /**
     * 版本更新
     */
    VERSION_UPDATE(R.string.version_update),
    /**
     * 清理缓存
     */
    CLEAN_CACHE(R.string.clean_cache),
    /**
     * 关于我们
     */
    ABOUT_ME(R.string.about_me),
    NAV_NOTIFICATION(R.string.nav_notification),
    JOIN_US(R.string.join_us);

    /**
     * Set once by the constructor and never changed.
     */
    private int mStringRes;

    private MoreEnum(int stringRes) {
        this.mStringRes = stringRes;
    }

    public int getRes() {
        return mStringRes;
    }
}
