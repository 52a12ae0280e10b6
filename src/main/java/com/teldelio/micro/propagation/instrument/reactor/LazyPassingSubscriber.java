/*
 * Forwards every subscriber, subscription and context call to the PassingSubscription its supplier
 * returns, calling supplier.get() anew on each call rather than keeping a result.
 */
package com.teldelio.micro.propagation.instrument.reactor;

import java.util.function.Supplier;

import org.reactivestreams.Subscription;

import reactor.util.context.Context;

public class LazyPassingSubscriber<T> implements PassingSubscription<T> {

    private final Supplier<PassingSubscription<T>> supplier;

    /**
     * Reactors builds this while the Spring context is not yet active, so the bean lookup behind
     * the supplier waits until a call arrives.
     */
    LazyPassingSubscriber(Supplier<PassingSubscription<T>> supplier) {
        this.supplier = supplier;
    }

    @Override
    public void onSubscribe(Subscription subscription) {
        this.supplier.get().onSubscribe(subscription);
    }

    @Override
    public void request(long n) {
        this.supplier.get().request(n);
    }

    @Override
    public void cancel() {
        this.supplier.get().cancel();
    }

    @Override
    public void onNext(T o) {
        this.supplier.get().onNext(o);
    }

    @Override
    public void onError(Throwable throwable) {
        this.supplier.get().onError(throwable);
    }

    @Override
    public void onComplete() {
        this.supplier.get().onComplete();
    }

    @Override
    public Context currentContext() {
        return this.supplier.get().currentContext();
    }
}
