/*
 * Builds a ScopePassingSubscriber on demand. It looks up the CurrentContext bean only on first
 * use, so the provider can exist before the Spring context is refreshed.
 */
package com.teldelio.micro.propagation.instrument.reactor;

import com.teldelio.micro.propagation.context.CurrentContext;

import java.util.function.Supplier;

import org.reactivestreams.Subscriber;
import org.springframework.beans.factory.BeanFactory;

import reactor.util.context.Context;

public class PassingSubscriptionProvider<T> implements Supplier<PassingSubscription<T>> {

    final BeanFactory beanFactory;
    final Subscriber<? super T> subscriber;
    final Context reactorContext;
    /**
     * Volatile so a lookup stored by one thread is visible to others; two threads may still both
     * call getBean before either stores its result.
     */
    private volatile CurrentContext currentContext;


    public PassingSubscriptionProvider(BeanFactory beanFactory, Subscriber<? super T> subscriber, Context ctx) {
        this.beanFactory = beanFactory;
        this.subscriber = subscriber;
        // A null context becomes empty, so the hasKey call below needs no null check.
        this.reactorContext = ctx != null ? ctx : Context.empty();
    }

    @Override
    public PassingSubscription<T> get() {
        // Each call builds a new subscriber; nothing is cached.
        return newCoreSubscriber();
    }

    PassingSubscription<T> newCoreSubscriber() {
        // A Context stored in the Reactor context under its class key takes precedence over the
        // thread's current one; a null result is passed on unchanged.
        com.teldelio.micro.propagation.context.Context context = this.reactorContext.hasKey(com.teldelio.micro.propagation.context.Context.class) ?
                this.reactorContext.get(com.teldelio.micro.propagation.context.Context.class) : this.currentContext().get();
        return new ScopePassingSubscriber<>(this.subscriber, this.reactorContext, this.currentContext(), context);
    }

    private CurrentContext currentContext() {
        if (this.currentContext == null) {
            this.currentContext = this.beanFactory.getBean(CurrentContext.class);
        }

        return this.currentContext;
    }
}
