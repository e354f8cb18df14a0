package com.quavavo.o2o.boot;

/**
 * One answered step of the questionnaire as sent to cs/upload/tag: the step number, the checked
 * tags, the question and all tags offered.
 */
public class UserLikeClassEntity {

    private String id;
    private String tag;
    private String title;
    private String list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }
}
