/*
 * Circle page answer read at the top level, not under a result key. It holds the circle's
 * identity, its browse, comment and post counts, the post list, the topic list, share data and the
 * collected flag.
 */
package com.selsavex.zixun.model.community;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.ShareEntity;
import com.selsavex.zixun.model.quanzi.CommunityItemBean;
import java.util.List;

/** A circle's page: its counts, top posts, topics and share. */
public class CommunityDetailEntity extends BaseEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("icon_url")
    private String iconUrl;
    /**
     * These counts read 0 when their keys are missing.
     */
    @SerializedName("browse_count")
    private int browseCount;
    @SerializedName("comment_count")
    private int commentCount;
    @SerializedName("note_count")
    private int noteCount;
    /**
     * Posts arrive as CommunityBaseEntity items, so each one carries only id, title, icon_url and
     * link.
     */
    @SerializedName("note_list")
    private List<CommunityBaseEntity> noteList;
    @SerializedName("topic_list")
    private List<CommunityItemBean.TopicItemBean> topicList;
    /**
     * Null when no share key is sent.
     */
    @SerializedName("share")
    private ShareEntity share;
    /**
     * The only field with a setter, so the collected state can change after parsing without
     * reloading the page.
     */
    @SerializedName("has_collected")
    private boolean hasCollected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public List<CommunityBaseEntity> getNoteList() {
        return noteList;
    }

    public List<CommunityItemBean.TopicItemBean> getTopicList() {
        return topicList;
    }

    public ShareEntity getShare() {
        return share;
    }

    public boolean isHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }
}
