/*
 * Keeps the current shunt context per thread and swaps it inside closable scopes. Instances from
 * the same factory share one static thread-local, so they all see the same value.
 */
package com.teldelio.micro.shunt.propagation;

public class DefaultCurrentShuntContext extends CurrentShuntContext {

    private final static ThreadLocal<ShuntContext> DEFAULT = new ThreadLocal<>();

    /**
     * Threads started after a value is set begin with a copy of the parent's value.
     */
    private final static InheritableThreadLocal<ShuntContext> INHERITABLE = new InheritableThreadLocal<>();

    private final ThreadLocal<ShuntContext> local;

    public static CurrentShuntContext create() {
        return new DefaultCurrentShuntContext(DEFAULT);
    }

    public static CurrentShuntContext inheritable() {
        return new DefaultCurrentShuntContext(INHERITABLE);
    }

    private DefaultCurrentShuntContext(ThreadLocal<ShuntContext> local) {
        this.local = local;
    }

    @Override
    public ShuntContext get() {
        return local.get();
    }

    @Override
    public Scope newScope(ShuntContext current) {
        // The previous value is saved so close() can restore it. Scopes must be closed in reverse
        // order of opening, or the wrong value is restored.
        final ShuntContext previous = local.get();
        local.set(current);

        class DefaultCurrentShuntContextScope implements Scope {

            @Override
            public void close() {
                local.set(previous);
            }

        }

        return new DefaultCurrentShuntContextScope();
    }

}
