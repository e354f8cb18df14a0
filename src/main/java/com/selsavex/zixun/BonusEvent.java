package com.selsavex.zixun;

/**
 * Posted on the EventBus when a web page grants a bonus.
 */
public class BonusEvent {
}
