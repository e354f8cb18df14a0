package com.selsavex.zixun;

/**
 * Posted on the EventBus when a sign-in succeeds; the open login screens close on it.
 */
public class LoginEvent {
}
