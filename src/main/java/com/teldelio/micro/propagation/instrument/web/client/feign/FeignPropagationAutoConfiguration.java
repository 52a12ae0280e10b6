package com.teldelio.micro.propagation.instrument.web.client.feign;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.openfeign.FeignContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Makes Feign clients carry the current Context when Spring Cloud OpenFeign is on the classpath.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass(FeignContext.class)
public class FeignPropagationAutoConfiguration {

    @Bean
    public static FeignContextDelegateBeanPostProcessor feignContextDelegateBeanPostProcessor(BeanFactory beanFactory) {
        return new FeignContextDelegateBeanPostProcessor(beanFactory);
    }
}
