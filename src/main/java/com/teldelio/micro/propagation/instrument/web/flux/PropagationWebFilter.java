/*
 * Adapts a Propagation into an ordered WebFlux WebFilter. The constructor turns the propagation
 * into a Context.Extractor that reads values from HttpHeaders, and keeps the CurrentContext next
 * to it. Both are supplied by the caller, which is the auto-configuration that registers this
 * filter as a bean.
 */
package com.teldelio.micro.propagation.instrument.web.flux;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.http.HttpHeaders;
import org.springframework.lang.NonNull;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class PropagationWebFilter implements WebFilter, Ordered {

    private static final Logger log = LoggerFactory.getLogger(PropagationWebFilter.class);

    private Context.Extractor<HttpHeaders> extractor;
    private CurrentContext currentContext;

    public PropagationWebFilter(Propagation propagation, CurrentContext currentContext) {
        // The Getter reads HttpHeaders, so the extractor can pull each propagation key straight
        // from request headers.
        this.extractor = propagation.extractor(new Propagation.Getter<HttpHeaders>() {
            @Override
            public String get(HttpHeaders carrier, String key) {
                // getFirst gives the first value when a header repeats and null when it is absent,
                // so only one value per key reaches the extractor.
                return carrier.getFirst(key);
            }
        });
        this.currentContext = currentContext;
    }

    @NonNull
    @Override
    public Mono<Void> filter(@NonNull ServerWebExchange exchange, @NonNull WebFilterChain chain) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOrder() {
        // Ordered puts lower values earlier, so 0 sits between the highest and lowest precedence
        // rather than at either end.
        return 0;
    }
}
