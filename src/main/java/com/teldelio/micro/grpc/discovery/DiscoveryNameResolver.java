/*
 * gRPC name resolver that looks up instances of one service through a Spring Cloud DiscoveryClient
 * and hands their host and port pairs to the gRPC listener. start stores the listener, takes a
 * shared executor and resolves once. Later lookups come from refresh, which heartbeat events
 * trigger whenever the heartbeat value changes. The resolving and shutdown flags, checked under
 * this object's lock, keep lookups from overlapping and stop them after shutdown. The runnable
 * remembers the last published instance list, so a lookup that returns the same instances is not
 * sent again.
 */
package com.teldelio.micro.grpc.discovery;

import com.google.common.collect.Lists;

import io.grpc.Attributes;
import io.grpc.EquivalentAddressGroup;
import io.grpc.NameResolver;
import io.grpc.Status;
import io.grpc.internal.SharedResourceHolder;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Equator;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.cloud.client.discovery.event.HeartbeatEvent;
import org.springframework.cloud.client.discovery.event.HeartbeatMonitor;
import org.springframework.context.event.EventListener;

public class DiscoveryNameResolver extends NameResolver {


    /**
     * Serves as both the discovery service id passed to getInstances and the authority reported to
     * gRPC.
     */
    private final String name;
    private final DiscoveryClient client;
    private final SharedResourceHolder.Resource<ScheduledExecutorService> timerServiceResource;
    /**
     * Non-null only between start and shutdown, so shutdown knows whether there is an executor to
     * release.
     */
    private ScheduledExecutorService timerServiceHolder;
    private Listener listener;
    /**
     * Volatile so the unlocked pre-check in resolve sees changes made under the lock by the
     * runnable.
     */
    private volatile boolean resolving;
    private volatile boolean shutdown;

    public DiscoveryNameResolver(String name, DiscoveryClient client, Attributes params, SharedResourceHolder.Resource<ScheduledExecutorService> timerServiceResource) {
        this.name = name;
        this.client = client;
        this.timerServiceResource = timerServiceResource;
    }

    /**
     * Keeps the last heartbeat value, so update returns true only when the value differs from the
     * previous one.
     */
    private HeartbeatMonitor monitor = new HeartbeatMonitor();

    @EventListener(HeartbeatEvent.class)
    public void heartbeat(HeartbeatEvent event) {
        if (monitor.update(event.getValue())) {
            refresh();
        }
    }

    @Override
    public String getServiceAuthority() {
        return name;
    }

    @Override
    public void start(Listener listener) {
        // The listener must be stored before resolve runs, because the runnable reports its
        // results to this field.
        this.listener = listener;
        timerServiceHolder = SharedResourceHolder.get(timerServiceResource);
        resolve();
    }

    /**
     * Does nothing before start, because no listener exists yet. The lock is held for the whole
     * lookup, so concurrent refresh calls run one after another instead of being dropped by the
     * resolving flag.
     */
    public final synchronized void refresh() {
        if (listener == null) {
            return;
        }
        resolve();
    }

    @Override
    public void shutdown() {
        // Calling shutdown again returns at once, so the executor is released at most once.
        if (shutdown) {
            return;
        }
        shutdown = true;
        if (timerServiceHolder != null) {
            timerServiceHolder = SharedResourceHolder.release(
                    timerServiceResource, timerServiceHolder);
        }
    }

    private void resolve() {
        // Cheap check without the lock. The runnable checks both flags again under the lock,
        // because they can change in between.
        if (resolving || shutdown) {
            return;
        }
        resolveRunnable.run();
    }

    public final Runnable resolveRunnable = new Runnable() {
        // Starts empty, so the first non-empty lookup never compares equal and is always
        // published.
        private List<ServiceInstance> serviceInstances = Lists.newArrayList();

        @Override
        public void run() {
            // Checking and setting resolving under the lock lets only one thread at a time reach
            // the lookup. Other threads return at once without waiting.
            synchronized (DiscoveryNameResolver.this) {
                if (shutdown) {
                    return;
                }
                if (resolving) {
                    return;
                }
                resolving = true;
            }
            // Captured once, so the error paths report to the listener that was set when this run
            // began.
            final Listener savedListener = listener;
            try {

                List<ServiceInstance> newServiceInstanceList;
                try {
                    // If the lookup throws, the error is reported as INVALID_ARGUMENT with the
                    // exception as its cause, and the remembered list is kept.
                    newServiceInstanceList = client.getInstances(name);
                } catch (Exception e) {
                    savedListener.onError(Status.INVALID_ARGUMENT.withCause(e));
                    return;
                }

                // A null or empty result is reported as UNAVAILABLE, and the previously remembered
                // instances stay in place.
                if (CollectionUtils.isNotEmpty(newServiceInstanceList)) {
                    // Skip notifying the listener when the instances are unchanged
                    if (isServiceInstanceListUnchanged(newServiceInstanceList)) return;
                    // The list is stored before publishing, so the next lookup is compared against
                    // it.
                    serviceInstances = newServiceInstanceList;
                    List<EquivalentAddressGroup> equivalentAddressGroups = serviceInstances.stream().map(new Function<ServiceInstance, EquivalentAddressGroup>() {
                        @Override
                        public EquivalentAddressGroup apply(ServiceInstance serviceInstance) {
                            return new EquivalentAddressGroup(new InetSocketAddress(serviceInstance.getHost(), serviceInstance.getPort()));
                        }
                    }).collect(Collectors.toList());
                    listener.onAddresses(equivalentAddressGroups, Attributes.EMPTY);
                } else {
                    savedListener.onError(Status.UNAVAILABLE.withCause(
                            new RuntimeException("UNAVAILABLE: NameResolver '" + name + "' returned an empty list")));
                }

            } finally {
                synchronized (DiscoveryNameResolver.this) {
                    // Cleared in finally so that every exit path allows the next lookup, including
                    // the early returns for errors and unchanged lists.
                    resolving = false;
                }
            }
        }

        // Order does not matter here, but repeats do, and only host and port are compared. For
        // example, [a:80, b:81] against [b:81, a:80] counts as unchanged, while [a:80] against
        // [a:80, a:80] counts as changed. Hashing by port alone stays consistent with equate,
        // because equal instances always share a port.
        private boolean isServiceInstanceListUnchanged(List<ServiceInstance> newServiceInstances) {
            return CollectionUtils.isEqualCollection(newServiceInstances, serviceInstances, new Equator<ServiceInstance>() {
                @Override
                public boolean equate(ServiceInstance serviceInstance, ServiceInstance other) {
                    return Objects.equals(serviceInstance.getHost(), other.getHost())
                            && Objects.equals(serviceInstance.getPort(), other.getPort());
                }

                @Override
                public int hash(ServiceInstance serviceInstance) {
                    return serviceInstance.getPort();
                }
            });
        }
    };
}
