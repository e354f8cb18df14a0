package com.selsavex.zixun;

/** Posted by the channel editor with the position of the channel to show. */
public class HomeEvent {
    private final int position;

    public HomeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
