package com.selsavex.zixun;

import java.util.HashMap;

/**
 * A post's pages (the post itself and its comment page): what PostCommentPresenter and
 * PostDetailPresenter ask them for their requests.
 */
public interface ManageListener {

    interface ManageCallback extends BaseView2 {
        HashMap getEventParams();

        HashMap getPageParams();

        HashMap getExtraParams();

        HashMap getHeaderParams();

        String getEntityId();

        /** The comment page to load: entity, paging and order */
        HashMap getListParams();

        /** The post as an entity (entity_id, entity_type), for collecting it */
        default HashMap getEntityParams() {
            return null;
        }

        /** The poll option chosen */
        default HashMap getVoteParams() {
            return null;
        }

        default String getSourceId() {
            return null;
        }

        default String getLocatedCommentId() {
            return null;
        }
    }
}
