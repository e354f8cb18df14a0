package com.selsavex.zixun;

/**
 * Posted when an action needs a signed-in user. The first open screen that handles it clears the
 * session and opens the login screen, and marks it handled so the others leave it.
 */
public class LoginRequiredEvent {

    private boolean handled;

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
