/*
 * Plain holder filled through its setters; both ids are strings and stay null until set.
 */
package com.selsavex.zixun.model.diary;

/** One chosen label of the diary search's "label_list". */
public class LabelFilterParams {

    /**
     * Field names keep their underscores, so a serializer that uses field names produces label_id
     * and category_id.
     */
    private String label_id;
    private String category_id;

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }
}
