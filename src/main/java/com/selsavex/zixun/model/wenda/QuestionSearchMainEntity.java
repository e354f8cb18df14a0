/*
 * Gson fills a search hit from the JSON: the question's id, title and counts, its answer's text,
 * author name, avatar and tags, and two string lists. The getters only read, so missing keys give
 * null strings and lists and zero counts.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A question found by the question search, with its best answer. */
public class QuestionSearchMainEntity {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("answer_count")
    private int answerCount;
    /**
     * The virtual read count is parsed from its own key, apart from answerCount; this class
     * neither combines nor compares the two.
     */
    @SerializedName("virtual_read_count")
    private int virtualReadCount;
    @SerializedName("answer_content")
    private String answerContent;
    @SerializedName("answer_user_name")
    private String answerUserName;
    @SerializedName("answer_user_avatar")
    private String answerUserAvatar;
    /**
     * userTags is one string while labelList is a list of strings; this class does not split
     * userTags.
     */
    @SerializedName("user_tags")
    private String userTags;
    @SerializedName("label_list")
    private List<String> labelList;
    @SerializedName("headp_photo_list")
    private List<String> headpPhotoList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getVirtualReadCount() {
        return virtualReadCount;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }

    public String getAnswerUserAvatar() {
        return answerUserAvatar;
    }

    public String getUserTags() {
        return userTags;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public List<String> getHeadpPhotoList() {
        return headpPhotoList;
    }
}
