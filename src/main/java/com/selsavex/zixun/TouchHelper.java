package com.selsavex.zixun;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Drags the rows of a RecyclerView under a TouchCallback's rules (attachToRecyclerView, startDrag).
 */
public class TouchHelper extends ItemTouchHelper {

    public TouchHelper(TouchCallback callback) {
        super(callback);
    }
}
