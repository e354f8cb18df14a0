/*
 * Parses a reply with label_list as plain strings and user_list as AnswerUser entries; both are
 * declared as ArrayList, so Gson builds ArrayList instances for them.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.ArrayList;

/** An answer category's labels and top repliers. */
public class AnswerCategoryEntity extends BaseEntity {
    @SerializedName("label_list")
    private ArrayList<String> labelList;
    @SerializedName("user_list")
    private ArrayList<AnswerUser> userList;

    public ArrayList<String> getLabelList() {
        return labelList;
    }

    public ArrayList<AnswerUser> getUserList() {
        return userList;
    }
}
