/*
 * Gson fills the server fields, each bound by SerializedName. When a comment answers another, the
 * comment_* fields describe that parent: its id, author, text, floor and images. The transient
 * fields are skipped by Gson and set only through setters by the list screens: the thread's
 * poster, the hot and last markers, two expansion states, the adapter row type and an optional
 * post content row. Setters also exist for the counts and flags a screen changes locally and for
 * filling an entity without Gson.
 */
package com.selsavex.zixun.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.post.PostContentEntity;

import java.util.List;

/** A comment (or a reply, naming the comment it answers): its author, text, time and counts, and the reader's like. */
public class CommentItemEntity extends BaseEntity implements MultiItemEntity {

    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    @SerializedName("format_time")
    private String formatTime;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_photo")
    private String userPhoto;
    @SerializedName("user_link")
    private String userLink;
    /**
     * From here to commImageList, the comment_* fields copy the parent comment's author, text,
     * floor and images, so a reply row can show what it answers.
     */
    @SerializedName("comment_user_id")
    private String commentUserId;
    @SerializedName("comment_user_name")
    private String commentUserName;
    @SerializedName("comment_user_link")
    private String commentUserLink;
    /**
     * support_count, reply_count and the two has_* flags have setters, so a screen can update a
     * row in place after an action without parsing a new answer.
     */
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("reply_count")
    private int replyCount;
    @SerializedName("has_supported")
    private boolean hasSupported;
    @SerializedName("has_attention")
    private boolean hasAttention;
    /**
     * Bound to is_self by annotation; the getter is isSelf().
     */
    @SerializedName("is_self")
    private boolean isSelf;
    @SerializedName("gold")
    private int gold;
    @SerializedName("floor")
    private int floor;
    @SerializedName("image_list")
    private List<ImageEntity> imageList;
    @SerializedName("is_recommend")
    private boolean recommend;
    @SerializedName("recommend_level")
    private int recommendLevel;
    @SerializedName("admin_tag")
    private String adminTag;
    @SerializedName("professor_tag")
    private String professorTag;
    @SerializedName("level_icon")
    private String levelIcon;
    @SerializedName("forum_level")
    private String forumLevel;
    @SerializedName("comment_delete")
    private boolean commentDelete;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("comment_content")
    private String commentContent;
    @SerializedName("comment_floor")
    private int commentFloor;
    @SerializedName("comment_image_list")
    private List<ImageEntity> commImageList;
    /** Not sent by the server: set by the screen that lists the comments. */
    private transient String posterId;
    /**
     * hot and last are row markers that only setHot and setIsLast change; since Gson never fills
     * them, every parsed comment starts with both false.
     */
    private transient boolean hot;
    private transient boolean last;
    /**
     * The two expansion flags are independent, changed only by setCommentExpand and setExpand;
     * both start false on each parse.
     */
    private transient boolean commentExpand;
    private transient boolean expand;
    /** Not sent by the server: 1 a comment; a made-up row that only titles a comment section sets its own type. */
    private transient int itemType = 1;
    /** Not sent by the server: a post's content row shown in the comment list. */
    private transient PostContentEntity postContentEntity;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserLink() {
        return userLink;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCommentUserLink() {
        return commentUserLink;
    }

    public int getSupportCount() {
        return supportCount;
    }

    /**
     * Pairs with setHasSupported: for example, after a like on a comment with 4 supports, the
     * screen would call setSupportCount(5) and setHasSupported(true) so the row shows the new
     * state.
     */
    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean isHasSupported() {
        return hasSupported;
    }

    public void setHasSupported(boolean hasSupported) {
        this.hasSupported = hasSupported;
    }

    public boolean isHasAttention() {
        return hasAttention;
    }

    public void setHasAttention(boolean hasAttention) {
        this.hasAttention = hasAttention;
    }

    /** Coins the server granted for this comment (0: none). */
    public int getGold() {
        return gold;
    }

    public boolean isSelf() {
        return isSelf;
    }

    /**
     * Gson builds instances through the default constructor, so parsed comments keep the
     * initializer's 1; a title row changes it with setItemType before the adapter reads it.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getFloor() {
        return floor;
    }

    public List<ImageEntity> getImageList() {
        return imageList;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public int getRecommendLevel() {
        return recommendLevel;
    }

    public String getAdminTag() {
        return adminTag;
    }

    public String getProfessorTag() {
        return professorTag;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public String getForumLevel() {
        return forumLevel;
    }

    public boolean isCommentDelete() {
        return commentDelete;
    }

    /** The comment this one answers (empty for a top-level comment). */
    public String getCommentId() {
        return commentId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public int getCommentFloor() {
        return commentFloor;
    }

    public List<ImageEntity> getCommImageList() {
        return commImageList;
    }

    /**
     * Null until setPosterId is called, because Gson skips transient fields.
     */
    public String getPosterId() {
        return posterId;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isLast() {
        return last;
    }

    public boolean isCommentExpand() {
        return commentExpand;
    }

    public void setPosterId(String posterId) {
        this.posterId = posterId;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setIsLast(boolean last) {
        this.last = last;
    }

    public void setCommentExpand(boolean commentExpand) {
        this.commentExpand = commentExpand;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * The setters from here on fill the id, text, author and parent fields without Gson; none of
     * them touches the counts or flags.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Null unless setPostContentEntity was called; ordinary comment rows leave it unset.
     */
    public PostContentEntity getPostContentEntity() {
        return postContentEntity;
    }

    public void setPostContentEntity(PostContentEntity postContentEntity) {
        this.postContentEntity = postContentEntity;
    }
}
