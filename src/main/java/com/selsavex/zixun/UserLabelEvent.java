package com.selsavex.zixun;

import java.util.ArrayList;

/**
 * One answer of the user-label pages: type 0 the decoration stage, 1 the decoration styles, 2 the
 * house type.
 */
public class UserLabelEvent {
    private final int type;
    private String label;
    private ArrayList<String> values;

    public UserLabelEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValues(ArrayList<String> values) {
        this.values = values;
    }

    public String getStage() {
        return label;
    }

    public String getHouseType() {
        return label;
    }

    public ArrayList<String> getStyleList() {
        return values;
    }
}
