package com.selsavex.zixun;

/**
 * Posted on the EventBus when the phone change reaches its last step: the account's mobile changed.
 */
public class PhoneChangedEvent {
}
