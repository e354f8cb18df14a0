package com.selsavex.zixun;

import java.util.HashMap;

/**
 * The picture library's lists and detail pagers that MeituPresenter serves.
 */
public interface MeituDetailContract {

    interface MeituDetailView extends BaseView2 {
        /**
         * The list's kind: "美图" single pictures, "套图" albums, anything else 3D plans. A detail
         * screen's title is the kind of the list it was opened from.
         */
        CharSequence getTitle();

        /** The id of the album at index, whose pictures loadDetail fetches. */
        String getCategoryName(int index);

        /** The entity_id and entity_type of the shown item, for collecting it. */
        HashMap getFilters();

        /** The list request's body: page_size, page_index and the chosen label_list. */
        HashMap getSelectedFilters();
    }
}
