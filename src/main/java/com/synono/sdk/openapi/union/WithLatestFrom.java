/*
 * Combines each item of the main Flowable with the latest value seen from a second Publisher and
 * emits the combiner's result; main items that arrive before the other source has emitted are
 * dropped. WithLatestSubscriber keeps the latest other value in its own AtomicReference slot, and
 * OtherSubscriber writes into that slot under unbounded demand. An error from either side cancels
 * the other side and ends the downstream, and so does completion of the main source. Completion of
 * the other source changes nothing, so its last value keeps being used.
 */
package com.synono.sdk.openapi.union;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableSubscriber;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.internal.subscriptions.SubscriptionHelper;
import io.reactivex.rxjava3.operators.ConditionalSubscriber;
import io.reactivex.rxjava3.subscribers.SerializedSubscriber;

public final class WithLatestFrom<T, U, R> extends AbstractFlowableWithUpstream<T, R> {

    public final BiFunction<? super T, ? super U, ? extends R> combiner;

    public final Publisher<? extends U> otherSource;

    public WithLatestFrom(Flowable<T> source,
                          BiFunction<? super T, ? super U, ? extends R> combiner,
                          Publisher<? extends U> other) {
        super(source);
        this.combiner = combiner;
        this.otherSource = other;
    }

    @Override
    public void subscribeActual(Subscriber<? super R> s) {
        // Downstream is serialized because the other source's error and the main source's signals
        // may arrive on different threads.
        SerializedSubscriber<R> serial = new SerializedSubscriber<R>(s);
        WithLatestSubscriber<T, U, R> parent = new WithLatestSubscriber<T, U, R>(serial, combiner);

        // Downstream gets its subscription before either source is subscribed; requests made now
        // are held by deferredRequest until the main upstream arrives. The other source is
        // subscribed first, so a value it emits synchronously is already stored when the main
        // source starts.
        serial.onSubscribe(parent);

        otherSource.subscribe(new OtherSubscriber(parent));

        source.subscribe(parent);
    }

    public static final class WithLatestSubscriber<T, U, R>
            extends AtomicReference<U>
            implements ConditionalSubscriber<T>, Subscription {

        public static final long serialVersionUID = -312246233408980075L;

        public final Subscriber<? super R> downstream;

        public final BiFunction<? super T, ? super U, ? extends R> combiner;

        public final AtomicReference<Subscription> upstream = new AtomicReference<Subscription>();

        public final AtomicLong requested = new AtomicLong();

        public final AtomicReference<Subscription> other = new AtomicReference<Subscription>();

        public WithLatestSubscriber(Subscriber<? super R> actual,
                                    BiFunction<? super T, ? super U, ? extends R> combiner) {
            this.downstream = actual;
            this.combiner = combiner;
        }

        @Override
        public void onSubscribe(Subscription s) {
            SubscriptionHelper.deferredSetOnce(upstream, requested, s);
        }

        @Override
        public void onNext(T t) {
            // A dropped item is replaced by requesting one more, so downstream still receives as
            // many items as it asked for. For example, main emitting 1 before any other value
            // triggers request(1); once the other source emits "a", main item 2 yields combiner(2,
            // "a").
            if (!tryOnNext(t)) {
                upstream.get().request(1);
            }
        }

        @Override
        public boolean tryOnNext(T t) {
            U u = get();
            if (u != null) {
                R r;
                try {
                    // A thrown exception or a null result cancels both sources and fails the
                    // downstream.
                    r = Objects.requireNonNull(combiner.apply(t, u), "The combiner returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    cancel();
                    downstream.onError(e);
                    return false;
                }

                downstream.onNext(r);
                return true;
            }
            return false;
        }

        @Override
        public void onError(Throwable t) {
            SubscriptionHelper.cancel(other);
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            SubscriptionHelper.cancel(other);
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            SubscriptionHelper.deferredRequest(upstream, requested, n);
        }

        @Override
        public void cancel() {
            SubscriptionHelper.cancel(upstream);
            SubscriptionHelper.cancel(other);
        }

        public void otherError(Throwable e) {
            SubscriptionHelper.cancel(upstream);
            downstream.onError(e);
        }

        public boolean setOther(Subscription s) {
            return SubscriptionHelper.setOnce(other, s);
        }
    }

    public final class OtherSubscriber implements FlowableSubscriber<U> {

        public final WithLatestSubscriber<T, U, R> parent;

        public OtherSubscriber(WithLatestSubscriber<T, U, R> parent) {
            this.parent = parent;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (parent.setOther(s)) {
                // Only the latest value matters, so the other source is read without limit. When
                // the slot was already cancelled, setOnce rejects s and nothing is requested.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(U t) {
            // Overwrites the previous value; each main item combines with whatever value is stored
            // at the moment it is read.
            parent.lazySet(t);
        }

        @Override
        public void onError(Throwable t) {
            parent.otherError(t);
        }

        @Override
        public void onComplete() {
            // completion of the other source is ignored
        }
    }
}
