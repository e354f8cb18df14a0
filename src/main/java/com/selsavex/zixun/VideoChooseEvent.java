/*
 * Event object carrying one chosen VideoFileEntity; toString prints it under the EventVideoChoose
 * label.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.post.VideoFileEntity;

public class VideoChooseEvent {
    VideoFileEntity video;
    public VideoChooseEvent(VideoFileEntity video){
        this.video = video;
    }

    public VideoFileEntity getVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "EventVideoChoose{video=" + video + "}";
    }


}
