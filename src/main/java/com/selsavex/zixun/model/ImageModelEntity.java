package com.selsavex.zixun.model;

import java.util.ArrayList;

/**
 * Answer of the image upload: response_code "000" on success, one ImageModel per uploaded file.
 */
public class ImageModelEntity extends BaseEntity {

    public String response_code;
    public String response_desc;
    public String coverURL;
    public ArrayList<ImageModel> result;

    public static class ImageModel {
        public String originName;
        public String fileUrl;
    }
}
