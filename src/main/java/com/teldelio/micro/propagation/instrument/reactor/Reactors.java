/*
 * Builds the lift function that the Reactor hook applies to each operator. Scalar callable
 * publishers keep their subscriber. Once the Spring context is active, other subscribers are
 * wrapped at once, using a CurrentContext bean cached per bean factory. Before that point they are
 * wrapped lazily, so the bean is fetched only when a signal arrives. The propagation Context comes
 * from the subscriber's Reactor context when it is stored there under the Context class key, and
 * otherwise from the current thread.
 */
package com.teldelio.micro.propagation.instrument.reactor;

import com.teldelio.micro.propagation.context.CurrentContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ConfigurableApplicationContext;

import reactor.core.CoreSubscriber;
import reactor.core.Fuseable;
import reactor.core.Scannable;
import reactor.core.publisher.Operators;
import reactor.util.context.Context;

public class Reactors {

    private static final Logger log = LoggerFactory.getLogger(Reactors.class);

    public static <T> Function<? super Publisher<T>, ? extends Publisher<T>> scopePassingSpanOperator(BeanFactory beanFactory) {
        // Bean factories that are not a ConfigurableApplicationContext count as always active, so
        // they always take the eager path.
        BooleanSupplier isActive = beanFactory instanceof ConfigurableApplicationContext ? ((ConfigurableApplicationContext)beanFactory)::isActive : () -> true;
        return Operators.liftPublisher((publisher, sub) -> {
            // Scalar callables such as Mono.just can be read at assembly time without a
            // subscription, so no wrapper is added.
            if (publisher instanceof Fuseable.ScalarCallable) {
                return sub;
            } else {
                Scannable scannable = Scannable.from(publisher);
                // Before refresh, getBean may not be usable yet, which is why the inactive branch
                // defers the lookup.
                if (isActive.getAsBoolean()) {
                    if (log.isTraceEnabled()) {
                        log.trace("Spring Context [{}}] already refreshed. Creating a scope passing propagation subscriber with Reactor Context [{}] and name [{}]", beanFactory, sub.currentContext(), scannable.name());
                    }

                    return scopePassingSpanSubscription(beanFactory, sub);
                } else {

                    if (log.isTraceEnabled()) {
                        log.trace("Spring Context [" + beanFactory + "] is not yet refreshed, falling back to lazy span subscriber. Reactor Context is [" + sub.currentContext() + "] and name is [" + scannable.name() + "]");
                    }

                    return new LazyPassingSubscriber<>(lazyScopePassingSubscription(beanFactory, scannable, sub));
                }
            }
        });
    }

    /**
     * Captures the subscriber's Reactor context now; the CurrentContext lookup waits until the
     * provider is asked.
     */
    static <T> PassingSubscriptionProvider<T> lazyScopePassingSubscription(BeanFactory beanFactory, Scannable scannable, CoreSubscriber<? super T> sub) {
        return new PassingSubscriptionProvider<>(beanFactory, sub, sub.currentContext());
    }

    /**
     * Holds one CurrentContext per bean factory, fetched with getBean the first time that factory
     * is seen.
     */
    private static Map<BeanFactory,CurrentContext> CACHE = new ConcurrentHashMap<>();

    static <T> CoreSubscriber<? super T> scopePassingSpanSubscription(BeanFactory beanFactory, CoreSubscriber<? super T> sub) {
        CurrentContext currentContext = CACHE.computeIfAbsent(beanFactory, factory -> factory.getBean(CurrentContext.class));
        Context context = sub.currentContext();
        com.teldelio.micro.propagation.context.Context root =  context.hasKey(com.teldelio.micro.propagation.context.Context.class) ? context.get(com.teldelio.micro.propagation.context.Context.class) : currentContext.get();

        // With no Context anywhere, the subscriber comes back unwrapped, avoiding a scope per
        // signal; for example, an empty Reactor context on a thread with no current Context yields
        // sub itself.
        if (root != null) {
            return new ScopePassingSubscriber<>(sub, context, currentContext, root);
        } else {
            return sub;
        }
    }
}
