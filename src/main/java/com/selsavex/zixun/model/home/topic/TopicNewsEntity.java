/*
 * One article of a topic; no field is annotated, so each one is read from the JSON key spelled
 * like the field.
 */
package com.selsavex.zixun.model.home.topic;

/**
 * An article of a topic.
 */
public class TopicNewsEntity {

    private String id;
    private String title;
    private String link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
