package com.selsavex.zixun;

import org.reactivestreams.Publisher;

/**
 * A source of remote results, as the repositories and Retrofit hand them out (see ApiObservable).
 */
public interface ResultPublisher<T> extends Publisher<T> {
}
