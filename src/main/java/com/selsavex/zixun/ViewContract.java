package com.selsavex.zixun;

/**
 * The decoration progress screen's view (DecorationProgressActivity) for DecorationProgressPresenter.
 */
public interface ViewContract {

    interface ContractCallback extends BaseView {
    }
}
