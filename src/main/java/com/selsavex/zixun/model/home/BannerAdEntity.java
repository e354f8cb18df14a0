/*
 * Answer for a screen's ad slots: a list of icon banners, one brand block and a single
 * warm_home_banner string. BannerBean is Parcelable so a banner can be handed to another screen,
 * while BrandBean is only read by Gson. Missing keys leave lists, objects and strings null.
 */
package com.selsavex.zixun.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Banners and icons of a screen (ads, slots), as the API lists them.
 */
public class BannerAdEntity extends BaseEntity {

    /**
     * Written as java.util.List in full because the file has no List import.
     */
    @SerializedName("icon_list")
    private java.util.List<BannerBean> iconList;
    /**
     * Read from the brand key; null when absent.
     */
    private BrandBean brand;
    @SerializedName("warm_home_banner")
    private String warmHomeBanner;

    public java.util.List<BannerBean> getIconList() {
        return iconList;
    }

    public BrandBean getBrand() {
        return brand;
    }

    public String getWarmHomeBanner() {
        return warmHomeBanner;
    }

    public static class BannerBean implements Parcelable {
        private String id;
        @SerializedName("ad_id")
        private String adId;
        private String title;
        @SerializedName("image_url")
        private String imageUrl;
        private String address;
        private String link;
        /**
         * An int from is_everyday, 0 when absent; its values are passed through unchanged.
         */
        @SerializedName("is_everyday")
        private int isEveryday;
        @SerializedName("superscript_icon_url")
        private String superscriptIconUrl;

        public BannerBean() {
        }

        /**
         * Builds a banner in code: id, link and superscriptIconUrl stay null and isEveryday stays
         * 0.
         */
        public BannerBean(String adId, String title, String imageUrl, String address) {
            this.adId = adId;
            this.title = title;
            this.imageUrl = imageUrl;
            this.address = address;
        }

        /**
         * Reads six strings, one int and then one more string, in the exact order writeToParcel
         * writes them; any change to one side must be mirrored on the other.
         */
        protected BannerBean(Parcel in) {
            id = in.readString();
            adId = in.readString();
            title = in.readString();
            imageUrl = in.readString();
            address = in.readString();
            link = in.readString();
            isEveryday = in.readInt();
            superscriptIconUrl = in.readString();
        }

        /**
         * Used by Android to rebuild a banner, or an array of banners, from a Parcel.
         */
        public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
            @Override
            public BannerBean createFromParcel(Parcel in) {
                return new BannerBean(in);
            }

            @Override
            public BannerBean[] newArray(int size) {
                return new BannerBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getAdId() {
            return adId;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAddress() {
            return address;
        }

        /**
         * The only setter, so address can be replaced after parsing while the other fields keep
         * their parsed values.
         */
        public void setAddress(String address) {
            this.address = address;
        }

        public String getLink() {
            return link;
        }

        public String getSuperscriptIconUrl() {
            return superscriptIconUrl;
        }

        public int getIsEveryday() {
            return isEveryday;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(adId);
            dest.writeString(title);
            dest.writeString(imageUrl);
            dest.writeString(address);
            dest.writeString(link);
            dest.writeInt(isEveryday);
            dest.writeString(superscriptIconUrl);
        }
    }

    /**
     * Brand block read by Gson from title, image_url and link_url; unlike BannerBean, it is not
     * Parcelable.
     */
    public static class BrandBean {
        private String title;
        @SerializedName("image_url")
        private String imageUrl;
        @SerializedName("link_url")
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
