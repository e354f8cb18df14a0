/*
 * Adds the target comment's id under "comment_id" to the reply parameters built by the parent
 * dialog.
 */
package com.selsavex.zixun;

import java.util.HashMap;

public class CommentListFragment extends CommentDialogFragment{
    @Override
    protected HashMap buildReplyParams() {
        HashMap<String, Object> hashMap = super. buildReplyParams( );
        hashMap.put( "comment_id" , targetComment. getId( ));
        return hashMap;
    }
}
