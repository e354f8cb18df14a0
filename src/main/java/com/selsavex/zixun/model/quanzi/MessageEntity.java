/*
 * A message-box entry read by Gson: its kind, its text, the target item it refers to and who sent
 * it. Every field is read-only, so the list shows exactly what the server sent.
 */
package com.selsavex.zixun.model.quanzi;

import com.google.gson.annotations.SerializedName;

/** A message of the user's message box: who sent it, on what, and when. */
public class MessageEntity {
    /**
     * Raw int kind from the server; this class attaches no meaning to its values.
     */
    @SerializedName("message_type")
    private int messageType;
    @SerializedName("content")
    private String content;
    /**
     * A string, unlike entityId and senderId, which are ints.
     */
    @SerializedName("comment_id")
    private String commentId;
    /**
     * Together with entityType it identifies the target item; entityId alone may not be unique
     * across types.
     */
    @SerializedName("entity_id")
    private int entityId;
    @SerializedName("entity_type")
    private int entityType;
    @SerializedName("entity_content")
    private String entityContent;
    @SerializedName("entity_cover_url")
    private String entityCoverUrl;
    @SerializedName("sender_id")
    private int senderId;
    @SerializedName("sender_name")
    private String senderName;
    @SerializedName("sender_header_url")
    private String senderHeaderUrl;
    /**
     * Preformatted by the server for display. No raw timestamp is kept, so messages cannot be
     * sorted by time from this field.
     */
    @SerializedName("format_send_time")
    private String formatSendTime;

    public int getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getEntityContent() {
        return entityContent;
    }

    public String getEntityCoverUrl() {
        return entityCoverUrl;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderHeaderUrl() {
        return senderHeaderUrl;
    }

    public String getFormatSendTime() {
        return formatSendTime;
    }
}
