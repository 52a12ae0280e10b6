package com.teldelio.micro.shunt.propagation;

import java.util.List;

/**
 * The sequences that a request is shunted by.
 */
public class ShuntContext {

    private final List<String> sequences;

    public ShuntContext(List<String> sequences) {
        this.sequences = sequences;
    }

    public List<String> sequences() {
        return sequences;
    }
}
