/*
 * Holds a post while it is being composed. Gson reads it from JSON, with PostEntityResult wrapping
 * it, and it travels between Android components as a Parcelable. Text and image blocks sit in
 * content as PostContentEntity objects, while circle, place, link, vote and video are separate
 * optional fields filled by setters. The parcel constructor and writeToParcel walk the parcelled
 * fields in one fixed order. Nested objects go through their own CREATORs or writeParcelable, and
 * each of these can carry null.
 */
package com.selsavex.zixun.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.city.LocationInfo;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import java.util.List;

/** A post being written: title, blocks, circle, place, link, vote and video. */
public class PostEntity implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private List<PostContentEntity> content;
    /**
     * A boxed Integer, so a post can have no circle: null survives Gson, and in the parcel
     * writeValue and readValue carry the null that writeInt could not.
     */
    @SerializedName("community_id")
    private Integer communityId;
    @SerializedName("community_title")
    private String communityTitle;
    @SerializedName("community_item_bean")
    private CommunityItemBean communityItemBean;
    @SerializedName("city")
    private String city;
    @SerializedName("street")
    private String street;
    @SerializedName("location")
    private LocationInfo location;
    @SerializedName("link_text")
    private String linkText;
    @SerializedName("link_url")
    private String linkUrl;
    @SerializedName("vote_entity")
    private VoteEntity voteEntity;
    /**
     * Starts at -1. Gson runs the no-argument constructor, so this value holds when vote_id is
     * absent from the JSON, while the parcel constructor always overwrites it with the stored int.
     */
    @SerializedName("vote_id")
    private int voteId = -1;
    @SerializedName("video")
    private VideoFileEntity video;

    public PostEntity() {
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order; a field added to one side
     * only shifts every later read.
     */
    protected PostEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        // Rebuilds each block through PostContentEntity.CREATOR, and returns null when a null list
        // was written, so a missing list and an empty list stay distinct.
        content = in.createTypedArrayList(PostContentEntity.CREATOR);
        // readValue returns the boxed Integer or null, matching writeValue below; the class loader
        // lets it resolve the stored value's type.
        communityId = (Integer) in.readValue(Integer.class.getClassLoader());
        communityTitle = in.readString();
        city = in.readString();
        street = in.readString();
        // readParcelable needs the nested type's class loader to find its CREATOR, and it returns
        // null when writeParcelable wrote a null.
        location = in.readParcelable(LocationInfo.class.getClassLoader());
        linkText = in.readString();
        linkUrl = in.readString();
        voteEntity = in.readParcelable(VoteEntity.class.getClassLoader());
        voteId = in.readInt();
        video = in.readParcelable(VideoFileEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // writeTypedList writes a count and then each block through its own writeToParcel; a null
        // list is written as a marker and comes back as null.
        dest.writeTypedList(content);
        dest.writeValue(communityId);
        dest.writeString(communityTitle);
        dest.writeString(city);
        dest.writeString(street);
        // The flags are passed on so that nested objects are written in the same context as this
        // one.
        dest.writeParcelable(location, flags);
        dest.writeString(linkText);
        dest.writeString(linkUrl);
        dest.writeParcelable(voteEntity, flags);
        dest.writeInt(voteId);
        dest.writeParcelable(video, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostEntity> CREATOR = new Creator<PostEntity>() {
        @Override
        public PostEntity createFromParcel(Parcel in) {
            return new PostEntity(in);
        }

        @Override
        public PostEntity[] newArray(int size) {
            return new PostEntity[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PostContentEntity> getContent() {
        return content;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show up in this post.
     */
    public void setContent(List<PostContentEntity> content) {
        this.content = content;
    }

    public Integer getCommunityId() {
        return communityId;
    }

    /**
     * Passing null clears the circle, and the parcel keeps that null because the field goes
     * through writeValue.
     */
    public void setCommunityId(Integer communityId) {
        this.communityId = communityId;
    }

    public void setCommunityTitle(String communityTitle) {
        this.communityTitle = communityTitle;
    }

    public CommunityItemBean getCommunityItemBean() {
        return communityItemBean;
    }

    public void setCommunityItemBean(CommunityItemBean communityItemBean) {
        this.communityItemBean = communityItemBean;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public VoteEntity getVoteEntity() {
        return voteEntity;
    }

    public void setVoteEntity(VoteEntity voteEntity) {
        this.voteEntity = voteEntity;
    }

    public int getVoteId() {
        return voteId;
    }

    /**
     * Overwrites the -1 starting value; the new value is parcelled with writeInt, so it always
     * comes back as an int.
     */
    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public VideoFileEntity getVideo() {
        return video;
    }

    /**
     * Uses VideoFileEntity, a different type from the VideoEntity that PostItemBean holds for a
     * posted video.
     */
    public void setVideo(VideoFileEntity video) {
        this.video = video;
    }
}
