/*
 * Lets one adapter list mix feed items with a recommended-authors card: each row wraps either an
 * item bean or a list of users, and getItemType picks the layout from whichever is present.
 */
package com.selsavex.zixun.model.home.qijiahao;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/** A row of the authors' feed: an item (its own layout) or the recommended authors' card (type 6). */
public class QuavaVoHaoMutiItemEntity implements MultiItemEntity {
    private static final int TYPE_RECOMMEND_USERS = 6;

    private final QuavaVoHaoItemBean quavaVoHaoItemBean;
    private final List<RecmdUserBean> recmdUserBeans;

    public QuavaVoHaoMutiItemEntity(QuavaVoHaoItemBean quavaVoHaoItemBean, List<RecmdUserBean> recmdUserBeans) {
        this.quavaVoHaoItemBean = quavaVoHaoItemBean;
        this.recmdUserBeans = recmdUserBeans;
    }

    public QuavaVoHaoItemBean getQuavaVoHaoItemBean() {
        return quavaVoHaoItemBean;
    }

    public List<RecmdUserBean> getRecmdUserBeans() {
        return recmdUserBeans;
    }

    /**
     * A non-null item bean decides the type, e.g. item_type 2 gives 2; with a null bean the row
     * reports 6, whatever the user list holds.
     */
    @Override
    public int getItemType() {
        return quavaVoHaoItemBean != null ? quavaVoHaoItemBean.getItemType() : TYPE_RECOMMEND_USERS;
    }
}
