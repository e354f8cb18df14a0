package com.selsavex.zixun;

/**
 * Page tracking hooks of a screen or a pager page. A pager tells its pages when they come into
 * view or leave it, and marks pages that start off screen as paused, so that their first resume
 * reports no page enter. Each generation of the screen bases names its hooks its own way; the
 * ones a base does not use do nothing.
 */
public interface HeadNavigationListener {

    default void trackPageEnter() {
    }

    default void trackPageLeave() {
    }

    default void trackPageExit() {
    }

    default void trackPageStart() {
    }

    default void trackPageEnd() {
    }

    default void markPaused() {
    }

    default void markResumed() {
    }

    /**
     * A tab host (HomeActivity) tells its pages: onTabHidden then afterTabHidden to the old one,
     * then onTabShown and afterTabShown to the new one.
     */
    default void onTabHidden() {
    }

    default void afterTabHidden() {
    }

    default void onTabShown() {
    }

    default void afterTabShown() {
    }

    /** A screen's dialog was closed, or its data asked to be loaded again. */
    default void onDialogDismiss() {
    }

    default void onDataRefresh() {
    }
}
