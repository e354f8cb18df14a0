package com.quavavo.o2o.ui.more;

public class FeedbackActivity extends com.quavavo.o2o.HeadActivity {
}
