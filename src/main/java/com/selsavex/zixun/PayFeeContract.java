/*
 * Declares the fee-payment dialog's view contract, adding nothing to BaseView2.
 */
package com.selsavex.zixun;

public interface PayFeeContract {
    public interface PayFeeView extends BaseView2{
    }
}
