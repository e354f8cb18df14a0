package com.quavavo.o2o.widget.toolbar;

/**
 * A tool bar whose share entry a page can show or hide.
 */
public interface ToolBarMenuListener {
    void setShareVisible(boolean visible);
}
