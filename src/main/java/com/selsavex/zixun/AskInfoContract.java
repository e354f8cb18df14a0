/*
 * Holds the ask-info view contract, which adds no methods to BaseView2.
 */
package com.selsavex.zixun;

public class AskInfoContract {
    public interface AskInfoView extends BaseView2{

    }
}
