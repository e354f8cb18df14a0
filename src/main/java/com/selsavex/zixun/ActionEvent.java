package com.selsavex.zixun;

/** An action for open screens, told by its type. */
public class ActionEvent {
    /** Closes the video recording screens. */
    public static final int TYPE_FINISH = 1;
    /** Closes the questions-and-answers page. */
    public static final int TYPE_DEL_QUESTIONSANDANSWERS_PAGE = 2;

    private final int type;

    public ActionEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
