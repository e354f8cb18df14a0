/*
 * A whole vote, read by Gson and passed between components as a Parcelable, with its options held
 * as VoteContentEntity items. writeToParcel and the Parcel constructor move the scalar fields in a
 * fixed order, then the option list last. over and hasVote travel as bytes. All getters are
 * read-only, so a vote changes only by building a new one from JSON or a Parcel.
 */
package com.selsavex.zixun.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A post's vote: its options and whether it is over or the reader voted. */
public class VoteEntity implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    /**
     * Kept as the string the server sends; nothing here parses it. over is a separate flag, not
     * computed from this value.
     */
    @SerializedName("endtime")
    private String endtime;
    @SerializedName("display_msg")
    private String displayMsg;
    @SerializedName("over")
    private boolean over;
    @SerializedName("has_vote")
    private boolean hasVote;
    @SerializedName("votecontentlist")
    private List<VoteContentEntity> votecontentlist;

    public VoteEntity() {
    }

    /**
     * The reads mirror writeToParcel field for field. The list must stay last, after the two flag
     * bytes, or the typed-list length is read from the wrong position.
     */
    protected VoteEntity(Parcel in) {
        id = in.readInt();
        title = in.readString();
        endtime = in.readString();
        displayMsg = in.readString();
        over = in.readByte() != 0;
        hasVote = in.readByte() != 0;
        // createTypedArrayList pairs with writeTypedList. A null list is written as a length of -1
        // and read back as null, so a null options list survives the round trip as null rather
        // than empty.
        votecontentlist = in.createTypedArrayList(VoteContentEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(endtime);
        dest.writeString(displayMsg);
        // Written as 1 or 0. The constructor treats any nonzero byte as true.
        dest.writeByte(over ? (byte) 1 : (byte) 0);
        dest.writeByte(hasVote ? (byte) 1 : (byte) 0);
        dest.writeTypedList(votecontentlist);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoteEntity> CREATOR = new Creator<VoteEntity>() {
        @Override
        public VoteEntity createFromParcel(Parcel in) {
            return new VoteEntity(in);
        }

        @Override
        public VoteEntity[] newArray(int size) {
            return new VoteEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public boolean isOver() {
        return over;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public List<VoteContentEntity> getVotecontentlist() {
        return votecontentlist;
    }
}
