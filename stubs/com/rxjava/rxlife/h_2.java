package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

/**
 * Stand-in for RxLife's RxLife.as(owner): a converter that ties an Observable to the owner's
 * lifecycle.
 */
public final class h_2<T> implements ObservableConverter<T, f_2<T>> {

    private final LifecycleOwner owner;

    private h_2(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static <T> h_2<T> c(LifecycleOwner owner) {
        return new h_2<>(owner);
    }

    @Override
    public f_2<T> apply(Observable<T> upstream) {
        return new f_2<>(upstream, owner);
    }
}
