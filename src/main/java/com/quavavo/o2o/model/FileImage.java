package com.quavavo.o2o.model;

/**
 * One uploaded file of a sys/upload reply: its status and address.
 */
public class FileImage {

    private int statusCode;
    private String fileUrl;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
