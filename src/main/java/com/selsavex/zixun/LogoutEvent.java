package com.selsavex.zixun;

/** Posted when the user logged out. */
public class LogoutEvent {
}
