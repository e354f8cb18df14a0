package com.selsavex.zixun.model.meitu;

import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The filter categories of the diary and picture lists. */
public class LabelListEntity extends BaseEntity {

    private List<LabelCategoryBean> categories;

    public List<LabelCategoryBean> getCategories() {
        return categories;
    }
}
