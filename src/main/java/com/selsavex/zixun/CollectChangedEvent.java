package com.selsavex.zixun;

/** Posted when an inspiration was collected or uncollected, so favourite lists reload. */
public class CollectChangedEvent {
}
