/*
 * Supplies WrappingExecutorService with a delegate and with wrap methods that tie each Callable or
 * Runnable to the CurrentContext.
 */
package com.teldelio.micro.propagation.instrument.async;

import com.teldelio.micro.propagation.context.CurrentContext;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class ContextExecutorService extends WrappingExecutorService {

    private CurrentContext currentContext;
    private final ExecutorService delegate;

    public ContextExecutorService(CurrentContext currentContext, ExecutorService delegate) {
        this.currentContext = currentContext;
        this.delegate = delegate;
    }

    @Override
    protected ExecutorService delegate() {
        return this.delegate;
    }

    @Override
    protected <C> Callable<C> wrap(Callable<C> task) {
        // ContextCallable reads the current Context when it is constructed, so wrapping has to
        // happen on the submitting thread.
        return new ContextCallable<>(currentContext, task);
    }

    @Override
    protected Runnable wrap(Runnable task) {
        return new ContextRunnable(currentContext, task);
    }
}
