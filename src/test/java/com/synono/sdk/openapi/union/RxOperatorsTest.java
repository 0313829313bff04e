/*
 * Plain JUnit tests of the SwitchIfEmpty and WithLatestFrom operators, driven by processors and
 * subjects, with RxJava 3's test() subscribers recording values, errors and completion. They check
 * normal output, and how errors end the stream and cancel upstream subscriptions. For
 * WithLatestFrom they also check that an item with no latest value costs no downstream demand.
 */
package com.synono.sdk.openapi.union;

import org.junit.Test;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.processors.PublishProcessor;
import io.reactivex.rxjava3.subjects.MaybeSubject;
import io.reactivex.rxjava3.subscribers.TestSubscriber;

import static org.junit.Assert.assertFalse;

public class RxOperatorsTest {
    /**
     * Concatenates the number and the string, so 2 and "a" give "2a".
     */
    private final BiFunction<Integer, String, String> join = (i, s) -> i + s;

    @Test
    public void switchIfEmptyMirrorsTheSourceOrTakesTheFallbackValue() {
        new SwitchIfEmpty<>(Observable.just(1, 2), Maybe.just(9)).test().assertResult(1, 2);
        new SwitchIfEmpty<>(Observable.<Integer>empty(), Maybe.just(9)).test().assertResult(9);
    }

    @Test
    public void switchIfEmptyPassesErrorsAndEndsOnAnEmptyFallback() {
        MaybeSubject<Integer> fallback = MaybeSubject.create();
        // A source error ends the stream without ever subscribing to the fallback.
        new SwitchIfEmpty<>(Observable.<Integer>error(new IllegalStateException("x")), fallback).test()
                .assertError(IllegalStateException.class).assertNoValues();
        assertFalse(fallback.hasObservers());
        // An empty fallback completes with no values.
        new SwitchIfEmpty<>(Observable.<Integer>empty(), Maybe.<Integer>empty()).test().assertResult();
    }

    @Test
    public void withLatestFromCombinesWithTheLatestAndDropsEarlierItems() {
        PublishProcessor<Integer> main = PublishProcessor.create();
        PublishProcessor<String> other = PublishProcessor.create();
        TestSubscriber<String> out = new WithLatestFrom<>(main, join, other).test();
        // 1 arrives before other has a value and is dropped; 2 pairs with "a"; "b" is overwritten
        // by "c", so 3 gives "3c".
        main.onNext(1);
        other.onNext("a");
        main.onNext(2);
        other.onNext("b");
        other.onNext("c");
        main.onNext(3);
        main.onComplete();
        out.assertResult("2a", "3c");
        // Completion of main also cancels the subscription to other.
        assertFalse(other.hasSubscribers());
    }

    @Test
    public void withLatestFromErrorRules() {
        PublishProcessor<Integer> main = PublishProcessor.create();
        PublishProcessor<String> other = PublishProcessor.create();
        // A combiner returning null fails with NullPointerException and cancels both sources.
        TestSubscriber<String> out = new WithLatestFrom<Integer, String, String>(main, (i, s) -> null, other).test();
        other.onNext("a");
        main.onNext(1);
        out.assertError(NullPointerException.class).assertNoValues();
        assertFalse(main.hasSubscribers() || other.hasSubscribers());

        main = PublishProcessor.create();
        other = PublishProcessor.create();
        out = new WithLatestFrom<>(main, join, other).test();
        // An error on other ends the output and cancels main.
        other.onError(new IllegalStateException("other"));
        out.assertError(IllegalStateException.class);
        assertFalse(main.hasSubscribers());

        // a dropped item is replaced by a new request, so it uses no demand
        new WithLatestFrom<>(Flowable.range(1, 3).hide(), join, PublishProcessor.<String>create()).test(1).assertResult();
    }
}
