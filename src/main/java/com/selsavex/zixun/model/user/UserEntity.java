/*
 * Holds the logged-in user as seven string fields, each with a getter and a setter, so any of them
 * can change after the object is made. Accessor names keep the field names as written, for example
 * getLogin_name and getNike_name.
 */
package com.selsavex.zixun.model.user;

/**
 * The logged-in user as the app stores it.
 */
public class UserEntity {

    private String id;
    private String mobile;
    private String login_name;
    /**
     * mobile_status is a string, not a boolean or an int, so its value is compared as text.
     */
    private String mobile_status;
    private String absolute_face_image_url;
    private String nike_name;
    /**
     * identity is a string as well, and nothing here maps its values.
     */
    private String identity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getMobile_status() {
        return mobile_status;
    }

    public void setMobile_status(String mobile_status) {
        this.mobile_status = mobile_status;
    }

    public String getAbsolute_face_image_url() {
        return absolute_face_image_url;
    }

    public void setAbsolute_face_image_url(String absolute_face_image_url) {
        this.absolute_face_image_url = absolute_face_image_url;
    }

    public String getNike_name() {
        return nike_name;
    }

    public void setNike_name(String nike_name) {
        this.nike_name = nike_name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
