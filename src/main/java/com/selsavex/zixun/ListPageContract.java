package com.selsavex.zixun;

import java.util.HashMap;

/**
 * A paged list screen: it gives the parameters of its next page.
 */
public interface ListPageContract {

    interface ListPageView extends BaseView2 {
        HashMap buildRequestParams();
    }
}
