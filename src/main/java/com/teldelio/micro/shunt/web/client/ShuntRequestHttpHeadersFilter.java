/*
 * Mirrors RequestHttpHeadersFilter for the shunt context. On each Gateway request it copies the
 * outgoing headers and writes the current ShuntContext into the copy.
 */
package com.teldelio.micro.shunt.web.client;

import com.teldelio.micro.propagation.context.Injector;
import com.teldelio.micro.shunt.Shunt;
import com.teldelio.micro.shunt.propagation.CurrentShuntContext;
import com.teldelio.micro.shunt.propagation.ShuntContext;

import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;
import org.springframework.http.HttpHeaders;
import org.springframework.web.server.ServerWebExchange;

/**
 * Writes the current ShuntContext into a copy of the headers that the Gateway forwards.
 */
public class ShuntRequestHttpHeadersFilter implements HttpHeadersFilter {

    private final CurrentShuntContext currentShuntContext;
    private final Injector<HttpHeaders> injector;

    public ShuntRequestHttpHeadersFilter(Shunt shunt) {
        this.currentShuntContext = shunt.currentShuntContext();
        // HttpHeaders::set replaces an existing header of the same name rather than adding a
        // second value.
        this.injector = shunt.propagation().injector(HttpHeaders::set);
    }

    @Override
    public HttpHeaders filter(HttpHeaders input, ServerWebExchange exchange) {
        ShuntContext context = currentShuntContext.get();
        // Without a current shunt context, the input headers are returned as they are.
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
        // Applies to requests only, so responses pass through without shunt headers.
        return type == Type.REQUEST;
    }
}
