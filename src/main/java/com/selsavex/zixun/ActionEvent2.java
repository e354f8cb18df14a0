package com.selsavex.zixun;

/** Posted after a post of the given type was published. */
public class ActionEvent2 {
    private final int type;

    public ActionEvent2(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
