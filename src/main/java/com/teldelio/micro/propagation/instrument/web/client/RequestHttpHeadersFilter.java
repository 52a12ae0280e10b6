/*
 * Adds the current Context to the request headers that Spring Cloud Gateway forwards downstream.
 * The headers are copied first and only the copy is changed. ResponseHttpHeadersFilter reuses the
 * same filter for responses by changing only supports.
 */
package com.teldelio.micro.propagation.instrument.web.client;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;

import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;
import org.springframework.http.HttpHeaders;
import org.springframework.web.server.ServerWebExchange;

/**
 * Writes the current Context into a copy of the headers that the Gateway forwards.
 */
public class RequestHttpHeadersFilter implements HttpHeadersFilter {

    private final Context.Injector<HttpHeaders> injector;
    private final CurrentContext currentContext;

    public RequestHttpHeadersFilter(Propagation propagation, CurrentContext currentContext) {
        // HttpHeaders::set replaces any header of the same name, so a key already present in the
        // incoming headers is overwritten by the context's value.
        this.injector = propagation.injector(HttpHeaders::set);
        this.currentContext = currentContext;
    }

    @Override
    public HttpHeaders filter(HttpHeaders input, ServerWebExchange exchange) {
        Context context = currentContext.get();
        // With no current context, the incoming headers go out unchanged.
        if (context == null) {
            return input;
        }
        HttpHeaders headers = new HttpHeaders();
        headers.addAll(input);
        injector.inject(context, headers);
        return headers;
    }

    @Override
    public boolean supports(Type type) {
        // Limits this filter to requests; the response subclass overrides only this method.
        return type == Type.REQUEST;
    }
}
