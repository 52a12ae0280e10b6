package com.teldelio.micro.shunt.propagation;

/**
 * The ShuntContext of the running code, and the scopes that change it.
 */
public abstract class CurrentShuntContext {

    public abstract ShuntContext get();

    /**
     * Makes the given context current until the returned scope is closed.
     */
    public abstract Scope newScope(ShuntContext context);

    public interface Scope extends AutoCloseable {
        @Override
        void close();
    }
}
