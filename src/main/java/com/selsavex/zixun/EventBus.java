/*
 * Publishes app-wide events through one shared subject. Subscribers receive only events posted
 * after they subscribe, and posting from several threads is serialized.
 */
package com.selsavex.zixun;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: posted events reach every current subscriber of toObservable().
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> toObservable() {
        return subject;
    }
}
