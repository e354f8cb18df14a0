/*
 * Holds one image entry for an image pager (page link, image address, tag, id, count, position, an
 * int type and a favorite flag) and passes it between components as a Parcelable. Identity rests
 * only on link, id, tag and image address, with null and empty text treated alike, so equals and
 * hashCode agree. getMtLink and getTtLink both rebuild a page address from the link's path under a
 * fixed base. Setters other than setFavorite return this so they can be chained.
 */
package com.quavavo.o2o.ui.imgs.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class ImageViewPagerEntity implements Parcelable {
    private String link;// 网页链接
    private String imageUrl;// 图片地址
    private String tag;// 图片标签
    /**
     * Declared volatile, so a value written on one thread is visible to getType on another; it is
     * the only field marked this way.
     */
    private volatile int type = 0;
    private String id;// 图片id
    private String image_num;
    private String index;// 图片位置索引
    /**
     * Never written to or read from a Parcel, so an entity rebuilt through CREATOR always starts
     * with this false.
     */
    private boolean isFavorite = false;//默认没收藏

    public ImageViewPagerEntity() {
        super();
    }

    public ImageViewPagerEntity(int type) {
        super();
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: six strings, then type.
     * Changing one side without the other shifts every value read after the change.
     */
    protected ImageViewPagerEntity(Parcel in) {
        link = in.readString();
        imageUrl = in.readString();
        tag = in.readString();
        id = in.readString();
        image_num = in.readString();
        index = in.readString();
        type = in.readInt();
    }

    public static final Creator<ImageViewPagerEntity> CREATOR = new Creator<ImageViewPagerEntity>() {
        @Override
        public ImageViewPagerEntity createFromParcel(Parcel in) {
            return new ImageViewPagerEntity(in);
        }

        @Override
        public ImageViewPagerEntity[] newArray(int size) {
            return new ImageViewPagerEntity[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;

        if ((obj instanceof ImageViewPagerEntity)) {
            ImageViewPagerEntity target = (ImageViewPagerEntity) obj;

            // nz maps null and empty to the same text, so an entity whose link is null equals one
            // whose link is empty. type, index, image_num and isFavorite play no part in equality.
            return nz(this.link).equals(nz(target.getLink()))
                    && nz(this.id).equals(nz(target.getId()))
                    && nz(this.tag).equals(nz(target.getTag()))
                    && nz(this.imageUrl).equals(nz(target.getImageUrl()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same four normalised fields as equals, using the usual 31 multiplier, so
        // equal entities always hash alike.
        int result = nz(link).hashCode();
        result = 31 * result + nz(id).hashCode();
        result = 31 * result + nz(tag).hashCode();
        result = 31 * result + nz(imageUrl).hashCode();
        return result;
    }

    private static String nz(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public String getImage_num() {
        return image_num;
    }

    public String getIndex() {
        return index;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    /**
     * Keeps only the path of link. For a link whose path is /x/12.html, the result is the fixed
     * base plus /x/12.html, with host and query dropped. An empty or malformed link yields the
     * base alone.
     */
    public String getMtLink() {
        if (TextUtils.isEmpty(link)) {
            return "http://h5.m.example/tuku";
        }
        try {
            URL url = new URL(link);
            return "http://h5.m.example/tuku" + url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "http://h5.m.example/tuku";
    }

    /**
     * Gives the same result as getMtLink for every input; the two differ only in name.
     */
    public String getTtLink() {
        if (TextUtils.isEmpty(link)) {
            return "http://h5.m.example/tuku";
        }
        try {
            URL url = new URL(link);
            return "http://h5.m.example/tuku" + url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "http://h5.m.example/tuku";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public ImageViewPagerEntity setLink(String link) {
        this.link = link;
        return this;
    }

    public ImageViewPagerEntity setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ImageViewPagerEntity setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ImageViewPagerEntity setId(String id) {
        this.id = id;
        return this;
    }

    public ImageViewPagerEntity setImage_num(String image_num) {
        this.image_num = image_num;
        return this;
    }

    public ImageViewPagerEntity setIndex(String index) {
        this.index = index;
        return this;
    }

    public ImageViewPagerEntity setType(int type) {
        this.type = type;
        return this;
    }



    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes link, imageUrl, tag, id, image_num, index, then type; the Parcel constructor must
     * read them in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(imageUrl);
        dest.writeString(tag);
        dest.writeString(id);
        dest.writeString(image_num);
        dest.writeString(index);
        dest.writeInt(type);
    }
}
