/*
 * Declares the merge-account view, which supplies request parameters as a raw HashMap.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface MergeAccountContract {
    interface MergeAccountView extends BaseView2 {
        HashMap getPageParams();
    }
}
