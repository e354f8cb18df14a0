package com.quavavo.o2o.ui.more;

public class WeiXinActivity extends com.quavavo.o2o.HeadActivity {
}
