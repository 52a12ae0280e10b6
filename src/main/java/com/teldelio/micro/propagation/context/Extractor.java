package com.teldelio.micro.propagation.context;

/**
 * Reads data from the passed carrier and returns the state that was recovered.
 *
 * @param <C> Carrier of propagation fields, such as an http request
 */
public interface Extractor<C> {

    /**
     * Returns a state incorporating any propagation fields in the carrier.
     *
     * @param carrier holds propagation fields. For example, an outgoing message or http request.
     */
    <T> T extract(C carrier);

}
