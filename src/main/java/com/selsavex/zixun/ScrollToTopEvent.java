package com.selsavex.zixun;

/** Asks the visible home tab to scroll its list back to the top. */
public class ScrollToTopEvent {
}
