/*
 * Mirrors a source Observable, and if the source completes without emitting, subscribes the same
 * observer to a fallback Maybe. A fallback success becomes one item plus completion, and an empty
 * fallback becomes plain completion. One observer object serves both phases: it holds the current
 * upstream disposable, and hasValue decides whether onSubscribe and onComplete belong to the
 * source or to the fallback.
 */
package com.synono.sdk.openapi.union;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.MaybeObserver;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

/**
 * Mirrors the source. When the source completes without a value, it subscribes to the fallback
 * Maybe, whose value becomes a single item followed by completion.
 */
public final class SwitchIfEmpty<T> extends AbstractObservableWithUpstream<T, T> {

    public final MaybeSource<? extends T> fallback;

    public SwitchIfEmpty(Observable<T> source, MaybeSource<? extends T> fallback) {
        super(source);
        this.fallback = fallback;
    }

    @Override
    public void subscribeActual(Observer<? super T> s) {
        source.subscribe(new SwitchIfEmptyObserver<T>(s, fallback));
    }

    public static final class SwitchIfEmptyObserver<T>
            extends AtomicReference<Disposable>
            implements Observer<T>, MaybeObserver<T>, Disposable {

        public static final long serialVersionUID = -1953724749712440952L;

        public final Observer<? super T> downstream;

        public MaybeSource<? extends T> fallback;

        /**
         * Set by the source's first value, or when switching to the fallback. The second
         * onSubscribe and onComplete, from the fallback, then take the other branch.
         */
        public boolean hasValue;

        public SwitchIfEmptyObserver(Observer<? super T> actual, MaybeSource<? extends T> fallback) {
            this.downstream = actual;
            this.fallback = fallback;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce rejects a second disposable while one is held. The fallback's disposable is
            // accepted because onComplete emptied the slot, and downstream is not given
            // onSubscribe again because hasValue is already true.
            if (DisposableHelper.setOnce(this, d)) {
                if (!hasValue) {
                    downstream.onSubscribe(this);
                }
            }
        }

        @Override
        public void onNext(T t) {
            hasValue = true;
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (hasValue) {
                downstream.onComplete();
            } else {
                hasValue = true;
                // This clears the source's disposable without disposing it, freeing the slot for
                // the fallback. Example: an empty source with a fallback that succeeds with 5
                // yields onNext(5) then onComplete. An empty fallback calls onComplete again, now
                // with hasValue true, so downstream just completes.
                DisposableHelper.replace(this, null);

                MaybeSource<? extends T> f = fallback;
                fallback = null;
                f.subscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onNext(value);
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Disposes whichever upstream is current, the source or the fallback.
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
