/*
 * A feign Client decorator. When a current Context exists, it copies the request's headers, writes
 * the context's keys into the copy, rebuilds the request and sends it through the delegate.
 */
package com.teldelio.micro.propagation.web.client.feign;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;

import feign.Client;
import feign.Request;
import feign.Response;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends each request through its delegate with the current Context's keys written as headers.
 */
public class InjectorFeignClient implements Client {

    private final Client delegate;
    private final Context.Injector<Map<String, Collection<String>>> injector;
    private final CurrentContext currentContext;

    public InjectorFeignClient(Client delegate, Propagation propagation, CurrentContext currentContext) {
        this.delegate = delegate;
        // Each key becomes a header with a single value, replacing any values the request already
        // had under that name.
        this.injector = propagation.injector((headers, key, value) -> headers.put(key, Collections.singletonList(value)));
        this.currentContext = currentContext;
    }

    @Override
    public Response execute(Request request, Request.Options options) throws IOException {
        Context context = currentContext.get();
        // Without a current context the original request goes out as it is.
        if (context == null) {
            return delegate.execute(request, options);
        }
        Map<String, Collection<String>> headers = new LinkedHashMap<>(request.headers());
        injector.inject(context, headers);
        // The rebuilt request keeps the method, url, body, charset and template; only the headers
        // differ.
        Request injected = Request.create(request.httpMethod(), request.url(), headers, request.body(),
                request.charset(), request.requestTemplate());
        return delegate.execute(injected, options);
    }
}
