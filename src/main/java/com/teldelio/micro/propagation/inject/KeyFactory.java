/*
 * Turns a plain field name into a key of the carrier's key type K.
 */
package com.teldelio.micro.propagation.inject;

public interface KeyFactory<K> {

    K create(String name);

}
