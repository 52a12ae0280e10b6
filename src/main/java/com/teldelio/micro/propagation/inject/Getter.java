/*
 * Reads a single string value from a carrier under the given key.
 */
package com.teldelio.micro.propagation.inject;

public interface Getter<C, K> {

    String get(C carrier, K key);

}
