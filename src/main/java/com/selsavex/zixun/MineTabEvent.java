package com.selsavex.zixun;

/** Asks the home screen to switch to the "mine" tab. */
public class MineTabEvent {
}
