/*
 * Models a forum post for both list rows and the detail page. Gson fills it from JSON, Android
 * passes it between components as a Parcelable, and the multi-item adapter picks the row layout
 * from getItemType. Counts and the reader's has_* marks have setters, so a screen can change them
 * in place after parsing. The parcel constructor and writeToParcel cover every field in one fixed
 * order, with nested objects going through their own CREATORs. Several server flags arrive as
 * ints, and isRecommend and isTop read only the value 1 as true.
 */
package com.selsavex.zixun.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.ImageEntity;
import com.selsavex.zixun.model.ShareEntity;
import com.selsavex.zixun.model.community.CommunityBaseEntity;
import com.selsavex.zixun.model.community.note.VideoEntity;
import java.util.List;

/** A forum post as lists and the detail page show it: author, text blocks, images, video, vote, counts and the reader's marks. */
public class PostItemBean implements Parcelable, MultiItemEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_avatar")
    private String userAvatar;
    @SerializedName("user_link")
    private String userLink;
    /**
     * Separate from displayType: getItemType returns displayType, so changing type alone leaves
     * the row layout as it was.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("admin_tag")
    private String adminTag;
    @SerializedName("professor_tag")
    private String professorTag;
    @SerializedName("forum_level")
    private String forumLevel;
    @SerializedName("level_icon")
    private String levelIcon;
    /**
     * Counts default to 0 when their key is absent; only commentCount and supportCount have
     * setters for local changes.
     */
    @SerializedName("browse_count")
    private int browseCount;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("support_count")
    private int supportCount;
    /**
     * Each of the three time strings comes from its own key; nothing here derives one from
     * another, and only displayTime has a setter.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("display_time")
    private String displayTime;
    @SerializedName("format_time")
    private String formatTime;
    @SerializedName("display_type")
    private int displayType;
    /**
     * Taken as given from the JSON; nothing here derives these from contentList or imgList, so
     * editing those lists leaves them unchanged.
     */
    @SerializedName("first_content_text")
    private String firstContentText;
    @SerializedName("cover_image_url")
    private String coverImageUrl;
    /**
     * Reuses PostContentEntity, the block type the editor builds, so each block keeps its own type
     * and editor flags here too.
     */
    @SerializedName("content_list")
    private List<PostContentEntity> contentList;
    @SerializedName("img_list")
    private List<ImageEntity> imgList;
    /**
     * Plain strings, parcelled with writeStringList and read back with createStringArrayList.
     */
    @SerializedName("label_list")
    private List<String> labelList;
    /**
     * Held inside a post object; setHotActivity lets code attach or replace this list after
     * parsing.
     */
    @SerializedName("hot_activity")
    private List<ActivityBean> hotActivity;
    /**
     * Parsed from the community key but read back only through getMaster; setCommunity writes the
     * same field.
     */
    @SerializedName("community")
    private CommunityBaseEntity community;
    @SerializedName("share")
    private ShareEntity share;
    /**
     * A different type from the VideoFileEntity that PostEntity holds for a video being composed.
     */
    @SerializedName("video")
    private VideoEntity video;
    /**
     * The same VoteEntity type a draft carries, read-only here; whether the reader has voted is
     * the separate hasVote flag.
     */
    @SerializedName("vote")
    private VoteEntity vote;
    @SerializedName("city")
    private String city;
    @SerializedName("street")
    private String street;
    @SerializedName("link_text")
    private String linkText;
    @SerializedName("link_url")
    private String linkUrl;
    /**
     * Read-only strings taken as given from the JSON; each is parcelled as a string and may be
     * null when its key is absent.
     */
    @SerializedName("lottery_link")
    private String lotteryLink;
    @SerializedName("store_link_url")
    private String storeLinkUrl;
    @SerializedName("shop_id")
    private String shopId;
    @SerializedName("vr_url")
    private String vrUrl;
    @SerializedName("vr_cover_img")
    private String vrCoverImg;
    @SerializedName("located_floor")
    private int locatedFloor;
    @SerializedName("recommend_level")
    private int recommendLevel;
    /**
     * Both are read-only after parsing, unlike the has_* marks below, which have setters.
     */
    @SerializedName("can_edit")
    private boolean canEdit;
    @SerializedName("show_subscribe")
    private boolean showSubscribe;
    @SerializedName("has_attention")
    private boolean hasAttention;
    @SerializedName("has_collected")
    private boolean hasCollected;
    @SerializedName("has_supported")
    private boolean hasSupported;
    @SerializedName("has_read")
    private boolean hasRead;
    @SerializedName("has_vote")
    private boolean hasVote;
    /**
     * Server flags kept as raw ints; isRecommend() and isTop() turn only the value 1 into true.
     */
    @SerializedName("is_recommend")
    private int isRecommend;
    @SerializedName("is_top")
    private int isTop;
    @SerializedName("is_down")
    private int isDown;
    @SerializedName("is_locked")
    private int isLocked;

    public PostItemBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; the seven booleans read as bytes
     * between recommendLevel and isRecommend must keep their order on both sides.
     */
    protected PostItemBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        userId = in.readString();
        userName = in.readString();
        userAvatar = in.readString();
        userLink = in.readString();
        type = in.readInt();
        adminTag = in.readString();
        professorTag = in.readString();
        forumLevel = in.readString();
        levelIcon = in.readString();
        browseCount = in.readInt();
        commentCount = in.readInt();
        supportCount = in.readInt();
        createTime = in.readString();
        displayTime = in.readString();
        formatTime = in.readString();
        displayType = in.readInt();
        firstContentText = in.readString();
        coverImageUrl = in.readString();
        // Each list is rebuilt through its element type's CREATOR, and a list written as null
        // comes back as null rather than empty.
        contentList = in.createTypedArrayList(PostContentEntity.CREATOR);
        imgList = in.createTypedArrayList(ImageEntity.CREATOR);
        labelList = in.createStringArrayList();
        hotActivity = in.createTypedArrayList(ActivityBean.CREATOR);
        // The class loader lets readParcelable find the nested type's CREATOR; a null written by
        // writeParcelable comes back as null.
        community = in.readParcelable(CommunityBaseEntity.class.getClassLoader());
        share = in.readParcelable(ShareEntity.class.getClassLoader());
        video = in.readParcelable(VideoEntity.class.getClassLoader());
        vote = in.readParcelable(VoteEntity.class.getClassLoader());
        city = in.readString();
        street = in.readString();
        linkText = in.readString();
        linkUrl = in.readString();
        lotteryLink = in.readString();
        storeLinkUrl = in.readString();
        shopId = in.readString();
        vrUrl = in.readString();
        vrCoverImg = in.readString();
        locatedFloor = in.readInt();
        recommendLevel = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written for each flag.
        canEdit = in.readByte() != 0;
        showSubscribe = in.readByte() != 0;
        hasAttention = in.readByte() != 0;
        hasCollected = in.readByte() != 0;
        hasSupported = in.readByte() != 0;
        hasRead = in.readByte() != 0;
        hasVote = in.readByte() != 0;
        isRecommend = in.readInt();
        isTop = in.readInt();
        isDown = in.readInt();
        isLocked = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userAvatar);
        dest.writeString(userLink);
        dest.writeInt(type);
        dest.writeString(adminTag);
        dest.writeString(professorTag);
        dest.writeString(forumLevel);
        dest.writeString(levelIcon);
        dest.writeInt(browseCount);
        dest.writeInt(commentCount);
        dest.writeInt(supportCount);
        dest.writeString(createTime);
        dest.writeString(displayTime);
        dest.writeString(formatTime);
        dest.writeInt(displayType);
        dest.writeString(firstContentText);
        dest.writeString(coverImageUrl);
        // Each list is written as a count followed by its elements; a null list gets a marker so
        // the read side can return null.
        dest.writeTypedList(contentList);
        dest.writeTypedList(imgList);
        dest.writeStringList(labelList);
        dest.writeTypedList(hotActivity);
        // writeParcelable records the nested object's class before its data, which is why the read
        // side passes a class loader; a null object is written as a null class name.
        dest.writeParcelable(community, flags);
        dest.writeParcelable(share, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(vote, flags);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(linkText);
        dest.writeString(linkUrl);
        dest.writeString(lotteryLink);
        dest.writeString(storeLinkUrl);
        dest.writeString(shopId);
        dest.writeString(vrUrl);
        dest.writeString(vrCoverImg);
        dest.writeInt(locatedFloor);
        dest.writeInt(recommendLevel);
        // Each boolean is written as one byte, 1 or 0, in the same order the constructor reads
        // them.
        dest.writeByte(canEdit ? (byte) 1 : (byte) 0);
        dest.writeByte(showSubscribe ? (byte) 1 : (byte) 0);
        dest.writeByte(hasAttention ? (byte) 1 : (byte) 0);
        dest.writeByte(hasCollected ? (byte) 1 : (byte) 0);
        dest.writeByte(hasSupported ? (byte) 1 : (byte) 0);
        dest.writeByte(hasRead ? (byte) 1 : (byte) 0);
        dest.writeByte(hasVote ? (byte) 1 : (byte) 0);
        dest.writeInt(isRecommend);
        dest.writeInt(isTop);
        dest.writeInt(isDown);
        dest.writeInt(isLocked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild posts from a parcel, including lists
     * of posts built with newArray.
     */
    public static final Creator<PostItemBean> CREATOR = new Creator<PostItemBean>() {
        @Override
        public PostItemBean createFromParcel(Parcel in) {
            return new PostItemBean(in);
        }

        @Override
        public PostItemBean[] newArray(int size) {
            return new PostItemBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserLink() {
        return userLink;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdminTag() {
        return adminTag;
    }

    public String getProfessorTag() {
        return professorTag;
    }

    public String getForumLevel() {
        return forumLevel;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getFirstContentText() {
        return firstContentText;
    }

    public void setFirstContentText(String firstContentText) {
        this.firstContentText = firstContentText;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public List<PostContentEntity> getContentList() {
        return contentList;
    }

    /**
     * Stores the caller's list itself and leaves firstContentText and coverImageUrl unchanged.
     */
    public void setContentList(List<PostContentEntity> contentList) {
        this.contentList = contentList;
    }

    public List<ImageEntity> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageEntity> imgList) {
        this.imgList = imgList;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public List<ActivityBean> getHotActivity() {
        return hotActivity;
    }

    public void setHotActivity(List<ActivityBean> hotActivity) {
        this.hotActivity = hotActivity;
    }

    /**
     * The only way to change the circle after parsing; getMaster reads back the same field.
     */
    public void setCommunity(CommunityBaseEntity community) {
        this.community = community;
    }

    public ShareEntity getShare() {
        return share;
    }

    public VideoEntity getVideo() {
        return video;
    }

    public void setVideo(VideoEntity video) {
        this.video = video;
    }

    public VoteEntity getVote() {
        return vote;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLotteryLink() {
        return lotteryLink;
    }

    public String getStoreLinkUrl() {
        return storeLinkUrl;
    }

    public String getShopId() {
        return shopId;
    }

    public String getVrUrl() {
        return vrUrl;
    }

    public String getVrCoverImg() {
        return vrCoverImg;
    }

    public int getLocatedFloor() {
        return locatedFloor;
    }

    public int getRecommendLevel() {
        return recommendLevel;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isShowSubscribe() {
        return showSubscribe;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    /**
     * Changes only the local mark; related counts such as supportCount have their own setters and
     * are not touched here.
     */
    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public boolean isHasSupported() {
        return hasSupported;
    }

    public void setHasSupported(boolean hasSupported) {
        this.hasSupported = hasSupported;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public void setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
    }

    /**
     * Takes the raw int, so isRecommend() returns true afterwards only if exactly 1 was passed.
     */
    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }


    /** The circle the post belongs to. */
    public CommunityBaseEntity getMaster() {
        // Returns the field parsed from the community key, or null when the JSON had none.
        return community;
    }

    /**
     * Only exactly 1 counts, so 0, 2 or -1 from the server all give false.
     */
    public boolean isRecommend() {
        return isRecommend == 1;
    }

    /**
     * As with isRecommend(), only the value 1 gives true.
     */
    public boolean isTop() {
        return isTop == 1;
    }

    /** The list layout: 1 video, 2 one image, 3 several images, 4 text only, 10 the hot activity. */
    public int getItemType() {
        // Returns displayType unchanged, so setDisplayType(4) makes the adapter treat a post that
        // had several images as text only.
        return displayType;
    }
}
