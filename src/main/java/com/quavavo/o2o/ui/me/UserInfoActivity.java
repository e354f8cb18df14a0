package com.quavavo.o2o.ui.me;

public class UserInfoActivity extends com.quavavo.o2o.HeadActivity {
}
