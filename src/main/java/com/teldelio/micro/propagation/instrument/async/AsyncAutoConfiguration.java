/*
 * Registers a bean post-processor that is handed the shared CurrentContext when it is built.
 */
package com.teldelio.micro.propagation.instrument.async;

import com.teldelio.micro.propagation.context.CurrentContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class AsyncAutoConfiguration {

    /**
     * The method is static so Spring can create this post-processor early, without first creating
     * the configuration class.
     */
    @Bean
    public static ExecutorBeanPostProcessor executorBeanPostProcessor(CurrentContext currentContext) {
        return new ExecutorBeanPostProcessor(currentContext);
    }

}
