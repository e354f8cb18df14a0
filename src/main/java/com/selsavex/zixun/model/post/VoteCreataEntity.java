/*
 * Editor state for one vote option row, built by its three-argument constructor with both flags
 * false. hasData and isfocus then change through their setters as the row is used. Gson
 * annotations map the fields to snake_case keys, but the class has no no-argument constructor.
 */
package com.selsavex.zixun.model.post;

import com.google.gson.annotations.SerializedName;

/** One option row of the vote editor: its label, the typed text and its state. */
public class VoteCreataEntity {
    @SerializedName("title")
    private String title;
    @SerializedName("edit_txt")
    private String editTxt;
    @SerializedName("type")
    private int type;
    @SerializedName("has_data")
    private boolean hasData;
    /**
     * Focus flag for the row. With no code clearing other rows here, the caller must keep at most
     * one row focused.
     */
    @SerializedName("isfocus")
    private boolean isfocus;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEditTxt() {
        return editTxt;
    }

    public void setEditTxt(String editTxt) {
        this.editTxt = editTxt;
    }

    /**
     * Fixed at construction; no setter exists, so changing a row's type means making a new
     * instance.
     */
    public int getType() {
        return type;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }


    /**
     * hasData and isfocus are not parameters and start false. Callers set them afterwards.
     */
    public VoteCreataEntity(String title, String editTxt, int type) {
        this.title = title;
        this.editTxt = editTxt;
        this.type = type;
    }

    public boolean isfocus() {
        return isfocus;
    }

    public void setIsfocus(boolean isfocus) {
        this.isfocus = isfocus;
    }
}
