package com.galsaza.utils.rxjava;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus over an RxJava subject: post RxBusEvents, observe them as an Observable.
 */
public class RxBus {
    public static final RxBus instance = new RxBus();

    private final Subject<RxBusEvent> subject = PublishSubject.<RxBusEvent>create().toSerialized();

    public RxBus getBus() {
        return this;
    }

    public void post(RxBusEvent event) {
        subject.onNext(event);
    }

    public Observable<RxBusEvent> toObservable() {
        return subject;
    }
}
