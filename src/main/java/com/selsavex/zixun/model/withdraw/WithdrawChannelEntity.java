/*
 * Holds one withdraw channel as a mutable object: Gson can fill it from the JSON keys, and every
 * field also has a setter, so code can build channels itself and toggle selected.
 */
package com.selsavex.zixun.model.withdraw;

import com.google.gson.annotations.SerializedName;

/** A way to withdraw money (type 1 a bank card), as the channel list shows and marks it. */
public class WithdrawChannelEntity {
    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    /**
     * icon is an int, not a URL string like the icon_url of WendaCategotyEntity.
     */
    @SerializedName("icon")
    private int icon;
    @SerializedName("selected")
    private boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
