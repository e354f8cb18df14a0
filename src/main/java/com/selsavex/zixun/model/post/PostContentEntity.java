/*
 * Models one content block of a post, filled by Gson from JSON and passed between Android
 * components as a Parcelable. The multi-item adapter reads getItemType, which returns the raw
 * type, to choose the block's layout. Besides server data such as url, size and duration, it
 * carries editor state (playing, focus, selectIndex, vote icon, hint text) that setters change in
 * place. The parcel constructor and writeToParcel list all fourteen fields in one order, because a
 * Parcel keeps no field names.
 */
package com.selsavex.zixun.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/** One block of a post: text (type 1), image (type 2), audio or video, with the editor's state of it. */
public class PostContentEntity implements Parcelable, MultiItemEntity {
    @SerializedName("type")
    private int type;
    @SerializedName("text")
    private String text;
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("duration")
    private int duration;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("position")
    private int position;
    /**
     * These editor-state flags also carry SerializedName keys, so Gson fills them from JSON like
     * the server fields whenever those keys appear.
     */
    @SerializedName("playing")
    private boolean playing;
    @SerializedName("focuse")
    private boolean focuse;
    @SerializedName("select_index")
    private int selectIndex;
    @SerializedName("show_vote_i_con")
    private boolean showVoteICon;
    @SerializedName("show_hint_text")
    private boolean showHintText;

    public PostContentEntity() {
    }

    /**
     * Reads each field in the order writeToParcel writes it, using the matching call for each
     * type; adding a field to one side only would shift every later read.
     */
    protected PostContentEntity(Parcel in) {
        type = in.readInt();
        text = in.readString();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        position = in.readInt();
        // Each flag comes back from one byte, and any nonzero byte means true.
        playing = in.readByte() != 0;
        focuse = in.readByte() != 0;
        selectIndex = in.readInt();
        showVoteICon = in.readByte() != 0;
        showHintText = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(position);
        // Each flag is stored as one byte, 1 for true and 0 for false, which the constructor turns
        // back into a boolean with != 0.
        dest.writeByte(playing ? (byte) 1 : (byte) 0);
        dest.writeByte(focuse ? (byte) 1 : (byte) 0);
        dest.writeInt(selectIndex);
        dest.writeByte(showVoteICon ? (byte) 1 : (byte) 0);
        dest.writeByte(showHintText ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object; PostEntity and
     * PostItemBean pass it to createTypedArrayList to rebuild their block lists.
     */
    public static final Creator<PostContentEntity> CREATOR = new Creator<PostContentEntity>() {
        @Override
        public PostContentEntity createFromParcel(Parcel in) {
            return new PostContentEntity(in);
        }

        @Override
        public PostContentEntity[] newArray(int size) {
            return new PostContentEntity[size];
        }
    };

    public int getType() {
        return type;
    }

    /**
     * Because getItemType returns this field, setType also changes the item type the adapter sees
     * for this block.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDuration() {
        return duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isFocuse() {
        return focuse;
    }

    public void setFocuse(boolean focuse) {
        this.focuse = focuse;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public boolean isShowVoteICon() {
        return showVoteICon;
    }

    public void setShowVoteICon(boolean showVoteICon) {
        this.showVoteICon = showVoteICon;
    }

    public void setShowHintText(boolean showHintText) {
        this.showHintText = showHintText;
    }


    /**
     * Returns type unchanged; the adapter maps this value to a layout, so a block whose type is 2
     * gets the layout registered for 2.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
