/*
 * Adds a shopping-cart entry to the base toolbar. init builds a badge drawable and an entity that
 * uses it as its icon. rebuildMenu appends that entity before the base class turns the items into
 * menu entries. The hooks give the cart show-if-room placement and its own order, and remember its
 * menu item. setCardNum pushes a count to the badge.
 */
package com.quavavo.o2o.widget.toolbar.impl;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.quavavo.o2o.R;
import com.quavavo.o2o.widget.CountBadgeDrawable;
import com.quavavo.o2o.widget.toolbar.CardEntityHolder;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;
import com.quavavo.o2o.widget.toolbar.impl.abs.AbsQjToolBar;

public class CardToolBar extends AbsQjToolBar implements CardEntityHolder {
    private ToolBarItemEntity cardEntity;
    private CountBadgeDrawable cardBadge;
    private int cardNum;
    private MenuItem cardMenuItem;

    public CardToolBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Runs from the base constructor after the title view exists. The badge starts at a count
        // of 0.
        int resId = R.drawable.shop_111;
        cardBadge = new CountBadgeDrawable(context,0,resId);
        initTitleView(context);
    }

    private void initTitleView(Context context) {
        cardEntity = new ToolBarItemEntity();
        cardEntity.title = "购物车";
        cardEntity.drawable = cardBadge;
    }

    @Override
    public void onMenuItemAdded(Menu menu, ToolBarItemEntity cardEntity, MenuItem cardMenuItem) {
        super.onMenuItemAdded(menu, cardEntity, cardMenuItem);
        if(cardEntity==this.cardEntity) {
            this.cardMenuItem = cardMenuItem;
        }
    }

    @Override
    public int getShowAsAction(ToolBarItemEntity cardEntity) {
        // Only the cart entry asks to be an action. Every other item gets 0, and the base hook is
        // not consulted.
        return cardEntity==this.cardEntity?MenuItem.SHOW_AS_ACTION_IF_ROOM:0;
    }

    @Override
    protected int getItemOrder(ToolBarItemEntity cardEntity) {
        // The cart's order is its id minus 100, so id 998 gives order 898. Other items use the
        // base order.
        return cardEntity==this.cardEntity?cardEntity.itemId-100:super.getItemOrder(cardEntity);
    }

    @Override
    public void rebuildMenu() {
        // Appends the cart entity on each call, just before the base class adds a menu item for
        // every list entry.
        items.add(cardEntity);
        super.rebuildMenu();
    }

    /**
     * Stores the count for getCardNum and passes it to the badge, which is the cart entity's icon.
     */
    public void setCardNum(int num) {
        cardNum = num;
        cardBadge.setCount(cardNum);
    }

    public int getCardNum() {
        return cardNum;
    }

    @Override
    public ToolBarItemEntity getCardEntity() {
        return cardEntity;
    }
}
