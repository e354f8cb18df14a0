package com.selsavex.zixun;

/**
 * An adapter whose rows can be dragged to another place: TouchCallback reports each step of a drag.
 */
public interface ItemTouchAdapter {

    void onItemMove(int fromPosition, int toPosition);
}
