/*
 * Holds the single upstream Flowable that an operator built on this base reads from. The reference
 * is fixed at construction.
 */
package com.synono.sdk.openapi.union;

import io.reactivex.rxjava3.core.Flowable;

/**
 * Base for operators that wrap one upstream Flowable.
 */
public abstract class AbstractFlowableWithUpstream<T, R> extends Flowable<R> {

    protected final Flowable<T> source;

    protected AbstractFlowableWithUpstream(Flowable<T> source) {
        this.source = source;
    }
}
