/*
 * Tests context propagation across WebFlux requests, executors, Reactor chains and the gateway
 * header filter. The shared runner loads PropagationAutoConfiguration with keys x-user and
 * x-tenant, and each test using it adds at most one instrumentation auto-configuration. Those
 * tests open a scope on CurrentContext with a Context from context(user) and check what the
 * instrumented code sees inside it, and often what is left after it closes. The two WebFlux tests
 * build their own reactive runner carrying only x-user.
 */
package com.teldelio.micro.propagation;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.web.reactive.function.server.RequestPredicates.GET;

import com.teldelio.micro.propagation.autoconfig.PropagationAutoConfiguration;
import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;
import com.teldelio.micro.propagation.instrument.async.AsyncPropagationAutoConfiguration;
import com.teldelio.micro.propagation.instrument.reactor.ReactorPropagation;
import com.teldelio.micro.propagation.instrument.web.PropagationWebFilter;
import com.teldelio.micro.propagation.instrument.web.WebClientPropagationAutoConfiguration;
import com.teldelio.micro.propagation.web.WebFluxPropagationAutoConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.web.reactive.WebFluxAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.context.runner.ReactiveWebApplicationContextRunner;
import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpHeaders;
import org.springframework.mock.http.server.reactive.MockServerHttpRequest;
import org.springframework.mock.web.server.MockServerWebExchange;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.RouterFunctions;
import org.springframework.web.reactive.function.server.ServerResponse;

import reactor.core.publisher.Hooks;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

class PropagationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withPropertyValues("micro.propagation.keys=x-user,x-tenant")
            .withConfiguration(AutoConfigurations.of(PropagationAutoConfiguration.class));

    /**
     * Builds a context holding only x-user, so x-tenant stays unset.
     */
    private static Context context(String user) {
        Context context = new Context();
        context.put("x-user", user);
        return context;
    }

    @AfterEach
    void removeReactorHook() {
        // Reactor operator hooks are process-wide, so the hook registered under the key
        // propagation is removed here; otherwise it would still apply to chains in later tests.
        Hooks.resetOnEachOperator("propagation");
    }

    @Test
    void webFluxRequestIsHandledWithTheContextOfItsHeaders() {
        // The handler reads CurrentContext while it handles the request and returns it as text, so
        // the body {x-user=u1} shows the request header became the current context.
        new ReactiveWebApplicationContextRunner()
                .withPropertyValues("micro.propagation.keys=x-user")
                .withConfiguration(AutoConfigurations.of(WebFluxAutoConfiguration.class,
                        PropagationAutoConfiguration.class, WebFluxPropagationAutoConfiguration.class))
                .withBean(RouterFunction.class, () -> RouterFunctions.route(GET("/"), request -> ServerResponse.ok()
                        .bodyValue(String.valueOf(request.exchange().getApplicationContext()
                                .getBean(CurrentContext.class).get()))))
                .run(context -> WebTestClient.bindToApplicationContext(context).build()
                        .get().uri("/").header("x-user", "u1").exchange()
                        .expectBody(String.class).isEqualTo("{x-user=u1}"));
    }

    @Test
    void cancelledWebFluxRequestClosesItsScope() {
        new ReactiveWebApplicationContextRunner()
                .withPropertyValues("micro.propagation.keys=x-user")
                .withConfiguration(AutoConfigurations.of(PropagationAutoConfiguration.class,
                        WebFluxPropagationAutoConfiguration.class))
                .run(app -> {
                    MockServerHttpRequest request = MockServerHttpRequest.get("/").header("x-user", "u1").build();
                    // Mono.never keeps the chain open and dispose cancels it right after
                    // subscribing, so the context is null afterwards only if the filter closes its
                    // scope on cancel.
                    app.getBean(PropagationWebFilter.class).filter(MockServerWebExchange.from(request),
                            exchange -> Mono.never()).subscribe().dispose();
                    assertThat(app.getBean(CurrentContext.class).get()).isNull();
                });
    }

    @Test
    void executorBeanRunsTasksWithTheSubmittersContext() {
        // The executor bean is a plain single-thread executor; the test passes only if the async
        // auto-configuration makes its tasks carry the submitter's context.
        runner.withConfiguration(AutoConfigurations.of(AsyncPropagationAutoConfiguration.class))
                .withBean(ExecutorService.class, Executors::newSingleThreadExecutor)
                .run(app -> {
                    CurrentContext current = app.getBean(CurrentContext.class);
                    ExecutorService executor = app.getBean(ExecutorService.class);
                    Context context = context("u1");
                    try (CurrentContext.Scope scope = current.newScope(context)) {
                        // The task runs on the executor's thread yet sees the very same Context
                        // instance.
                        assertThat(executor.submit(current::get).get()).isSameAs(context);
                    }
                    // After the scope closes, a task on the same worker thread sees null, so the
                    // worker does not keep the earlier context.
                    assertThat(executor.submit(current::get).get()).isNull();
                });
    }

    @Configuration(proxyBeanMethods = false)
    static class Ticker {
        @Bean
        static ScheduledExecutorService ticker() {
            return Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Test
    void scheduledExecutorBeanIsInjectedUnderTheTypeItDeclares() {
        // Checks that, with async propagation loaded, the bean can still be looked up as a
        // ScheduledExecutorService and not only as a plain executor.
        runner.withConfiguration(AutoConfigurations.of(AsyncPropagationAutoConfiguration.class))
                .withUserConfiguration(Ticker.class)
                .run(app -> assertThat(app.getBean(ScheduledExecutorService.class)).isNotNull());
    }

    @Test
    void reactorChainThatChangesThreadsSeesTheSubscribersContext() {
        runner.withConfiguration(AutoConfigurations.of(ReactorPropagation.class)).run(app -> {
            CurrentContext current = app.getBean(CurrentContext.class);
            Context context = context("u1");
            try (CurrentContext.Scope scope = current.newScope(context)) {
                // publishOn moves the map step onto the single scheduler's thread, while block
                // subscribes from the scoped thread, so the hook must carry the subscriber's
                // context across that switch.
                Context seen = Mono.just(1).publishOn(Schedulers.single()).map(i -> current.get()).block();
                assertThat(seen).isSameAs(context);
            }
        });
    }

    @Test
    void maybeScopeOfTheCurrentContextChangesNothingAndClosingRestores() {
        runner.run(app -> {
            CurrentContext current = app.getBean(CurrentContext.class);
            Context outer = context("u1");
            try (CurrentContext.Scope scope = current.newScope(outer)) {
                // maybeScope with the context that is already current changes nothing, and closing
                // it leaves outer in place.
                try (CurrentContext.Scope same = current.maybeScope(outer)) {
                    assertThat(current.get()).isSameAs(outer);
                }
                assertThat(current.get()).isSameAs(outer);
                // A different context does take effect inside the inner scope, and closing that
                // scope restores outer.
                try (CurrentContext.Scope inner = current.maybeScope(context("u2"))) {
                    assertThat(current.get()).containsEntry("x-user", "u2");
                }
                assertThat(current.get()).isSameAs(outer);
            }
            // Closing the outermost scope leaves no current context.
            assertThat(current.get()).isNull();
        });
    }

    @Test
    void gatewayRequestFilterWritesTheCurrentContextIntoForwardedHeaders() {
        runner.withConfiguration(AutoConfigurations.of(WebClientPropagationAutoConfiguration.class)).run(app -> {
            HttpHeadersFilter filter = app.getBean("requestHttpHeadersFilter", HttpHeadersFilter.class);
            MockServerWebExchange exchange = MockServerWebExchange.from(MockServerHttpRequest.get("/"));
            HttpHeaders input = new HttpHeaders();
            input.set("accept", "text/plain");
            // With no current context the filter returns the input headers object itself.
            assertThat(filter.filter(input, exchange)).isSameAs(input);
            try (CurrentContext.Scope scope = app.getBean(CurrentContext.class).newScope(context("u1"))) {
                // Inside the scope it returns headers with x-user added next to accept; x-tenant
                // is missing because the context has no value for it.
                HttpHeaders forwarded = filter.filter(input, exchange);
                assertThat(forwarded.getFirst("x-user")).isEqualTo("u1");
                assertThat(forwarded.getFirst("accept")).isEqualTo("text/plain");
                assertThat(forwarded.containsKey("x-tenant")).isFalse();
                // The filter reports support for request headers only.
                assertThat(filter.supports(HttpHeadersFilter.Type.REQUEST)).isTrue();
                assertThat(filter.supports(HttpHeadersFilter.Type.RESPONSE)).isFalse();
            }
            // The input headers are not changed, so the forwarded headers are a separate object.
            assertThat(input.containsKey("x-user")).isFalse();
        });
    }
}
