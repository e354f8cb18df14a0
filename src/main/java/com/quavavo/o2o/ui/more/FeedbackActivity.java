package com.quavavo.o2o.ui.more;

/**
 * The feedback screen (opened from the "more" list). Only the class is here yet: its pages
 * (FeedbackFragment, FeedbackHistoryFragment, FeedbackPageListener) are still out of the build.
 */
public class FeedbackActivity extends com.quavavo.o2o.HeadActivity {
}
