// Stand-in for RxLife's com.rxjava.rxlife.FlowableLife (not served): a Flowable whose subscription is
// disposed when its LifecycleOwner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** A Flowable bound to a lifecycle; subscribe to receive values and errors until ON_DESTROY. */
public final class FlowableLife<T> {

    private final Flowable<T> upstream;
    private final LifecycleOwner owner;

    FlowableLife(Flowable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext) {
        return RxLife.bind(owner, upstream.subscribe(onNext));
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return RxLife.bind(owner, upstream.subscribe(onNext, onError));
    }
}
