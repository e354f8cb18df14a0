package com.selsavex.zixun;

import com.selsavex.zixun.model.post.VideoFileEntity;

/** Hands the video the user chose for a reply back to the reply editor. */
public class ReplyVideoEvent {
    private final VideoFileEntity video;

    public ReplyVideoEvent(VideoFileEntity video) {
        this.video = video;
    }

    public VideoFileEntity getVideo() {
        return video;
    }
}
