/*
 * Base for dialogs that adjustWindow anchors to the bottom of the screen.
 */
package com.selsavex.zixun;

public abstract class BottomDialogFragment extends BaseDialogFragment2 {
    @Override
    protected boolean isBottomGravity() {
        return true;
    }
}
