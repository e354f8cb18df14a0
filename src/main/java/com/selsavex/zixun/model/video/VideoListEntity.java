package com.selsavex.zixun.model.video;

public class VideoListEntity {
}
