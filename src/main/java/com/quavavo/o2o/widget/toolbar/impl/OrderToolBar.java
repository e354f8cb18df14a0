/*
 * Adds a two-state order entry to NormalToolBar. init loads an old and a new icon and fills one
 * entity with the old link, title and icon. rebuildMenu appends that entity before the share
 * handling and sorting run. setOrderState switches the entity between the two states. Once
 * onMenuItemAdded has captured the menu item, it updates the item's icon and title in place
 * without a rebuild.
 */
package com.quavavo.o2o.widget.toolbar.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.view.Menu;
import android.view.MenuItem;

import com.quavavo.o2o.R;
import com.quavavo.o2o.widget.toolbar.OrderEntityProvider;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;

public class OrderToolBar extends NormalToolBar implements OrderEntityProvider {

    private ToolBarItemEntity orderEntity;
    private Drawable oldIcon,newIcon;
    private MenuItem orderMenuItem;
    /**
     * These final String fields are constant variables in Java. Their values are therefore usable
     * while init runs from the superclass constructor, before ordinary field initializers.
     */
    private final String oldUrl="/member/myorder/";
    private final String newUrl="/member/retail/order/";
    private final String oldTitle="旧订单";
    private final String newTitle="新订单";

    public OrderToolBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The icons must be loaded before initTitleView, because setOrderState copies oldIcon into
        // the entity.
        oldIcon = AppCompatResources.getDrawable(context, R.drawable.ic_order_old);
        newIcon = AppCompatResources.getDrawable(context, R.drawable.ic_order_new);
        initTitleView(context);
    }

    private void initTitleView(Context context) {
        orderEntity = new ToolBarItemEntity();
        // No menu item exists yet at this point, so this call only fills the entity.
        setOrderState(false);
    }

    private void applyToMenuItem(ToolBarItemEntity orderEntity, MenuItem orderMenuItem) {
        orderMenuItem.setIcon(orderEntity.drawable);
        orderMenuItem.setTitle(orderEntity.title);
    }

    private void fillEntity(String title, String url, Drawable icon, ToolBarItemEntity entity) {
        entity.title = title;
        entity.drawable = icon;
        entity.url = url;
    }

    @Override
    public void rebuildMenu() {
        // Added at the end of the list, so NormalToolBar renumbers it by position and sorts it
        // with the rest.
        items.add(orderEntity);
        super.rebuildMenu();
    }

    public void setOrderState(boolean isNew) {
        String url = oldUrl;
        String title = oldTitle;
        Drawable drawable = oldIcon;

        if (isNew) {
            url = newUrl;
            title = newTitle;
            drawable = newIcon;
        }

        fillEntity(title, url, drawable, orderEntity);
        if (orderMenuItem != null) {
            applyToMenuItem(orderEntity, orderMenuItem);
        }
    }

    public boolean getOrderState(){
        // An identity check: true only while the entity holds the newIcon object placed there by
        // setOrderState(true).
        return orderEntity.drawable == newIcon;
    }

    @Override
    public ToolBarItemEntity getOrderEntity() {
        return orderEntity;
    }

    @Override
    public void onMenuItemAdded(Menu menu, ToolBarItemEntity orderEntity, MenuItem orderMenuItem) {
        // super runs first so that NormalToolBar still captures and hides the share entry.
        super.onMenuItemAdded(menu, orderEntity, orderMenuItem);
        if(orderEntity==this.orderEntity) {
            this.orderMenuItem = orderMenuItem;
        }
    }

    @Override
    protected int getItemOrder(ToolBarItemEntity orderEntity) {
        // The order entry's order is its id minus 100. With ids 1000 and 999, it gets 900 against
        // the share entry's 989.
        return orderEntity==this.orderEntity?orderEntity.itemId-100:super.getItemOrder(orderEntity);
    }

    @Override
    public int getShowAsAction(ToolBarItemEntity orderEntity) {
        // Returns ALWAYS for the order entry and 0 for every other item, skipping NormalToolBar's
        // share rule. NormalToolBar's updateActionVisibility resets these values after each
        // rebuild.
        return orderEntity==this.orderEntity? MenuItem.SHOW_AS_ACTION_ALWAYS:0;
    }
}
