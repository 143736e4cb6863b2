// Stand-in for RxLife's com.rxjava.rxlife.SingleLife (not served): a Single whose subscription is
// disposed when its LifecycleOwner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** A Single bound to a lifecycle; subscribe to receive its value or error until ON_DESTROY. */
public final class SingleLife<T> {

    private final Single<T> upstream;
    private final LifecycleOwner owner;

    SingleLife(Single<T> upstream, LifecycleOwner owner) {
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
