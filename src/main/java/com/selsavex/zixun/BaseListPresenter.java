/*
 * Abstract base that joins BasePostPublishFragment with ScrollHelper.ScrollableChild and adds no
 * members.
 */
package com.selsavex.zixun;

public abstract class BaseListPresenter<T extends BasePresenter> extends BasePostPublishFragment<T> implements ScrollHelper.ScrollableChild {
}
