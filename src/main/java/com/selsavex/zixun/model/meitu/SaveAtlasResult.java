/*
 * Wraps a save response so that Gson parses the result object into an InspirationPictureBean,
 * which getResult returns as is.
 */
package com.selsavex.zixun.model.meitu;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** An inspiration album as saved. */
public class SaveAtlasResult extends BaseEntity {
    @SerializedName("result")
    private InspirationPictureBean result;

    public InspirationPictureBean getResult() {
        return result;
    }
}
