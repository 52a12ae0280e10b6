/*
 * Keeps the current Context in a per-thread slot. get reads the slot. newScope installs a new
 * Context and returns a Scope whose close puts back whatever was there before, even null. Nested
 * scopes therefore restore correctly only when they are closed in the reverse order of opening.
 */
package com.teldelio.micro.propagation.context;

public class ThreadLocalCurrentContext extends CurrentContext {

    private final ThreadLocal<Context> local;

    public ThreadLocalCurrentContext(ThreadLocal<Context> local) {
        this.local = local;
    }

    @Override
    public Context get() {
        return local.get();
    }

    @Override
    public Scope newScope(final Context current) {
        final Context previous = local.get();
        local.set(current);

        class DefaultCurrentContextScope implements Scope {
            @Override
            public void close() throws RuntimeException {
                local.set(previous);
            }
        }
        return new DefaultCurrentContextScope();
    }

    /**
     * Every instance from create shares this one slot per thread; the inheritable slot gives each
     * new thread the value its parent held when the thread was created.
     */
    private static final ThreadLocal<Context> DEFAULT = new ThreadLocal<>();
    private static final InheritableThreadLocal<Context> INHERITABLE = new InheritableThreadLocal<>();

    public static CurrentContext create() {
        return new ThreadLocalCurrentContext(DEFAULT);
    }

    public static CurrentContext createInheritable() {
        return new ThreadLocalCurrentContext(INHERITABLE);
    }
}
