/*
 * Verifies that Feign clients forward the current propagation context as request headers. A JDK
 * HttpServer on a free loopback port echoes back the x-user header it receives, as the text null
 * when the header is absent. Each Spring context built by the runner is checked by calling a
 * client once outside any scope and once inside a scope holding x-user=u1. One test uses only a
 * URL client with no load balancer; the other adds simple discovery and the blocking load
 * balancer, so both a URL client and a service-named client go through the load-balanced Feign
 * setup.
 */
package com.teldelio.micro.propagation;

import static org.assertj.core.api.Assertions.assertThat;

import com.sun.net.httpserver.HttpServer;
import com.teldelio.micro.propagation.autoconfig.PropagationAutoConfiguration;
import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;
import com.teldelio.micro.propagation.instrument.web.client.feign.FeignPropagationAutoConfiguration;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cloud.client.discovery.simple.SimpleDiscoveryClientAutoConfiguration;
import org.springframework.cloud.commons.util.UtilAutoConfiguration;
import org.springframework.cloud.loadbalancer.config.BlockingLoadBalancerClientAutoConfiguration;
import org.springframework.cloud.loadbalancer.config.LoadBalancerAutoConfiguration;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignAutoConfiguration;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.cloud.openfeign.loadbalancer.FeignLoadBalancerAutoConfiguration;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.bind.annotation.GetMapping;

class FeignPropagationTest {

    private static HttpServer server;

    /**
     * The URL is resolved from echo.port, so this client calls the echo server directly.
     */
    @FeignClient(name = "echourl", url = "http://127.0.0.1:${echo.port}")
    interface UrlClient {
        @GetMapping("/")
        String user();
    }

    /**
     * With no url, the name echo has to be resolved through discovery, which only the
     * load-balanced test defines.
     */
    @FeignClient(name = "echo")
    interface NameClient {
        @GetMapping("/")
        String user();
    }

    @Configuration(proxyBeanMethods = false)
    @EnableFeignClients(clients = UrlClient.class)
    static class UrlApp {
    }

    @Configuration(proxyBeanMethods = false)
    @EnableFeignClients(clients = {UrlClient.class, NameClient.class})
    static class LoadBalancedApp {
    }

    /**
     * JUnit runs startEcho before creating the test instance, so server is already set when this
     * initializer reads its port; micro.propagation.keys makes x-user the only key carried.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withPropertyValues("micro.propagation.keys=x-user", "echo.port=" + server.getAddress().getPort())
            .withConfiguration(AutoConfigurations.of(PropagationAutoConfiguration.class,
                    FeignPropagationAutoConfiguration.class, FeignAutoConfiguration.class,
                    HttpMessageConvertersAutoConfiguration.class));

    @BeforeAll
    static void startEcho() throws Exception {
        // Port 0 lets the OS pick a free port, and the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf turns a missing header into the text null, which is what the unscoped
            // call expects.
            byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("x-user")).getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stopEcho() {
        server.stop(0);
    }

    private static void assertCarriesTheCurrentContext(ApplicationContext app, Supplier<String> call) {
        // Outside any scope nothing is propagated, so the echo reports no header.
        assertThat(call.get()).isEqualTo("null");
        Context context = new Context();
        context.put("x-user", "u1");
        // The scope makes the context current only until it closes, so the call inside it runs
        // with x-user=u1.
        try (CurrentContext.Scope scope = app.getBean(CurrentContext.class).newScope(context)) {
            assertThat(call.get()).isEqualTo("u1");
        }
    }

    @Test
    void urlClientWithoutAClientBeanCarriesTheCurrentContext() {
        runner.withUserConfiguration(UrlApp.class)
                .run(app -> assertCarriesTheCurrentContext(app, app.getBean(UrlClient.class)::user));
    }

    @Test
    void urlAndNameClientsBesideTheLoadBalancerCarryTheCurrentContext() {
        // The simple discovery client maps the echo service to the echo server's URI, so
        // NameClient reaches the same server through the load balancer.
        runner.withPropertyValues("spring.cloud.discovery.client.simple.instances.echo[0].uri=http://127.0.0.1:"
                        + server.getAddress().getPort())
                .withConfiguration(AutoConfigurations.of(UtilAutoConfiguration.class, SimpleDiscoveryClientAutoConfiguration.class,
                        LoadBalancerAutoConfiguration.class, BlockingLoadBalancerClientAutoConfiguration.class,
                        FeignLoadBalancerAutoConfiguration.class))
                .withUserConfiguration(LoadBalancedApp.class)
                .run(app -> {
                    assertCarriesTheCurrentContext(app, app.getBean(UrlClient.class)::user);
                    assertCarriesTheCurrentContext(app, app.getBean(NameClient.class)::user);
                });
    }
}
