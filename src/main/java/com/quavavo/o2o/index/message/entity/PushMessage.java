package com.quavavo.o2o.index.message.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

import java.io.Serializable;

/**
 * 推送消息实体
 */
@Table(version = 1)
public class PushMessage implements Serializable, Parcelable {

    @Column(primaryKey = true)
    private String id;//id

    @Column
    private String title;//标题

    @Column
    private String context;//内容

    @Column
    private String pushStart;

    @Column
    private String openType;

    @Column
    private String openNaviteType;

    @Column
    private String jumpuri;

    @Column
    private String pushParams;

    @Column
    private String userLabel;

    @Column
    private String cityLabel;

    @Column
    private String source;

    @Column
    private String modalMap;

    @Column
    private int expireFlag;

    @Column
    private String validEnd;

    @Column
    private String validStart;

    @Column
    private String msgShowType;

    /**
     * 图片地址
     * */
    @Column
    private String imageUrl;

    /**
     * 默认为false
     * */
    @Column
    private boolean isRead = false;

    @Column
    private int showMsgbox = 0;

    public int getShow_msgbox() {
        return showMsgbox;
    }

    public PushMessage setShow_msgbox(int show_msgbox) {
        this.showMsgbox = show_msgbox;
        return this;
    }

    public String getMsg_show_type() {
        return TextUtils.isEmpty(msgShowType) ? "" : msgShowType;
    }

    public PushMessage setMsg_show_type(String msgShowType) {
        this.msgShowType = msgShowType;
        return this;
    }

    public String getImage_url() {
        return imageUrl;
    }

    public PushMessage setImage_url(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public int getExpire_flag() {
        return expireFlag;
    }

    public void setExpire_flag(int expire_flag) {
        this.expireFlag = expire_flag;
    }

    public String getValid_end() {
        return validEnd;
    }

    public void setValid_end(String valid_end) {
        this.validEnd = valid_end;
    }

    public String getValid_start() {
        return validStart;
    }

    public void setValid_start(String valid_start) {
        this.validStart = valid_start;
    }

    public String getPush_params() {
        return pushParams;
    }

    public void setPush_params(String push_params) {
        this.pushParams = push_params;
    }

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

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPush_start() {
        return pushStart;
    }

    public void setPush_start(String push_start) {
        this.pushStart = push_start;
    }

    public String getOpen_type() {
        return openType;
    }

    public void setOpen_type(String open_type) {
        this.openType = open_type;
    }

    public String getOpen_navite_type() {
        return openNaviteType;
    }

    public void setOpen_navite_type(String openNaviteType) {
        this.openNaviteType = openNaviteType;
    }

    public String getJumpuri() {
        return jumpuri;
    }

    public void setJumpuri(String jumpuri) {
        this.jumpuri = jumpuri;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getUser_label() {
        return userLabel;
    }

    public void setUser_label(String user_label) {
        this.userLabel = user_label;
    }

    public String getCity_label() {
        return cityLabel;
    }

    public void setCity_label(String city_label) {
        this.cityLabel = city_label;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getModal_map() {
        return modalMap;
    }

    public void setModal_map(String modal_map) {
        this.modalMap = modal_map;
    }

    /** Carried to MsgJumpService by the notification: the message as its JSON. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), PushMessage.class);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
