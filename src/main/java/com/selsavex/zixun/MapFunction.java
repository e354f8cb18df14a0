package com.selsavex.zixun;

import io.reactivex.functions.Function;

/**
 * A step of an ApiObservable chain: maps one value to another.
 */
public abstract class MapFunction<T, R> implements Function<T, R> {
}
