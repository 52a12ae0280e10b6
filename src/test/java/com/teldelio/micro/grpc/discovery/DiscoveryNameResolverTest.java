/*
 * Tests DiscoveryNameResolver against a SimpleDiscoveryClient whose instance list the test
 * rewrites through its properties. start hands the resolver a listener that records each address
 * update as a list of host:port strings and each error as a status. Heartbeat events then trigger
 * re-resolution. The tests show the listener hears the first list once, hears again only after a
 * heartbeat with a new value finds a changed list, and gets UNAVAILABLE instead of an address
 * update when the list is empty.
 */
package com.teldelio.micro.grpc.discovery;

import static org.assertj.core.api.Assertions.assertThat;

import io.grpc.Attributes;
import io.grpc.EquivalentAddressGroup;
import io.grpc.NameResolver;
import io.grpc.Status;
import io.grpc.internal.GrpcUtil;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.cloud.client.DefaultServiceInstance;
import org.springframework.cloud.client.discovery.event.HeartbeatEvent;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryClient;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryProperties;

class DiscoveryNameResolverTest {

    private final SimpleDiscoveryProperties properties = new SimpleDiscoveryProperties();
    private final List<List<String>> addresses = new ArrayList<>();
    private final List<Status> errors = new ArrayList<>();
    private final DiscoveryNameResolver resolver = new DiscoveryNameResolver("users",
            new SimpleDiscoveryClient(properties), Attributes.EMPTY, GrpcUtil.TIMER_SERVICE);

    private void instances(int... ports) {
        // Each call replaces the whole instance map, so the next lookup sees only these ports;
        // calling it with no ports leaves users with an empty list.
        properties.setInstances(new HashMap<>(Collections.singletonMap("users", Arrays.stream(ports)
                .mapToObj(port -> new DefaultServiceInstance("users-" + port, "users", "127.0.0.1", port, false))
                .collect(Collectors.toList()))));
    }

    private void start() {
        resolver.start(new NameResolver.Listener() {
            @Override
            public void onAddresses(List<EquivalentAddressGroup> groups, Attributes attributes) {
                addresses.add(groups.stream().map(group -> {
                    // Only the first socket address of each group is read.
                    InetSocketAddress address = (InetSocketAddress) group.getAddresses().get(0);
                    return address.getHostString() + ":" + address.getPort();
                }).collect(Collectors.toList()));
            }

            @Override
            public void onError(Status error) {
                errors.add(error);
            }
        });
    }

    @Test
    void addressesReachTheListenerAgainOnlyWhenTheyChange() {
        instances(9001, 9002);
        start();
        // The first update is already recorded when start returns.
        assertThat(addresses).containsExactly(Arrays.asList("127.0.0.1:9001", "127.0.0.1:9002"));

        resolver.heartbeat(new HeartbeatEvent(this, 1));
        // Heartbeat 1 finds the same two addresses, so nothing new is sent.
        assertThat(addresses).hasSize(1);

        instances(9003);
        resolver.heartbeat(new HeartbeatEvent(this, 1));
        // The list has changed to 9003, but this heartbeat repeats the value 1 of the last one,
        // and no update follows.
        assertThat(addresses).hasSize(1);
        resolver.heartbeat(new HeartbeatEvent(this, 2));
        // A new heartbeat value triggers resolution, and the changed list is sent.
        assertThat(addresses).last().isEqualTo(Collections.singletonList("127.0.0.1:9003"));
        assertThat(errors).isEmpty();
        resolver.shutdown();
    }

    @Test
    void emptyListIsReportedUnavailable() {
        instances();
        start();
        assertThat(addresses).isEmpty();
        // An empty instance list is reported as an error rather than as an empty address update.
        assertThat(errors).extracting(Status::getCode).containsExactly(Status.Code.UNAVAILABLE);
        resolver.shutdown();
    }
}
