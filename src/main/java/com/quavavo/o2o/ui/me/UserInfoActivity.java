package com.quavavo.o2o.ui.me;

/**
 * The profile screen (opened from the "me" tab). Only the class is here yet: its UserInfoActivity$N
 * pieces (logout, avatar, gender, region, name) are still out of the build.
 */
public class UserInfoActivity extends com.quavavo.o2o.HeadActivity {
}
