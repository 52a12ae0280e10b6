/*
 * Contract for a named source of string identifiers.
 */
package com.teldelio.micro.id;

public interface IDGenerator {
    String name();

    String nextId();
}
