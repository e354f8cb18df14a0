/*
 * Wraps one of three sources in a single MultiItemEntity so they can share one adapter list. Each
 * constructor stores its argument and fixes itemType, and the other two getters return null.
 * itemType is final, so a row's kind is decided once, at construction.
 */
package com.selsavex.zixun.model.wenda;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selsavex.zixun.model.CommentItemEntity;

/** A row of an answer's page: a content block (6), the answer itself (7), a comment (1) or a comment section's title (4). */
public class AllTypesEntity implements MultiItemEntity {
    private final int itemType;
    private CommentItemEntity comment;
    private ReplyDetailEntity replyDetail;
    private ReplyDetailEntity.ReplyContentEntity replyContent;

    public AllTypesEntity(CommentItemEntity comment) {
        this.comment = comment;
        // A comment whose own item type is 4 stays 4, and any other value becomes 1; for example,
        // a comment reporting 2 is shown as 1. The comment must not be null, since its item type
        // is read here.
        this.itemType = comment.getItemType() == 4 ? 4 : 1;
    }

    public AllTypesEntity(ReplyDetailEntity replyDetail) {
        this.replyDetail = replyDetail;
        this.itemType = 7;
    }

    public AllTypesEntity(ReplyDetailEntity.ReplyContentEntity replyContent) {
        this.replyContent = replyContent;
        this.itemType = 6;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public CommentItemEntity getComment() {
        return comment;
    }

    public ReplyDetailEntity getReplyDetail() {
        return replyDetail;
    }

    public ReplyDetailEntity.ReplyContentEntity getReplyContent() {
        return replyContent;
    }
}
