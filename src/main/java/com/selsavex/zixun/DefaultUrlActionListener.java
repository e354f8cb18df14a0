/*
 * Gives every UrlActionListener callback an empty body, so subclasses override only the actions
 * they handle.
 */
package com.selsavex.zixun;

public abstract class DefaultUrlActionListener implements UrlActionListener {

    @Override
    public void onLogout() { }

    @Override
    public void onCollects() {

    }

    @Override
    public void onGoBack() {

    }

    @Override
    public void onSign() {

    }

    @Override
    public void onUpload() {

    }

}
