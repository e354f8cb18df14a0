package com.selsavex.zixun;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

/** One page of a newbie guide: the views it lights up and the layout laid over the screen. */
public class HighlightBuilder {

    final List<View> views = new ArrayList<>();
    final List<HighLight.Shape> shapes = new ArrayList<>();
    int layoutId;

    public static HighlightBuilder create() {
        return new HighlightBuilder();
    }

    public HighlightBuilder addHighlight(View view, HighLight.Shape shape) {
        views.add(view);
        shapes.add(shape);
        return this;
    }

    public HighlightBuilder setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }
}
