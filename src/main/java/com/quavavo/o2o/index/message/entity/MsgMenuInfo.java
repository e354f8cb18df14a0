package com.quavavo.o2o.index.message.entity;

import android.text.TextUtils;

import com.quavavo.o2o.index.message.MsgMenuActivity;

import java.io.Serializable;

public class MsgMenuInfo implements Serializable {
    private int ico;

    private String title;
    private String subtitle;

    /**
     * 是否显示新消息
     * */
    private boolean isNewMsg = false;

    private String msgCount = "...";

    private boolean itemIsShow = true;

    private Integer count;

    private MsgMenuActivity.MsgIndex msgIndex;

    public MsgMenuInfo() {

    }

    public MsgMenuInfo(int ico, String title, String subtitle, boolean isNewMsg, String msgCount, boolean itemIsShow, Integer count, MsgMenuActivity.MsgIndex msgIndex) {
        this.ico = ico;
        this.title = title;
        this.subtitle = subtitle;
        this.isNewMsg = isNewMsg;
        this.msgCount = msgCount;
        this.itemIsShow = itemIsShow;
        this.count = count;
        this.msgIndex = msgIndex;
    }

    public MsgMenuInfo(int ico, String title, String subtitle, boolean isNewMsg, String msgCount, boolean itemIsShow) {
        this.ico = ico;
        this.title = title;
        this.subtitle = subtitle;
        this.isNewMsg = isNewMsg;
        this.msgCount = msgCount;
        this.itemIsShow = itemIsShow;
    }

    public MsgMenuInfo(int ico, String title, String subtitle) {
        this(ico, title, subtitle, false, "...");
    }

    public MsgMenuInfo(int ico, String title, String subtitle, boolean itemIsShow) {
        this(ico, title, subtitle, false, "...", itemIsShow);
    }

    public MsgMenuInfo(int ico, String title, String subtitle, boolean isNewMsg, String msgCount) {
        this(ico, title, subtitle, isNewMsg, msgCount, true);
    }

    public boolean isItemIsShow() {
        return itemIsShow;
    }

    public MsgMenuInfo setItemIsShow(boolean itemIsShow) {
        this.itemIsShow = itemIsShow;
        return this;
    }

    public String getMsgCount() {
        return orEmpty(msgCount);
    }

    public MsgMenuInfo setMsgCount(String msgCount) {
        this.msgCount = msgCount;
        return this;
    }

    public boolean isNewMsg() {
        return isNewMsg;
    }

    public MsgMenuInfo setNewMsg(boolean newMsg) {
        isNewMsg = newMsg;
        return this;
    }

    public int getIco() {
        return ico;
    }

    public MsgMenuInfo setIco(int ico) {
        this.ico = ico;
        return this;
    }

    public String getTitle() {
        return orEmpty(title);
    }

    public MsgMenuInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubtitle() {
        return orEmpty(subtitle);
    }

    public MsgMenuInfo setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public MsgMenuActivity.MsgIndex getMsgIndex() {
        return msgIndex;
    }

    public void setMsgIndex(MsgMenuActivity.MsgIndex msgIndex) {
        this.msgIndex = msgIndex;
    }

    private static String orEmpty(String str){
        return TextUtils.isEmpty(str) ? "" : str;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "MsgMenuInfo{" +
                "ico=" + ico +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", isNewMsg=" + isNewMsg +
                ", msgCount='" + msgCount + '\'' +
                ", itemIsShow=" + itemIsShow +
                ", count=" + count +
                ", msgIndex=" + msgIndex +
                '}';
    }
}
