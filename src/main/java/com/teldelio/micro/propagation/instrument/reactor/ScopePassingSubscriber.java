/*
 * Decorates a subscriber so that each signal runs inside a scope for one fixed propagation
 * Context. onNext, onError, onComplete and onSubscribe forward downstream, while request and
 * cancel forward upstream, each between maybeScope and its close. onSubscribe must come first
 * because it stores the upstream Subscription that request and cancel use. currentContext reports
 * the Reactor context given at construction, so downstream context lookups keep working.
 */
package com.teldelio.micro.propagation.instrument.reactor;

import com.teldelio.micro.propagation.context.CurrentContext;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import reactor.core.Scannable;
import reactor.util.context.Context;

public class ScopePassingSubscriber<T> implements PassingSubscription<T>, Scannable {

    private final Subscriber<? super T> subscriber;
    private final  Context reactorContext;
    private final CurrentContext currentContext;
    private final com.teldelio.micro.propagation.context.Context context;

    /**
     * The upstream subscription; it is null until onSubscribe runs.
     */
    private  Subscription s;

    public ScopePassingSubscriber(Subscriber<? super T> subscriber, Context ctx, CurrentContext currentContext, com.teldelio.micro.propagation.context.Context context) {
        this.subscriber = subscriber;
        // A null context becomes empty, so currentContext never returns null.
        this.reactorContext = ctx != null ? ctx : Context.empty();
        this.currentContext = currentContext;
        this.context = context;
    }

    @Override
    public void onNext(T t) {
        try (CurrentContext.Scope ignored = this.currentContext.maybeScope(context)) {
            this.subscriber.onNext(t);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        try (CurrentContext.Scope ignored = this.currentContext.maybeScope(context)) {
            this.subscriber.onError(throwable);
        }
    }

    @Override
    public void onComplete() {
        try (CurrentContext.Scope ignored = this.currentContext.maybeScope(context)) {
            this.subscriber.onComplete();
        }
    }

    @Override
    public void request(long n) {
        try (CurrentContext.Scope ignored = this.currentContext.maybeScope(context)) {
            this.s.request(n);
        }
    }

    @Override
    public void cancel() {
        try (CurrentContext.Scope ignored = this.currentContext.maybeScope(context)) {
            this.s.cancel();
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Stored before the downstream onSubscribe, because downstream may call request from
        // inside it.
        this.s = s;
        try (CurrentContext.Scope ignored = this.currentContext.maybeScope(context)) {
            // Passing this rather than s routes the downstream request and cancel calls through
            // the scoped methods above.
            this.subscriber.onSubscribe(this);
        }
    }

    /**
     * PARENT reports the upstream subscription and ACTUAL the downstream subscriber, so Reactor
     * can walk the chain; any other attribute yields null.
     */
    @Override
    public Object scanUnsafe(Attr key) {
        if (key == Attr.PARENT) {
            return this.s;
        } else {
            return key == Attr.ACTUAL ? this.subscriber : null;
        }
    }

    @Override
    public Context currentContext() {
        return this.reactorContext;
    }
}
