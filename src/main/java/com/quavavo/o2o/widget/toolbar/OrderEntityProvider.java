package com.quavavo.o2o.widget.toolbar;

import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;

/**
 * A tool bar that holds the order entry.
 */
public interface OrderEntityProvider {
    ToolBarItemEntity getOrderEntity();
}
