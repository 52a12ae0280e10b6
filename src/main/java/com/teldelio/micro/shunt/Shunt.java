/*
 * Holds the shunt context accessor and the string-keyed shunt propagation, so that one bean hands
 * both to the filters that need them.
 */
package com.teldelio.micro.shunt;

import com.teldelio.micro.shunt.propagation.CurrentShuntContext;
import com.teldelio.micro.shunt.propagation.ShuntPropagation;

/**
 * The current shunt context together with the propagation that carries it between services.
 */
public class Shunt {

    private final CurrentShuntContext currentShuntContext;
    private final ShuntPropagation<String> propagation;

    public Shunt(CurrentShuntContext currentShuntContext, ShuntPropagation<String> propagation) {
        this.currentShuntContext = currentShuntContext;
        this.propagation = propagation;
    }

    /**
     * The same instance is returned on every call, so every consumer of this Shunt shares one
     * current shunt context.
     */
    public CurrentShuntContext currentShuntContext() {
        return currentShuntContext;
    }

    public ShuntPropagation<String> propagation() {
        return propagation;
    }
}
