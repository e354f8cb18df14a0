package com.selsavex.zixun;

/** Asks the post editor to hide the soft keyboard. */
public class HideKeyboardEvent {
}
