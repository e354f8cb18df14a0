package com.quavavo.o2o.ui.more;

public class RecommendedActivity extends com.quavavo.o2o.HeadActivity {
}
