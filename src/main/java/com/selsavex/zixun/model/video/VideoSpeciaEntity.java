package com.selsavex.zixun.model.video;

public class VideoSpeciaEntity {
}
