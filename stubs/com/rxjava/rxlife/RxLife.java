// Stand-in for RxLife (com.rxjava.rxlife, liujingxing/RxLife for RxJava 2, not served): binds a
// subscription to a LifecycleOwner and disposes it on ON_DESTROY.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/** Entry point: {@code observable.as(RxLife.as(owner)).subscribe(...)}. */
public final class RxLife {

    private RxLife() {
    }

    /** A converter whose subscriptions end when the owner is destroyed. */
    public static <T> RxConverter<T> as(LifecycleOwner owner) {
        return new RxConverter<>(owner, false);
    }

    /** Like {@link #as}, and the values arrive on the main thread. */
    public static <T> RxConverter<T> asOnMain(LifecycleOwner owner) {
        return new RxConverter<>(owner, true);
    }

    /** Disposes d when owner reaches ON_DESTROY (at once if it is already destroyed). */
    static Disposable bind(LifecycleOwner owner, Disposable d) {
        Runnable observe = () -> {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                d.dispose();
                return;
            }
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        d.dispose();
                    }
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observe.run();
        } else {
            new Handler(Looper.getMainLooper()).post(observe);
        }
        return d;
    }

    static io.reactivex.Scheduler main() {
        return AndroidSchedulers.mainThread();
    }
}
