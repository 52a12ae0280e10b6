/*
 * Ties each WebFlux exchange to a shunt scope kept in the Reactor `Context`. `filter` wraps the
 * chain's `Mono` in an operator that does nothing until subscription. On subscription it either
 * reuses a `Scope` already in the subscriber's context, or extracts a `ShuntContext` from the
 * request's `X-Sequences` header through `GETTER` and opens a new scope. The scope is put into the
 * context exposed to upstream operators and closed on completion, error or cancellation. Each
 * subscription runs this lookup again.
 */
package com.teldelio.micro.shunt.web.flux;

import com.teldelio.micro.propagation.context.Extractor;
import com.teldelio.micro.propagation.inject.Getter;
import com.teldelio.micro.shunt.Shunt;
import com.teldelio.micro.shunt.propagation.CurrentShuntContext;
import com.teldelio.micro.shunt.propagation.ShuntContext;

import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.lang.NonNull;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.CoreSubscriber;
import reactor.core.publisher.Mono;
import reactor.core.publisher.MonoOperator;
import reactor.util.context.Context;

/**
 * Opens a shunt scope from the request headers for each exchange and closes it when the filter
 * chain completes, fails or is cancelled.
 */
public class ShuntWebFilter implements WebFilter, Ordered {

    private static final Logger log = LoggerFactory.getLogger(ShuntWebFilter.class);

    private CurrentShuntContext currentShuntContext;
    private Extractor<HttpHeaders> extractor;

    /**
     * The extractor is built with the static `GETTER`, so headers are read by their first value.
     */
    public ShuntWebFilter(Shunt shunt) {
        this.currentShuntContext = shunt.currentShuntContext();
        this.extractor = shunt.propagation().extractor(GETTER);
    }

    @NonNull
    @Override
    public Mono<Void> filter(@NonNull ServerWebExchange exchange, @NonNull WebFilterChain chain) {
        // Returning a wrapper rather than opening a scope here delays scope creation until the
        // response is actually subscribed.
        return new MonoWebFilterShunt(chain.filter(exchange), exchange);
    }

    @Override
    public int getOrder() {
        // Lower order values run earlier, so this filter sits four places after the highest
        // possible precedence.
        return Ordered.HIGHEST_PRECEDENCE + 4;
    }


    private class MonoWebFilterShunt extends MonoOperator<Void, Void> {

        final ServerWebExchange exchange;

        protected MonoWebFilterShunt(Mono<? extends Void> source, ServerWebExchange exchange) {
            super(source);
            this.exchange = exchange;
        }

        @Override
        public void subscribe(@NonNull CoreSubscriber<? super Void> subscriber) {
            // Reading the downstream subscriber's context lets a scope placed there by an outer
            // operator be found and reused.
            Context context = subscriber.currentContext();
            this.source.subscribe(new WebFilterShuntSubscriber(subscriber, context, findOrCreateScope(context)));
        }

        private CurrentShuntContext.Scope findOrCreateScope(Context c) {
            // Reuse a scope already attached upstream, otherwise open one from the request headers
            CurrentShuntContext.Scope scope;
            Class<CurrentShuntContext.Scope> key = CurrentShuntContext.Scope.class;
            if (c.hasKey(key)) {
                scope = c.get(key);
            } else {
                ServerHttpRequest request = exchange.getRequest();
                // With no `X-Sequences` header, `GETTER` returns `null` and the extracted context
                // has empty sequences.
                ShuntContext context = extractor.extract(request.getHeaders());
                scope = currentShuntContext.newScope(context);
            }
            return scope;
        }

        final class WebFilterShuntSubscriber implements CoreSubscriber<Void> {

            final CoreSubscriber<? super Void> actual;
            final Context context;

            final CurrentShuntContext.Scope scope;

            public WebFilterShuntSubscriber(CoreSubscriber<? super Void> actual,
                                            Context context, CurrentShuntContext.Scope scope) {
                this.actual = actual;
                // Reactor contexts are immutable, so `put` returns a new context; only operators
                // upstream of this subscriber see the scope, not `actual`.
                this.context = context.put(CurrentShuntContext.Scope.class, scope);
                this.scope = scope;
            }

            @Override
            public void onSubscribe(Subscription s) {
                // A cancel, such as a client that disconnects, ends the exchange without a terminal
                // signal, so it closes the scope as well.
                actual.onSubscribe(new Subscription() {
                    @Override
                    public void request(long n) {
                        s.request(n);
                    }

                    @Override
                    public void cancel() {
                        // Upstream is cancelled first, then the scope is closed.
                        s.cancel();
                        terminate();
                    }
                });
            }

            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onError(Throwable t) {
                // The scope is closed before the error is passed downstream.
                terminate();
                actual.onError(t);
            }

            @Override
            public void onComplete() {
                // The scope is closed before completion is passed downstream.
                terminate();
                actual.onComplete();
            }

            @Override
            public Context currentContext() {
                return this.context;
            }

            private void terminate() {
                scope.close();
            }
        }

    }


    /**
     * Returns the first value for the key, or `null` when the header is absent, which the
     * extractor treats as no sequences.
     */
    public static final Getter<HttpHeaders, String> GETTER = new Getter<HttpHeaders, String>() {
        @Override
        public String get(HttpHeaders carrier, String key) {
            return carrier.getFirst(key);
        }
    };
}
