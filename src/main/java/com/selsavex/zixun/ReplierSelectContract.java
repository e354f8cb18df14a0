/*
 * Replier select view contract; the view supplies the list parameter map.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public interface ReplierSelectContract {
    interface ReplierSelectView extends BaseView2{

        HashMap getReplierListParams();
    }
}
