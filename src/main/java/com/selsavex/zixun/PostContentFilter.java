/*
 * Rewrites the URLs of type 2 post content entries from uploaded image records, and can also drop
 * those still lacking an http URL. Both methods change the given list in place and return it.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.ImageModelEntity;
import com.selsavex.zixun.model.post.PostContentEntity;

import java.util.ArrayList;
import java.util.List;

public class PostContentFilter {
    /**
     * First pass: a type 2 entry whose URL contains a model's originName takes that model's
     * fileUrl, e.g. URL "tmp/a.jpg" with originName "a.jpg" takes the fileUrl. Later models are
     * tested against the new URL and can overwrite it again.
     */
    public static List<PostContentEntity> filterImageContents(List<PostContentEntity> list, ArrayList<ImageModelEntity.ImageModel> imgList) {
        for (int index = 0; index < list.size(); index++) {
            PostContentEntity postContentEntity = list.get(index);
            if (postContentEntity.getType() == 2) {
                for (ImageModelEntity.ImageModel model : imgList) {
                    if (postContentEntity.getUrl().contains(model.originName)) {
                        postContentEntity.setUrl(model.fileUrl);
                    }
                }
            }
        }
        // Walks backward so removals do not shift entries still to be visited. Type 2 entries
        // whose URL lacks "http" are removed.
        for (int index = list.size() - 1; index >= 0; index--) {
            PostContentEntity postContentEntity = list.get(index);
            if (postContentEntity.getType() == 2) {
                if (!postContentEntity.getUrl().contains("http")) {
                    list.remove(postContentEntity);
                }
            }
        }
        return list;
    }

    /**
     * Performs only the replacing pass of filterImageContents; nothing is removed.
     */
    public static List<PostContentEntity> replaceImageUrls(List<PostContentEntity> mCommunity, ArrayList<ImageModelEntity.ImageModel> imgList) {
        for (int index = 0; index < mCommunity.size(); index++) {
            PostContentEntity postContentEntity = mCommunity.get(index);
            if (postContentEntity.getType() == 2) {
                for (ImageModelEntity.ImageModel model : imgList) {
                    if (postContentEntity.getUrl().contains(model.originName)) {
                        postContentEntity.setUrl(model.fileUrl);
                    }
                }
            }
        }
        return mCommunity;
    }
}
