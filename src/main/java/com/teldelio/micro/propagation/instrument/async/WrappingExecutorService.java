/*
 * Forms the base of an ExecutorService decorator. Subclasses supply the delegate and the two wrap
 * methods. Every method that takes tasks passes them through wrap before handing them on, while
 * shutdown and termination calls go straight to the delegate.
 */
package com.teldelio.micro.propagation.instrument.async;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

/**
 * Hands every call to {@link #delegate()}, each task passed through {@code wrap} first.
 */
public abstract class WrappingExecutorService implements ExecutorService {

    /**
     * Called anew on every method, so the subclass decides whether this is a fixed instance.
     */
    protected abstract ExecutorService delegate();

    protected abstract <C> Callable<C> wrap(Callable<C> task);

    /**
     * Used by execute and both Runnable forms of submit, so what the delegate queues is the
     * wrapper, not the caller's task.
     */
    protected abstract Runnable wrap(Runnable task);

    private <T> List<Callable<T>> wrap(Collection<? extends Callable<T>> tasks) {
        // The tasks are wrapped into a new list in iteration order, so the caller's collection is
        // untouched. invokeAll still returns futures in the same order as the tasks given.
        return tasks.stream().map(this::wrap).collect(Collectors.toList());
    }

    @Override
    public void execute(Runnable command) {
        delegate().execute(wrap(command));
    }

    @Override
    public void shutdown() {
        delegate().shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // The returned list is the delegate's own record of pending work, so it holds wrapped
        // tasks rather than the callers' originals.
        return delegate().shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return delegate().isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate().isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return delegate().awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return delegate().submit(wrap(task));
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        // Only the task is wrapped; the result value goes to the delegate untouched.
        return delegate().submit(wrap(task), result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return delegate().submit(wrap(task));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        return delegate().invokeAll(wrap(tasks));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        return delegate().invokeAll(wrap(tasks), timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        // Every candidate is wrapped, so whichever one completes first ran inside its wrapper.
        return delegate().invokeAny(wrap(tasks));
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate().invokeAny(wrap(tasks), timeout, unit);
    }
}
