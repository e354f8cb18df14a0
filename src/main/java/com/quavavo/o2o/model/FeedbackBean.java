package com.quavavo.o2o.model;

/**
 * One feedback of the user with the service's reply (cs/feedback/history/list).
 */
public class FeedbackBean {

    private String replyCreateTime;
    private String replyContext;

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
}
