/*
 * Adds a Spring Cloud Gateway `HttpHeadersFilter` that applies shunt data to proxied requests, but
 * only when a `Shunt` bean exists.
 */
package com.teldelio.micro.shunt.web.client;

import com.teldelio.micro.shunt.Shunt;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnBean(Shunt.class)
public class ShuntWebClientAutoConfiguration {


    /**
     * Keeping the gateway type in a nested class with a class condition means a classpath without
     * Spring Cloud Gateway just skips this bean instead of failing to load the outer
     * configuration.
     */
    @Configuration
    @ConditionalOnClass(HttpHeadersFilter.class)
    static class HttpHeadersFilterConfig {

        @Bean
        public HttpHeadersFilter shuntRequestHttpHeadersFilter(Shunt shunt) {
            return new ShuntRequestHttpHeadersFilter(shunt);
        }

    }

}
