/*
 * One gallery item that can be passed between Android components as a Parcelable or serialized,
 * with chained setters that return the same object. Width and height are parsed on demand from
 * img_info. Equality and hashing cover the descriptive fields, and the parcel writer and parcel
 * constructor must keep one field order.
 */
package com.quavavo.o2o.ui.imgs.TuKu.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.quavavo.o2o.ui.imgs.TuKu.model.IGalleryModel;

import java.io.Serializable;

@Keep
public class GalleryEntity implements Parcelable, Serializable
{


    /**
     * Used by the Android parcel machinery to rebuild items through the parcel constructor below.
     */
    public static final Creator<GalleryEntity> CREATOR = new Creator<GalleryEntity>()
    {
        @Override
        public GalleryEntity createFromParcel(Parcel source)
        {
            return new GalleryEntity(source);
        }

        @Override
        public GalleryEntity[] newArray(int size)
        {
            return new GalleryEntity[size];
        }
    };
    private String id;
    private String title;
    private int img_num;
    private String url;
    private String img_url;//图片详情url
    private String img_info;//图片宽高,以逗号分隔
    private IGalleryModel.GalleryType galleryType;
    private int index;
    /**
     * New items start as favourites unless setFavorite(false) is called.
     */
    private boolean isFavorite = true;//是否收藏

    private int img_state = 0;

    public IGalleryModel.GalleryType getGalleryType()
    {
        return galleryType;
    }

    public GalleryEntity setGalleryType(IGalleryModel.GalleryType galleryType)
    {
        this.galleryType = galleryType;
        return this;
    }

    public GalleryEntity()
    {

    }

    public GalleryEntity(int img_state)
    {
        this.img_state = img_state;
    }


    public boolean isFavorite()
    {
        return isFavorite;
    }

    public GalleryEntity setFavorite(boolean favorite)
    {
        isFavorite = favorite;
        return this;
    }

    public String getId()
    {
        return id;
    }

    public GalleryEntity setId(String id)
    {
        this.id = id;return this;
    }

    public String getTitle()
    {
        return title;
    }

    public GalleryEntity setTitle(String title)
    {
        this.title = title;return this;
    }

    public int getImg_num()
    {
        return img_num;
    }

    public GalleryEntity setImg_num(int img_num)
    {
        this.img_num = img_num;return this;
    }

    public String getUrl()
    {
        return url;
    }

    public GalleryEntity setUrl(String url)
    {
        this.url = url;return this;
    }

    public String getImg_url()
    {
        return img_url;
    }

    public GalleryEntity setImg_url(String img_url)
    {
        this.img_url = img_url;return this;
    }

    public String getImg_info()
    {
        return img_info;
    }

    public GalleryEntity setImg_info(String img_info)
    {
        this.img_info = img_info;return this;
    }

    public int getIndex()
    {
        return index;
    }

    public GalleryEntity setIndex(int index)
    {
        this.index = index;return this;
    }

    /**
     * Takes the first part of img_info when it splits into exactly two comma parts. For example,
     * "800,600" gives 800, while "800", a non-number or a null img_info (the exception is caught)
     * gives 0.
     */
    public int getWidth()
    {
        int w = 0;
        try
        {
            String[] temp = img_info.split(",");
            if (temp.length == 2) w = Integer.valueOf(temp[0]);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return w;
    }

    /**
     * Same parsing as getWidth but takes the second part, so "800,600" gives 600.
     */
    public int getHeight()
    {
        int h = 0;
        try
        {
            String[] temp = img_info.split(",");
            if (temp.length == 2) h = Integer.valueOf(temp[1]);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return h;
    }

    public int getImg_state()
    {
        return img_state;
    }

    public GalleryEntity setImg_state(int img_state)
    {
        this.img_state = img_state;return this;
    }


    /**
     * Compares every field except isFavorite and img_state, so toggling a favourite leaves an item
     * equal to what it was. id, title, url, img_url and img_info must be non-null on this object
     * for the string comparisons.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o instanceof GalleryEntity)
        {
            GalleryEntity other = (GalleryEntity) o;
            return getImg_num() == other.getImg_num() &&
                    getIndex() == other.getIndex() &&
                    getId().equals(other.getId()) &&
                    getTitle().equals(other.getTitle()) &&
                    getUrl().equals(other.getUrl()) &&
                    getImg_url().equals(other.getImg_url()) &&
                    getImg_info().equals(other.getImg_info()) &&
                    getGalleryType() == other.getGalleryType();
        } else
        {
            return false;
        }
    }

    /**
     * Mixes the same fields as equals with the usual multiply-by-31 step, so equal items hash
     * alike; here galleryType must also be non-null.
     */
    @Override
    public int hashCode()
    {
        int result = getId().hashCode();
        result = 31 * result + getTitle().hashCode();
        result = 31 * result + getImg_num();
        result = 31 * result + getUrl().hashCode();
        result = 31 * result + getImg_url().hashCode();
        result = 31 * result + getImg_info().hashCode();
        result = 31 * result + getGalleryType().hashCode();
        result = 31 * result + getIndex();
        return result;
    }

    /**
     * Leaves out isFavorite and img_state.
     */
    @Override
    public String toString()
    {
        return "GalleryEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", img_num=" + img_num +
                ", url='" + url + '\'' +
                ", img_url='" + img_url + '\'' +
                ", img_info='" + img_info + '\'' +
                ", galleryType=" + galleryType +
                ", index=" + index +
                '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Field order here must match the parcel constructor exactly. galleryType is written as its
     * enum ordinal, with -1 for null, and isFavorite as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.img_num);
        dest.writeString(this.url);
        dest.writeString(this.img_url);
        dest.writeString(this.img_info);
        dest.writeInt(this.galleryType == null ? -1 : this.galleryType.ordinal());
        dest.writeInt(this.index);
        dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
        dest.writeInt(this.img_state);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them. The ordinal is mapped back through
     * GalleryType.values(), so writer and reader must share the same enum order.
     */
    protected GalleryEntity(Parcel in)
    {
        this.id = in.readString();
        this.title = in.readString();
        this.img_num = in.readInt();
        this.url = in.readString();
        this.img_url = in.readString();
        this.img_info = in.readString();
        int tmpGalleryType = in.readInt();
        this.galleryType = tmpGalleryType == -1 ? null : IGalleryModel.GalleryType.values()[tmpGalleryType];
        this.index = in.readInt();
        this.isFavorite = in.readByte() != 0;
        this.img_state = in.readInt();
    }
}
