/*
 * Builds the menu so that it contains a share entry. rebuildMenu renumbers the items, then reuses
 * an item whose url is the share script or creates a new one. It then sorts by id and lets the
 * base class add the menu items. The share item is hidden as soon as it is added and is shown
 * through setShareVisible. After each rebuild and each visibility change, updateActionVisibility
 * decides again which items appear as actions, replacing the values set by getShowAsAction.
 */
package com.quavavo.o2o.widget.toolbar.impl;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import com.quavavo.o2o.R;
import com.quavavo.o2o.widget.toolbar.ToolBarMenuListener;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;
import com.quavavo.o2o.widget.toolbar.impl.abs.AbsQjToolBar;

import java.util.Collections;
import java.util.Comparator;

public class NormalToolBar extends AbsQjToolBar implements ToolBarMenuListener {
    private ToolBarItemEntity shareEntity;
    protected MenuItem shareMenuItem;


    public NormalToolBar(Context context) {
        super(context);
    }

    public NormalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    public void rebuildMenu() {
        // Renumber items by position and pick up an existing share item, if any
        for (int i = 0; i < items.size(); i++) {
            ToolBarItemEntity item = items.get(i);
            // Index 0 gets 1000, index 1 gets 998, index 2 gets 996. The step of 2 leaves an odd
            // id free between neighbours.
            item.itemId = 1000 - i * 2;
            // The first match wins. Because shareEntity is a field that persists across rebuilds,
            // later calls skip this search.
            if(shareEntity==null && TextUtils.equals(item.url,"javascript:appShareFn()")) {
                shareEntity = item;
            }
        }

        if(shareEntity==null) {
            createShareEntity();
            if(items.size()<1) {
                shareEntity.itemId = 1000;
                items.add(0, shareEntity);
            } else {
                // Puts the share entry right after the first item. With ids 1000 and 998, share
                // gets 999 and list index 1. The index test is always true here, since this branch
                // only runs on a non-empty list.
                shareEntity.itemId = items.get(0).itemId-1;
                items.add(1<=items.size()?1:0, shareEntity);
            }
        }
        // Sorts by ascending id, which reverses the renumbered order. For example, 1000, 999, 998
        // becomes 998, 999, 1000. The base class adds menu items in this sorted order.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((ToolBarItemEntity)lhs, (ToolBarItemEntity)rhs);
            }
            public int compareItems(ToolBarItemEntity lhs, ToolBarItemEntity rhs) {
                return lhs.itemId - rhs.itemId;
            }
        });
        super.rebuildMenu();
        // Must follow super.rebuildMenu, because it works on the menu items just created.
        updateActionVisibility(getMenu());
    }

    private void createShareEntity() {
        shareEntity = new ToolBarItemEntity("分享", "javascript:appShareFn()", AppCompatResources.getDrawable(getContext(), R.drawable.zixun_share));
    }

    // Shows at most two visible, enabled items as actions; the rest go to the overflow
    private void updateActionVisibility(Menu menu) {
        int max = 0;
        for (int i=0; i<menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only visible, enabled items count toward the limit. Hiding the share item therefore
            // lets the next item take its action slot.
            if(max<2&& item.isVisible() && item.isEnabled()) {
                max++;
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            } else {
                item.setShowAsAction(0);
            }
        }
    }

    @Override
    public void onMenuItemAdded(Menu menu, ToolBarItemEntity entity, MenuItem item) {
        // Handles only the share entry and hides it as soon as it is added. There is no super
        // call; the base hook is empty.
        if(entity==shareEntity) {
            shareMenuItem = item;
            setShareVisible(false);
        }
    }

    @Override
    protected int getItemOrder(ToolBarItemEntity entity) {
        // The share entry's order is its id minus 10, so 999 gives 989. Other items fall back to
        // the base order of 0.
        return entity==shareEntity?entity.itemId-10:super.getItemOrder(entity);
    }

    @Override
    public int getShowAsAction(ToolBarItemEntity entity) {
        return entity==shareEntity?MenuItem.SHOW_AS_ACTION_IF_ROOM:super.getShowAsAction(entity);
    }

    @Override
    public void setShareVisible(boolean visible) {
        // Before the first rebuild there is no share menu item, so only the action layout is
        // recalculated.
        if(shareMenuItem !=null) {
            MenuItem menu = shareMenuItem;
            menu.setVisible(visible);
        }
        updateActionVisibility(getMenu());
    }
}
