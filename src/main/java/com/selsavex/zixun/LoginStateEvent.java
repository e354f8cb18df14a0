package com.selsavex.zixun;

/**
 * Posted on the EventBus once a login is stored.
 */
public class LoginStateEvent {

    private boolean loggedIn;

    public LoginStateEvent setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        return this;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
