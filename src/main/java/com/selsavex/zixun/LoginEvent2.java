package com.selsavex.zixun;

/**
 * Posted on the EventBus when the user logs in or out.
 */
public class LoginEvent2 {

    private boolean loggedIn;
    private boolean navigate;

    public LoginEvent2 setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
        return this;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public LoginEvent2 setNavigate(boolean navigate) {
        this.navigate = navigate;
        return this;
    }

    public boolean shouldNavigate() {
        return navigate;
    }
}
