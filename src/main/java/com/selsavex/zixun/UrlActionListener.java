package com.selsavex.zixun;

public interface UrlActionListener {

    void onLogout();

    void onCollects();

    void onGoBack();

    void onSign();

    void onUpload();

}
