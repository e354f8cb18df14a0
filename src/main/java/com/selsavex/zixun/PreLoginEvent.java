package com.selsavex.zixun;

/**
 * Posted on the EventBus when the carrier one-click sign-in's pre-login answers, success or not.
 */
public class PreLoginEvent {
}
