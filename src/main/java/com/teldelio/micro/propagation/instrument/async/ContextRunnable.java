/*
 * Captures the submitting thread's context when it is built and makes that context current around
 * the delegate's run on whichever thread executes it.
 */
package com.teldelio.micro.propagation.instrument.async;

import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;

/**
 * Carries the caller's context into whatever thread later runs the Runnable.
 */
public class ContextRunnable implements Runnable {

    private CurrentContext currentContext;
    private Context context;
    private Runnable delegate;

    public ContextRunnable(CurrentContext currentContext, Runnable runnable) {
        this.currentContext = currentContext;
        // The context is read now, in the caller's thread. Reading it in run would see the
        // executing thread's context instead.
        this.context = currentContext.get();
        this.delegate = runnable;
    }

    @Override
    public void run() {
        // maybeScope opens no new scope when the context is already current. The
        // try-with-resources closes the scope even if the delegate throws.
        try (CurrentContext.Scope scope = currentContext.maybeScope(this.context)) {
            this.delegate.run();
        }
    }
}
