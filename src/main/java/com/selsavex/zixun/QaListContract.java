/*
 * Declares the view that supplies request parameters for the Q&A list.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface QaListContract {
    interface QaListView extends BaseView2{
        HashMap getQaListParams();
    }
}
