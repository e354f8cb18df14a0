/*
 * Holds the guides answer as Gson builds it: a title and a list of categories, each with a name
 * and its guides. Every field takes its JSON key from @SerializedName, and a missing key leaves
 * its field null. Only the guide item is Parcelable, so a single guide can travel to another
 * screen without its category or the whole answer.
 */
package com.selsavex.zixun.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/** The decoration guides, by category. */
public class StrategyEntity extends BaseEntity {
    /** A category of guides. */
    public static class CategoryListBean {
        @SerializedName("category_name")
        private String categoryName;
        /**
         * Kept as an ArrayList; null, not empty, when strategy_list is missing.
         */
        @SerializedName("strategy_list")
        private ArrayList<StrategyListBean> strategyList;

        public String getCategoryName() {
            return categoryName;
        }

        public ArrayList<StrategyListBean> getStrategyList() {
            return strategyList;
        }
    }

    /** A guide: its cover, text and page. */
    public static class StrategyListBean implements Parcelable {
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("cover_image")
        private String coverImage;
        @SerializedName("target_page")
        private String targetPage;

        public StrategyListBean() {
        }

        /**
         * Reads title, description, cover image and target page in the order writeToParcel writes
         * them; changing one method without the other moves values into the wrong fields.
         */
        protected StrategyListBean(Parcel in) {
            title = in.readString();
            description = in.readString();
            coverImage = in.readString();
            targetPage = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(description);
            dest.writeString(coverImage);
            dest.writeString(targetPage);
        }

        @Override
        public int describeContents() {
            // 0: the guide holds no file descriptors.
            return 0;
        }

        /**
         * Android finds this public static CREATOR by name to rebuild guides from a Parcel;
         * newArray gives typed arrays.
         */
        public static final Creator<StrategyListBean> CREATOR = new Creator<StrategyListBean>() {
            @Override
            public StrategyListBean createFromParcel(Parcel in) {
                return new StrategyListBean(in);
            }

            @Override
            public StrategyListBean[] newArray(int size) {
                return new StrategyListBean[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getTargetPage() {
            return targetPage;
        }
    }

    /**
     * Declared after the nested classes, but Gson maps fields by name, not by order.
     */
    @SerializedName("title")
    private String title;
    @SerializedName("category_list")
    private List<CategoryListBean> categoryList;

    public String getTitle() {
        return title;
    }

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }
}
