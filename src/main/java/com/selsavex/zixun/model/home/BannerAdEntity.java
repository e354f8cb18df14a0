package com.selsavex.zixun.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/**
 * Banners and icons of a screen (ads, slots), as the API lists them.
 */
public class BannerAdEntity extends BaseEntity {

    public static class BannerBean implements Parcelable {
        private String id;
        @SerializedName("ad_id")
        private String adId;
        private String title;
        @SerializedName("image_url")
        private String imageUrl;
        private String address;
        private String link;
        @SerializedName("is_everyday")
        private int isEveryday;

        public BannerBean() {
        }

        protected BannerBean(Parcel in) {
            id = in.readString();
            adId = in.readString();
            title = in.readString();
            imageUrl = in.readString();
            address = in.readString();
            link = in.readString();
            isEveryday = in.readInt();
        }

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

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLink() {
            return link;
        }

        public int getIsEveryday() {
            return isEveryday;
        }

        @Override
        public int describeContents() {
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
        }
    }

    public static class BrandBean {
    }
}
