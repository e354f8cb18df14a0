/*
 * Declares the medal view type, which adds nothing beyond BaseView2.
 */
package com.selsavex.zixun;

public interface MedalContract {
    public interface MedalView extends BaseView2 {
    }
}
