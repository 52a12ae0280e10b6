package com.teldelio.micro.propagation;

import static org.assertj.core.api.Assertions.assertThat;

import com.sun.net.httpserver.HttpServer;
import com.teldelio.micro.propagation.autoconfig.PropagationAutoConfiguration;
import com.teldelio.micro.propagation.context.Context;
import com.teldelio.micro.propagation.context.CurrentContext;
import com.teldelio.micro.propagation.instrument.web.client.feign.FeignPropagationAutoConfiguration;

import feign.Client;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignAutoConfiguration;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.bind.annotation.GetMapping;

class FeignPropagationTest {

    @FeignClient(name = "echo", url = "http://127.0.0.1:${echo.port}")
    interface EchoClient {
        @GetMapping("/")
        String user();
    }

    @Configuration(proxyBeanMethods = false)
    @EnableFeignClients(clients = EchoClient.class)
    static class App {
        @Bean
        Client feignClient() {
            return new Client.Default(null, null);
        }
    }

    @Test
    void feignCallCarriesTheCurrentContextAsHeaders() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("x-user")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            new ApplicationContextRunner()
                    .withPropertyValues("micro.propagation.keys=x-user", "echo.port=" + server.getAddress().getPort())
                    .withConfiguration(AutoConfigurations.of(PropagationAutoConfiguration.class,
                            FeignPropagationAutoConfiguration.class, FeignAutoConfiguration.class,
                            HttpMessageConvertersAutoConfiguration.class))
                    .withUserConfiguration(App.class)
                    .run(app -> {
                        EchoClient client = app.getBean(EchoClient.class);
                        assertThat(client.user()).isEqualTo("null");
                        Context context = new Context();
                        context.put("x-user", "u1");
                        try (CurrentContext.Scope scope = app.getBean(CurrentContext.class).newScope(context)) {
                            assertThat(client.user()).isEqualTo("u1");
                        }
                    });
        } finally {
            server.stop(0);
        }
    }
}
