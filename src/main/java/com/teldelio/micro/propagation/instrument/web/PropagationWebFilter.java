/*
 * Carries propagation context from incoming HTTP request headers through a WebFlux request. filter
 * wraps the rest of the chain in an operator that, on subscription, either reuses a CurrentContext
 * scope already held in the Reactor context or opens a new one from the extracted headers. The
 * scope is stored in the context the chain sees, and it is closed when the response completes,
 * fails or is cancelled.
 */
package com.teldelio.micro.propagation.instrument.web;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;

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

public class PropagationWebFilter implements WebFilter, Ordered {

	private static final Logger log = LoggerFactory.getLogger(PropagationWebFilter.class);

	private Context.Extractor<HttpHeaders> extractor;
	private CurrentContext currentContext;

	public PropagationWebFilter(Propagation propagation, CurrentContext currentContext) {
		// The getter takes only the first value of a header that appears more than once, and it
		// yields null when the header is missing.
		this.extractor = propagation.extractor(new Propagation.Getter<HttpHeaders>() {

			@Override
			public String get(HttpHeaders carrier, String key) {
				return carrier.getFirst(key);
			}
		});
		this.currentContext = currentContext;
	}

	@NonNull
	@Override
	public Mono<Void> filter(@NonNull ServerWebExchange exchange, @NonNull WebFilterChain chain) {
		// The chain's Mono is wrapped so a scope opens when the response is subscribed and closes
		// when it terminates or is cancelled, not when filter() is called.
		return new WebFilterMonoOperator(chain.filter(exchange), exchange);
	}

	@Override
	public int getOrder() {
		// Lower values run first, so this filter comes early in the chain, four steps after the
		// highest precedence.
		return Ordered.HIGHEST_PRECEDENCE + 4;
	}

	private class WebFilterMonoOperator extends MonoOperator<Void, Void> {

		final ServerWebExchange exchange;

		protected WebFilterMonoOperator(Mono<? extends Void> source, ServerWebExchange exchange) {
			super(source);
			this.exchange = exchange;
		}

		@Override
		public void subscribe(@NonNull CoreSubscriber<? super Void> subscriber) {
			// The context is read from the downstream subscriber on each subscription, so the
			// scope lookup sees what outer operators have put there.
			reactor.util.context.Context context = subscriber.currentContext();
			source.subscribe(new WebFilterSubscriber(subscriber, context, findOrCreateScope(context)));
		}

		/**
		 * The Scope class key is checked first, so a scope that an outer operator has already
		 * placed there is reused rather than a second one being opened from the same headers.
		 */
		private CurrentContext.Scope findOrCreateScope(reactor.util.context.Context reactorContext) {
			CurrentContext.Scope scope;
			Object key = CurrentContext.Scope.class;
			if (reactorContext.hasKey(key)) {
				scope = reactorContext.get(key);
			} else {
				ServerHttpRequest request = exchange.getRequest();
				Context context = extractor.extract(request.getHeaders());
				scope = currentContext.newScope(context);
			}
			
			return scope;
		}

		final class WebFilterSubscriber implements CoreSubscriber<Void> {

			final CoreSubscriber<? super Void> actual;

			final reactor.util.context.Context context;

			final CurrentContext.Scope scope;

			public WebFilterSubscriber(CoreSubscriber<? super Void> actual, reactor.util.context.Context context,
					CurrentContext.Scope scope) {
				this.actual = actual;
				// Putting the scope under its class key makes it visible to operators inside the
				// chain, because they read the context that this subscriber returns.
				this.context = context.put(CurrentContext.Scope.class, scope);
				this.scope = scope;
			}

			@Override
			public void onSubscribe(Subscription subscription) {
				// A cancel, such as a client that disconnects, ends the response without a terminal
				// signal, so it closes the scope as well.
				actual.onSubscribe(new Subscription() {
					@Override
					public void request(long n) {
						subscription.request(n);
					}

					@Override
					public void cancel() {
						subscription.cancel();
						terminate();
					}
				});
			}

			/**
			 * The Mono<Void> never emits a value, so there is nothing to forward.
			 */
			@Override
			public void onNext(Void aVoid) {

			}

			@Override
			public void onError(Throwable t) {
				// The scope is closed before the terminal signal is passed on, so it is already
				// closed when downstream receives the signal.
				terminate();
				actual.onError(t);
			}

			@Override
			public void onComplete() {
				terminate();
				actual.onComplete();
			}

			@Override
			public reactor.util.context.Context currentContext() {
				return context;
			}

			private void terminate() {
				scope.close();
			}

		}

	}

}
