package com.teldelio.micro.propagation.context;

/**
 * Writes context to the passed carrier.
 *
 * @param <C> Carrier of propagation fields, such as an http request
 */
public interface Injector<C> {

    /**
     * @param context the context to write to the carrier as propagation fields.
     * @param carrier holds propagation fields. For example, an outgoing message or http request.
     */
    <T> void inject(T context, C carrier);

}
