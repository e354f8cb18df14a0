/*
 * Wraps an RxJava Flowable so that each operator returns a new ApiObservable over the chained
 * Flowable and leaves the receiver unchanged. The static wrap, of and fromCallable methods start a
 * chain from a publisher, an iterable or a callable. A typical chain maps or flatMaps, sets
 * subscribeOn for the work and observeOn for delivery, and ends in a subscribe overload, which
 * starts the Flowable. toList gathers every item into one list inside a ListObservable, whose
 * flatten turns that list back into a stream.
 */
package com.selsavex.zixun;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * The stream a remote call (or a background job) gives: a thin chain over an RxJava Flowable.
 * Retrofit hands it out through ApiCallAdapterFactory.
 */
public class ApiObservable<T> implements ResultPublisher<T> {

    /**
     * The chain built so far; it is final and is only read, so one ApiObservable can start several
     * separate chains.
     */
    private final Flowable<T> flowable;

    ApiObservable(Flowable<T> flowable) {
        this.flowable = flowable;
    }

    public static <T> ApiObservable<T> wrap(Publisher<T> source) {
        return new ApiObservable<>(Flowable.fromPublisher(source));
    }

    public static <T> ApiObservable<T> of(Iterable<? extends T> items) {
        return new ApiObservable<T>(Flowable.<T>fromIterable(items));
    }

    public static <T> ApiObservable<T> fromCallable(Callable<? extends T> callable) {
        return new ApiObservable<T>(Flowable.<T>fromCallable(callable));
    }

    public <R> ApiObservable<R> map(Function<? super T, ? extends R> mapper) {
        return new ApiObservable<R>(flowable.map(mapper));
    }

    public <R> ApiObservable<R> flatMap(Function<? super T, ? extends Publisher<? extends R>> mapper) {
        return new ApiObservable<R>(flowable.flatMap(mapper));
    }

    public ListObservable<T> toList() {
        // toList().toFlowable() emits a single item, the whole list, only when the source
        // completes; an error ends it with no list.
        return new ListObservable<>(flowable.toList().toFlowable());
    }

    public ApiObservable<T> subscribeOn(Scheduler scheduler) {
        return new ApiObservable<>(flowable.subscribeOn(scheduler));
    }

    public ApiObservable<T> observeOn(Scheduler scheduler) {
        return new ApiObservable<>(flowable.observeOn(scheduler));
    }

    /**
     * With delayError true, items already queued reach the consumer before the error instead of
     * the error cutting ahead of them.
     */
    public ApiObservable<T> observeOn(Scheduler scheduler, boolean delayError) {
        return new ApiObservable<>(flowable.observeOn(scheduler, delayError));
    }

    public ApiObservable<T> doOnError(Consumer<? super Throwable> onError) {
        return new ApiObservable<>(flowable.doOnError(onError));
    }

    /**
     * Only a result consumer is given, so an error goes to RxJava's global error handler, as with
     * Flowable.subscribe(Consumer).
     */
    public Disposable subscribe(Consumer<? super T> onResult) {
        return flowable.subscribe(onResult);
    }

    /**
     * Fire and forget, for a background job whose result nobody reads; a Callable<Void> gives
     * null, which Rx reports as an error, so errors end the job quietly.
     */
    public Disposable subscribe() {
        // The first empty consumer drops each item and the second drops each error.
        return flowable.subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(),
                io.reactivex.internal.functions.Functions.emptyConsumer());
    }

    public Disposable subscribeOnNext(Consumer<? super T> onResult) {
        return subscribe(onResult);
    }

    public Disposable subscribe(Consumer<? super T> onResult, Consumer<? super Throwable> onError) {
        return flowable.subscribe(onResult, onError);
    }

    @Override
    public void subscribe(Subscriber<? super T> subscriber) {
        // Lets an ApiObservable be passed wherever a Reactive Streams Publisher is taken, such as
        // wrap or a flatMap mapper.
        flowable.subscribe(subscriber);
    }

    public Observable<T> toObservable() {
        return flowable.toObservable();
    }

    /** A stream of one list of all items; flatten() gives one item, the last, once it has arrived. */
    public static class ListObservable<T> extends ApiObservable<List<T>> {

        ListObservable(Flowable<List<T>> flowable) {
            super(flowable);
        }

        public ApiObservable<T> flatten() {
            return flatMap(new Function<List<T>, Publisher<T>>() {
                @Override
                public Publisher<T> apply(List<T> list) {
                    // subList(max(0, size - 1), size) keeps only the last element: for [a, b, c]
                    // it is [c]; for an empty list max keeps the start at 0, so the range is empty
                    // and nothing is emitted.
                    return Flowable.fromIterable(list.subList(Math.max(0, list.size() - 1), list.size()));
                }
            });
        }
    }
}
