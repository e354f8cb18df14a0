package com.quavavo.o2o.model;

/**
 * The user of a login reply (user/login, user/mobileLogin, user/third/info): the same fields as
 * user/getUserInfo's {@link UserInfo}.
 */
public class LoginInfo extends UserInfo {
}
