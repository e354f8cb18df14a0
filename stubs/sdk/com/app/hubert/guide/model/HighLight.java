/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), written from this project's one caller: the shape of a
 * highlighted view on a guide page (the guide itself is the project's own HighlightBuilder).
 */
package com.app.hubert.guide.model;

public final class HighLight {

    private HighLight() {
    }

    public enum Shape {
        CIRCLE
    }
}
