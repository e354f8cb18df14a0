/*
 * Replier list view contract; the view builds list parameters and per-replier reply parameters.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface ReplierListContract {
    interface ReplierListView extends BaseView2{

        HashMap getReplyParams(String replierId);

        HashMap getReplierListParams();
    }
}
