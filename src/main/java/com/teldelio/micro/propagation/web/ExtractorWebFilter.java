/*
 * WebFlux filter that lets the rest of the chain run and, once it completes, reads the Reactor
 * subscriber context before finishing with no value.
 */
package com.teldelio.micro.propagation.web;

import org.springframework.lang.NonNull;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class ExtractorWebFilter implements WebFilter {

    @NonNull
    @Override
    public Mono<Void> filter(@NonNull ServerWebExchange exchange, @NonNull WebFilterChain chain) {
        return chain
                .filter(exchange)
                .transformDeferred(f -> f
                        .then(Mono.subscriberContext()
                                .flatMap(c -> {
                                    return Mono.<Void>empty();
                                })
                        )
                        .subscriberContext(c -> c.put("", ""))

                );

    }

}
