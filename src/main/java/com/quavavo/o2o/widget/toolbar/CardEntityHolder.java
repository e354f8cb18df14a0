package com.quavavo.o2o.widget.toolbar;

import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;

/**
 * A tool bar that holds the cart entry.
 */
public interface CardEntityHolder {
    ToolBarItemEntity getCardEntity();
}
