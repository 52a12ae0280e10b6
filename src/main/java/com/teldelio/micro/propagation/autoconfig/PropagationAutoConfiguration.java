/*
 * Supplies default beans for the current context and for carrying context keys over HTTP. Each
 * bean is left out when the application declares its own of that type.
 */
package com.teldelio.micro.propagation.autoconfig;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.CurrentContext;
import com.teldelio.micro.propagation.context.ThreadLocalCurrentContext;
import com.teldelio.micro.propagation.http.HttpPropagation;

import java.util.Collections;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * The current context, and the propagation of the header names listed in micro.propagation.keys.
 */
@Configuration(proxyBeanMethods = false)
public class PropagationAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public CurrentContext currentContext() {
        // An application bean of type CurrentContext replaces this one. The filters, Feign clients
        // and runnables that take a CurrentContext then share that bean instead.
        return ThreadLocalCurrentContext.create();
    }

    @Bean
    @ConditionalOnMissingBean
    public Propagation propagation(Environment environment) {
        // Binder reads micro.propagation.keys as a list, so both indexed entries and a
        // comma-separated value bind. When the property is absent, the propagation gets an empty
        // key list.
        return new HttpPropagation(Binder.get(environment)
                .bind("micro.propagation.keys", Bindable.listOf(String.class))
                .orElse(Collections.emptyList()));
    }
}
