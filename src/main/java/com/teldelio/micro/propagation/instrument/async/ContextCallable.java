/*
 * Wraps a Callable so it runs under the Context that was current where the wrapper was built, not
 * on the executing thread.
 */
package com.teldelio.micro.propagation.instrument.async;

import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;

import java.util.concurrent.Callable;

public class ContextCallable<V> implements Callable<V> {

    private CurrentContext currentContext;
    private Context context;
    private Callable<V> delegate;

    public ContextCallable(CurrentContext currentContext, Callable<V> callable) {
        this.currentContext = currentContext;
        // Read in the constructor, on the submitting thread; reading it inside call would pick up
        // the worker's context instead.
        this.context = currentContext.get();
        this.delegate = callable;
    }

    @Override
    public V call() throws Exception {
        try (CurrentContext.Scope scope = currentContext.maybeScope(this.context)) {
            return this.delegate.call();
        }
    }
}
