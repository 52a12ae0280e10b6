/*
 * Configuration that is active only when Reactor's Hooks class is on the classpath; its static
 * bean method lets Spring create the post-processor without instantiating this class.
 */
package com.teldelio.micro.propagation.instrument.reactor;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import reactor.core.publisher.Hooks;

/**
 * Registers the hook that carries the current context through every Reactor operator.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(Hooks.class)
public class ReactorPropagation {

    @Bean
    public static HookRegisteringBeanDefinitionRegistryPostProcessor hookRegisteringBeanDefinitionRegistryPostProcessor() {
        return new HookRegisteringBeanDefinitionRegistryPostProcessor();
    }
}
