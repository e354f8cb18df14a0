/*
 * One vote option, read by Gson from JSON and moved between components as a Parcelable. The Parcel
 * constructor and writeToParcel keep the same order: int, string, int, float, then a byte for the
 * boolean. VoteEntity reads and writes lists of these through CREATOR.
 */
package com.selsavex.zixun.model.post;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** One option of a vote with its tickets. */
public class VoteContentEntity implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("text")
    private String text;
    @SerializedName("tickettotal")
    private int tickettotal;
    /**
     * A float taken as sent. Nothing here derives it from tickettotal or checks its range.
     */
    @SerializedName("vote_percent")
    private float votePercent;
    @SerializedName("has_vote")
    private boolean hasVote;

    public VoteContentEntity() {
    }

    /**
     * The order must match writeToParcel exactly. A mismatch shifts every later read, because a
     * Parcel has no field names.
     */
    protected VoteContentEntity(Parcel in) {
        id = in.readInt();
        text = in.readString();
        tickettotal = in.readInt();
        votePercent = in.readFloat();
        // Parcel here stores the boolean as a byte. Any nonzero byte reads as true, and
        // writeToParcel writes only 1 or 0.
        hasVote = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(tickettotal);
        dest.writeFloat(votePercent);
        dest.writeByte(hasVote ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by VoteEntity through createTypedArrayList, so renaming or removing it breaks how a
     * whole vote is unparcelled.
     */
    public static final Creator<VoteContentEntity> CREATOR = new Creator<VoteContentEntity>() {
        @Override
        public VoteContentEntity createFromParcel(Parcel in) {
            return new VoteContentEntity(in);
        }

        @Override
        public VoteContentEntity[] newArray(int size) {
            return new VoteContentEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Read-only: the ticket count comes only from JSON or a Parcel, so a local vote leaves it
     * unchanged.
     */
    public int getTickettotal() {
        return tickettotal;
    }

    public float getVotePercent() {
        return votePercent;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public void setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
    }
}
