package com.selsavex.zixun;

/** Asks the topic lists to reload. */
public class RefreshEvent2 {
}
