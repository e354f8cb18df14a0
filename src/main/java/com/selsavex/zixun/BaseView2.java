package com.selsavex.zixun;

/**
 * View接口
 */
public interface BaseView2 extends BaseView {
}
