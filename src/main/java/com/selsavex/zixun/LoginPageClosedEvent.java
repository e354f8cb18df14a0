package com.selsavex.zixun;

/**
 * Posted on the EventBus when the login screen closes, signed in or not.
 */
public class LoginPageClosedEvent {
}
