/*
 * One row of the Q&A list for the adapter library's multi-type list. getItemType returns the raw
 * type field, so the adapter picks a row's layout from that number: 0, 1 or 2 per the constants
 * below. A question row uses the question and answer fields, a pop row uses hotRepliers and a
 * banner row uses bannerList. The setters for type, hotRepliers and bannerList let a row be filled
 * in locally, not only by Gson.
 */
package com.selsavex.zixun.model.qa;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.home.BannerAdEntity;
import com.selsavex.zixun.model.home.qijiahao.RecmdUserBean;
import java.util.List;

/** An item of the Q&A home list: a question (default), the hot repliers (pop) or the banner. */
public class QAItemBean implements MultiItemEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_tags")
    private String userTags;
    /**
     * Drives getItemType directly. A value from the JSON other than 0, 1 or 2 reaches the adapter
     * unchanged, so the adapter needs a layout for it or its own fallback.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("answer_count")
    private int answerCount;
    @SerializedName("browse_count")
    private int browseCount;
    @SerializedName("answer_content")
    private String answerContent;
    @SerializedName("answer_cover")
    private String answerCover;
    @SerializedName("answer_user_name")
    private String answerUserName;
    @SerializedName("answer_user_avatar")
    private String answerUserAvatar;
    @SerializedName("designer_id")
    private String designerId;
    @SerializedName("shop_id")
    private String shopId;
    @SerializedName("label_list")
    private List<String> labelList;
    @SerializedName("hot_repliers")
    private List<RecmdUserBean> hotRepliers;
    @SerializedName("banner_list")
    private List<BannerAdEntity.BannerBean> bannerList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTags() {
        return userTags;
    }

    public int getType() {
        return type;
    }

    /**
     * Setting the type also changes getItemType, so set it to match whichever list (hotRepliers or
     * bannerList) the row carries.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getAnswerCover() {
        return answerCover;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }

    public String getAnswerUserAvatar() {
        return answerUserAvatar;
    }

    public String getDesignerId() {
        return designerId;
    }

    public String getShopId() {
        return shopId;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public List<RecmdUserBean> getHotRepliers() {
        return hotRepliers;
    }

    /**
     * Only a row whose type is TYPE_POP is meant to carry this list. The setter does not change
     * type, so set it separately.
     */
    public void setHotRepliers(List<RecmdUserBean> hotRepliers) {
        this.hotRepliers = hotRepliers;
    }

    public List<BannerAdEntity.BannerBean> getBannerList() {
        return bannerList;
    }

    /**
     * Does not change type. Pair it with setType(TYPE_BANNER) so the adapter uses the banner
     * layout.
     */
    public void setBannerList(List<BannerAdEntity.BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * The three row kinds that getItemType returns. 0 is also the Java default, so a row built
     * with no type from the JSON counts as a question.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_POP = 1;
    public static final int TYPE_BANNER = 2;


    /**
     * Returns the stored type with no mapping. For example, a row parsed with "type": 2 uses the
     * banner layout.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
