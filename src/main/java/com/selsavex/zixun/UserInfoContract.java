/*
 * Declares the view type implemented by the user profile tab fragments.
 */
package com.selsavex.zixun;

/**
 * 个人信息中心
 */
public class UserInfoContract {

    public interface UserInfoView extends BaseView2{
    }
}
