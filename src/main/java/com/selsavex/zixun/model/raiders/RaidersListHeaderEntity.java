/*
 * Response for the head of a guides list: one post under "note", plus lists of specials and
 * videos, each read by Gson into its own model type.
 */
package com.selsavex.zixun.model.raiders;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.note.NoteEntity;
import com.selsavex.zixun.model.special.SpecialEntity;
import com.selsavex.zixun.model.video.VideoEntity;
import java.util.List;

/** The head of a guides list: a post, the specials and the videos. */
public class RaidersListHeaderEntity extends BaseEntity {
    /**
     * A single post, not a list. It may be null when the response omits the key.
     */
    @SerializedName("note")
    private NoteEntity note;
    @SerializedName("special_list")
    private List<SpecialEntity> specialList;
    @SerializedName("video_list")
    private List<VideoEntity> videoList;

    public NoteEntity getNote() {
        return note;
    }

    public List<SpecialEntity> getSpecialList() {
        return specialList;
    }

    public List<VideoEntity> getVideoList() {
        return videoList;
    }
}
