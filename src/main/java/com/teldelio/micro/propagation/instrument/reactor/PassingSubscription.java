/*
 * Merges Subscription, CoreSubscriber and QueueSubscription so that one object can sit between
 * Reactor operators.
 */
package com.teldelio.micro.propagation.instrument.reactor;

import org.reactivestreams.Subscription;

import reactor.core.CoreSubscriber;
import reactor.core.Fuseable;

public interface PassingSubscription<T> extends Subscription, CoreSubscriber<T>, Fuseable.QueueSubscription<T> {
    @Override
    default T poll() {
        return null;
    }

    /**
     * Returning NONE refuses queue fusion, so upstream uses plain request and onNext, and the
     * queue methods below act as an always-empty queue.
     */
    @Override
    default int requestFusion(int requestedMode) {
        return Fuseable.NONE;
    }

    @Override
    default int size() {
        return 0;
    }

    @Override
    default boolean isEmpty() {
        return true;
    }

    @Override
    default void clear() {
    }
}
