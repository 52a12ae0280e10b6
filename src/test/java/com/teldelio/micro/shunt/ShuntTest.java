/*
 * Exercises the shunt auto-configurations in a reactive web context. The web filter turns the
 * comma-separated X-Sequences header into a ShuntContext that is current only while the request is
 * handled. Cancelling the request clears that context, and a property leaves the filter out. The
 * gateway headers filter copies the current sequences onto outgoing headers. Shunt supplies the
 * CurrentShuntContext that the filter and the tests share.
 */
package com.teldelio.micro.shunt;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldelio.micro.shunt.autoconfig.ShuntAutoConfiguration;
import com.teldelio.micro.shunt.propagation.CurrentShuntContext;
import com.teldelio.micro.shunt.propagation.ShuntContext;
import com.teldelio.micro.shunt.web.ShuntHttpAutoConfiguration;
import com.teldelio.micro.shunt.web.client.ShuntWebClientAutoConfiguration;
import com.teldelio.micro.shunt.web.flux.ShuntWebFilter;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ReactiveWebApplicationContextRunner;
import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;
import org.springframework.http.HttpHeaders;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.server.MockServerWebExchange;

import reactor.core.publisher.Mono;

class ShuntTest {

    /**
     * All three auto-configurations are loaded together so that the web filter and the named
     * gateway headers filter both exist.
     */
    private final ReactiveWebApplicationContextRunner runner = new ReactiveWebApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(ShuntAutoConfiguration.class, ShuntHttpAutoConfiguration.class,
                    ShuntWebClientAutoConfiguration.class));

    /**
     * Runs the filter with a handler that records whatever context is current at handling time,
     * and blocks until the exchange completes. It then asserts that nothing is current afterwards
     * and returns the recorded sequences.
     */
    private static List<String> sequencesSeenByHandler(ShuntWebFilter filter, CurrentShuntContext current,
                                                       MockServerHttpRequest request) {
        AtomicReference<ShuntContext> seen = new AtomicReference<>();
        filter.filter(MockServerWebExchange.from(request),
                exchange -> Mono.fromRunnable(() -> seen.set(current.get()))).block();
        assertThat(current.get()).isNull();
        return seen.get().sequences();
    }

    @Test
    void sequencesHeaderIsCurrentWhileTheRequestIsHandled() {
        runner.run(app -> {
            ShuntWebFilter filter = app.getBean(ShuntWebFilter.class);
            CurrentShuntContext current = app.getBean(Shunt.class).currentShuntContext();
            // For "a,b" the handler sees ["a", "b"]. Without the header it still sees a context,
            // one whose sequence list is empty, because calling sequences() on it does not fail.
            assertThat(sequencesSeenByHandler(filter, current, MockServerHttpRequest.get("/")
                    .header("X-Sequences", "a,b").build())).containsExactly("a", "b");
            assertThat(sequencesSeenByHandler(filter, current, MockServerHttpRequest.get("/").build())).isEmpty();
        });
    }

    @Test
    void cancelledRequestClosesItsScope() {
        runner.run(app -> {
            MockServerHttpRequest request = MockServerHttpRequest.get("/").header("X-Sequences", "a").build();
            // Mono.never keeps the handler pending, so disposing the subscription cancels
            // mid-request. The context must be gone after that, even though the request never
            // completed.
            app.getBean(ShuntWebFilter.class).filter(MockServerWebExchange.from(request), exchange -> Mono.never())
                    .subscribe().dispose();
            assertThat(app.getBean(Shunt.class).currentShuntContext().get()).isNull();
        });
    }

    @Test
    void disabledHttpShuntLeavesTheFilterOut() {
        // The property removes only the web filter; the core Shunt bean is still created.
        runner.withPropertyValues("micro.shunt.http.enabled=false")
                .run(app -> assertThat(app).hasSingleBean(Shunt.class).doesNotHaveBean(ShuntWebFilter.class));
    }

    @Test
    void gatewayFilterForwardsTheCurrentSequences() {
        runner.run(app -> {
            // The bean is looked up by name because it is fetched as the general HttpHeadersFilter
            // type.
            HttpHeadersFilter filter = app.getBean("shuntRequestHttpHeadersFilter", HttpHeadersFilter.class);
            MockServerWebExchange exchange = MockServerWebExchange.from(MockServerHttpRequest.get("/"));
            HttpHeaders input = new HttpHeaders();
            // When no context is current, the filter hands back the very same headers object.
            assertThat(filter.filter(input, exchange)).isSameAs(input);
            CurrentShuntContext current = app.getBean(Shunt.class).currentShuntContext();
            // Inside the scope the sequences are joined with a comma into X-Sequences.
            // Try-with-resources closes the scope afterwards.
            try (CurrentShuntContext.Scope scope = current.newScope(new ShuntContext(Arrays.asList("a", "b")))) {
                assertThat(filter.filter(input, exchange).getFirst("X-Sequences")).isEqualTo("a,b");
            }
        });
    }
}
