/*
 * Declares a Specification that exposes a name, and holds a concurrent map from name to Context.
 */
package com.teldelio.micro.propagation.context.named;

import com.teldelio.micro.propagation.context.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NameContextFactory<C> {

    public interface Specification {
        String getName();
    }

    private Map<String, Context> contexts = new ConcurrentHashMap<>();
}
