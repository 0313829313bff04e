/*
 * Keeps the one upstream ObservableSource that a subclass operator wraps. It is final and set only
 * by the constructor.
 */
package com.synono.sdk.openapi.union;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

/**
 * Base for operators that wrap one upstream ObservableSource.
 */
public abstract class AbstractObservableWithUpstream<T, U> extends Observable<U> {

    protected final ObservableSource<T> source;

    protected AbstractObservableWithUpstream(ObservableSource<T> source) {
        this.source = source;
    }
}
