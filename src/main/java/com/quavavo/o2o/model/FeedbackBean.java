package com.quavavo.o2o.model;

/**
 * One feedback of the user with the service's reply (cs/feedback/history/list).
 */
public class FeedbackBean {

    private String replyCreateTime;
    private String replyContext;
    private String type;
    private String createDate;
    private String content;
    private String feedbackImageUrls;

    public String getReplyCreateTime() {
        return replyCreateTime;
    }

    public void setReplyCreateTime(String replyCreateTime) {
        this.replyCreateTime = replyCreateTime;
    }

    public String getReplyContext() {
        return replyContext;
    }

    public void setReplyContext(String replyContext) {
        this.replyContext = replyContext;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeedbackImageUrls() {
        return feedbackImageUrls;
    }

    public void setFeedbackImageUrls(String feedbackImageUrls) {
        this.feedbackImageUrls = feedbackImageUrls;
    }
}
