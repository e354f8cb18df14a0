/*
 * Carries the answer editor's start data, set through setters and turned into JSON; every key is
 * fixed by @SerializedName, so renaming a field leaves the JSON unchanged.
 */
package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.post.VideoFileEntity;
import java.util.List;

/** What the answer editor opens with (passed as JSON): the question and a kept draft. */
public class WriteReplyOpenParams {
    @SerializedName("question_id")
    private String question_id;
    /**
     * Both setQuesTitle and setQuestion_title write this field, which travels under the key
     * question_title.
     */
    @SerializedName("question_title")
    private String quesTitle;
    @SerializedName("content")
    private String content;
    /**
     * images has no setter here, so it gets its value from parsing; video has a setter but no
     * getter.
     */
    @SerializedName("images")
    private List<ImageEntity> images;
    @SerializedName("video")
    private VideoFileEntity video;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuesTitle() {
        return quesTitle;
    }

    public void setQuesTitle(String quesTitle) {
        this.quesTitle = quesTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public void setVideo(VideoFileEntity video) {
        this.video = video;
    }


    public void setQuestion_title(String quesTitle) {
        this.quesTitle = quesTitle;
    }
}
