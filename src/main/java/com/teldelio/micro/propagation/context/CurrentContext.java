package com.teldelio.micro.propagation.context;

/**
 * The Context of the running code, and the scopes that change it.
 */
public abstract class CurrentContext {

    public abstract Context get();

    /**
     * Makes the given context current until the returned scope is closed.
     */
    public abstract Scope newScope(Context context);

    /**
     * Changes nothing when the context is already current.
     */
    public Scope maybeScope(Context context) {
        if (get() == context) {
            return () -> {
            };
        }
        return newScope(context);
    }

    public interface Scope extends AutoCloseable {
        @Override
        void close();
    }
}
