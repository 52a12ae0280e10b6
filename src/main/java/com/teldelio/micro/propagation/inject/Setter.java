/*
 * Writes a single string value into a carrier under the given key.
 */
package com.teldelio.micro.propagation.inject;

public interface Setter<C, K> {

    void put(C carrier, K key, String value);

}
