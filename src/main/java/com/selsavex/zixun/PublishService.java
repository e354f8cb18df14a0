/*
 * Maps publish requests onto the API service: a post goes to createNote with the caller's params,
 * and the signature request goes to getVideoUploadSign.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.post.PostListEntity;
import com.selsavex.zixun.model.post.VideoSignEntity;

import java.util.HashMap;

public class PublishService extends RemoteCallbacks {
    public ApiObservable<PostListEntity> requestPost(HashMap params) {
        return getApiService().createNote(params);
    }

    public ApiObservable<VideoSignEntity> requestVideoSign() {
        return getApiService().getVideoUploadSign();
    }
}
