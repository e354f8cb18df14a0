package com.selsavex.zixun;

/**
 * Posted on the EventBus when the stored user changed.
 */
public class UserUpdatedEvent {
}
