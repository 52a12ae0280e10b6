/*
 * Starts a context with EnableRocketMQ and two producers configured under
 * micro.rocketmq.producers. It checks that each entry becomes a DefaultMQProducer bean named by
 * its key, carrying its group and the shared name-server address. Each producer must already be
 * running, and a field annotated RocketProducer must receive the bean with the matching name.
 */
package com.teldelio.rocket;

import static org.assertj.core.api.Assertions.assertThat;

import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.client.producer.MQProducer;
import org.apache.rocketmq.common.ServiceState;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

class RocketMQProducerRegistrarTest {

    @Configuration(proxyBeanMethods = false)
    @EnableRocketMQ
    @Import(OrderService.class)
    static class App {
    }

    static class OrderService {
        @RocketProducer("orders")
        private MQProducer producer;
    }

    @Test
    void oneStartedProducerPerConfiguredProducer() {
        // Set before the context starts so the RocketMQ client logs through SLF4J.
        System.setProperty("rocketmq.client.logUseSlf4j", "true");
        new ApplicationContextRunner()
                .withPropertyValues("micro.rocketmq.namesrv-addr=127.0.0.1:9876",
                        "micro.rocketmq.producers.orders=order-group", "micro.rocketmq.producers.mails=mail-group")
                .withUserConfiguration(App.class)
                .run(app -> {
                    // Exactly one producer bean exists per configured key, named after the
                    // property suffix.
                    assertThat(app.getBeansOfType(MQProducer.class)).containsOnlyKeys("orders", "mails");
                    DefaultMQProducer orders = app.getBean("orders", DefaultMQProducer.class);
                    assertThat(orders.getProducerGroup()).isEqualTo("order-group");
                    assertThat(orders.getNamesrvAddr()).isEqualTo("127.0.0.1:9876");
                    // The registrar starts the producer, so its service state is RUNNING once the
                    // context is up.
                    assertThat(orders.getDefaultMQProducerImpl().getServiceState()).isEqualTo(ServiceState.RUNNING);
                    assertThat(app.getBean("mails", DefaultMQProducer.class).getProducerGroup()).isEqualTo("mail-group");
                    // The annotated field holds the same instance as the "orders" bean, not a
                    // separate producer.
                    assertThat(app.getBean(OrderService.class).producer).isSameAs(orders);
                });
    }
}
