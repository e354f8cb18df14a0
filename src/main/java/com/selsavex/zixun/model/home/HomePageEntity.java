/*
 * Carries the home page response, which Gson parses from snake_case keys into read-only fields: a
 * login flag, a tips text, the ordered stage list, banners, and three LinkBean rows for circle,
 * message and coins. Each row pairs a title with a link, and the nested types are filled only by
 * parsing, as no setters exist.
 */
package com.selsavex.zixun.model.home;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

import java.util.List;

/** The decoration home page: the user's stage, tips, banners, circle, message and coins rows. */
public class HomePageEntity extends BaseEntity {
    /**
     * False when the key is absent, since Gson leaves a missing boolean at its default.
     */
    @SerializedName("has_login")
    private boolean hasLogin;
    @SerializedName("tips")
    private String tips;
    @SerializedName("stage_list")
    private List<StageListBean> stageList;
    @SerializedName("banner_list")
    private List<BannerAdEntity.BannerBean> bannerList;
    @SerializedName("circle")
    private LinkBean circle;
    @SerializedName("user_message")
    private LinkBean userMessage;
    @SerializedName("coins")
    private LinkBean coins;

    public boolean isHasLogin() {
        return hasLogin;
    }

    public String getTips() {
        return tips;
    }

    public List<StageListBean> getStageList() {
        return stageList;
    }

    public List<BannerAdEntity.BannerBean> getBannerList() {
        return bannerList;
    }

    public LinkBean getCircle() {
        return circle;
    }

    public LinkBean getUserMessage() {
        return userMessage;
    }

    public LinkBean getCoins() {
        return coins;
    }

    public static class StageListBean {
        @SerializedName("name")
        private String name;
        @SerializedName("next_stage")
        private String nextStage;
        /**
         * Defaults to false when the key is missing, so an absent flag reads as not selected.
         */
        @SerializedName("is_selected")
        private boolean isSelected;

        public String getName() {
            return name;
        }

        public String getNextStage() {
            return nextStage;
        }

        public boolean isIsSelected() {
            return isSelected;
        }
    }

    /** A row with a text that opens its link. */
    public static class LinkBean {
        /**
         * Title and link may each be null if the server omits them; nothing in this class checks
         * that a link is present.
         */
        @SerializedName("title")
        private String title;
        @SerializedName("link")
        private String link;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
