package com.selsavex.zixun;

/** Asks the home screen to open the search page on the given tab ("Home", "Forum", "Question"...). */
public class SearchEvent {
    private final String tab;

    public SearchEvent(String tab) {
        this.tab = tab;
    }

    public String getTab() {
        return tab;
    }
}
