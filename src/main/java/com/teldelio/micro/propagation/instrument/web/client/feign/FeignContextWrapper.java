/*
 * Decorates a FeignContext so that each instance it looks up passes through
 * PropagationFeignObjectWrapper. The wrapper adds a capability to a Feign.Builder and returns any
 * other object as it is. Lookups and destroy go to the delegate.
 */
package com.teldelio.micro.propagation.instrument.web.client.feign;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignContext;

/**
 * A FeignContext that hands out the delegate's instances passed through the wrapper.
 */
public class FeignContextWrapper extends FeignContext {

    private final PropagationFeignObjectWrapper wrapper;
    private final FeignContext delegate;

    public FeignContextWrapper(PropagationFeignObjectWrapper wrapper, FeignContext delegate) {
        this.wrapper = wrapper;
        this.delegate = delegate;
    }

    @Override
    public <T> T getInstance(String name, Class<T> type) {
        // The unchecked cast holds because wrap returns either the bean itself or the result of
        // addCapability on that builder.
        return (T) wrapper.wrap(delegate.getInstance(name, type));
    }

    @Override
    public <T> T getInstance(String contextName, String beanName, Class<T> type) {
        return (T) wrapper.wrap(delegate.getInstance(contextName, beanName, type));
    }

    @Override
    public <T> T getInstanceWithoutAncestors(String name, Class<T> type) {
        return (T) wrapper.wrap(delegate.getInstanceWithoutAncestors(name, type));
    }

    @Override
    public <T> Map<String, T> getInstances(String name, Class<T> type) {
        return wrap(delegate.getInstances(name, type));
    }

    @Override
    public <T> Map<String, T> getInstancesWithoutAncestors(String name, Class<T> type) {
        return wrap(delegate.getInstancesWithoutAncestors(name, type));
    }

    /**
     * Null stays null, and a LinkedHashMap keeps the delegate's iteration order while each value
     * is wrapped on its own.
     */
    private <T> Map<String, T> wrap(Map<String, T> instances) {
        if (instances == null) {
            return null;
        }
        Map<String, T> wrapped = new LinkedHashMap<>();
        instances.forEach((name, instance) -> wrapped.put(name, (T) wrapper.wrap(instance)));
        return wrapped;
    }

    @Override
    public void destroy() {
        // Closing passes to the delegate, which owns the contexts it handed out.
        delegate.destroy();
    }
}
