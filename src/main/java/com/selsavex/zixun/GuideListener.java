package com.selsavex.zixun;

/** Hears a newbie guide appear and go away. */
public interface GuideListener {

    void onShown(GuideController guide);

    void onDismissed(GuideController guide);
}
