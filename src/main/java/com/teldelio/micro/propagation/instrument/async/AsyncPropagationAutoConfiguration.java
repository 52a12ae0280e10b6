/*
 * Registers a bean post-processor built with the CurrentContext; the bean method is static so
 * Spring can create it early without instantiating this configuration.
 */
package com.teldelio.micro.propagation.instrument.async;

import com.teldelio.micro.propagation.context.CurrentContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class AsyncPropagationAutoConfiguration {

    @Bean
    public static ExecutorBeanPostProcessor executorPropagationBeanPostProcessor(
            final CurrentContext currentContext
    ){
        return new ExecutorBeanPostProcessor(currentContext);
    }
}
