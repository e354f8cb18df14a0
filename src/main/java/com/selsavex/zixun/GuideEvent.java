package com.selsavex.zixun;

/** Posted when the recommend tab's guide was closed: the home screen may then show its ad popup. */
public class GuideEvent {
}
