/*
 * Registers the HTTP shunt beans once a `Shunt` bean exists, and is evaluated after
 * `ShuntAutoConfiguration` so that bean is already defined. The property
 * `micro.shunt.http.enabled` turns it on when absent or `"true"` and off for any other value. The
 * outer class always exposes an `HttpShunt`, and the nested class adds the `ShuntWebFilter` only
 * for reactive applications.
 */
package com.teldelio.micro.shunt.web;

import com.teldelio.micro.shunt.Shunt;
import com.teldelio.micro.shunt.autoconfig.ShuntAutoConfiguration;
import com.teldelio.micro.shunt.web.flux.ShuntWebFilter;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.server.WebFilter;

@Configuration
@ConditionalOnBean(Shunt.class)
@ConditionalOnProperty(name = "micro.shunt.http.enabled", havingValue = "true",  matchIfMissing = true)
@AutoConfigureAfter(ShuntAutoConfiguration.class)
public class ShuntHttpAutoConfiguration {


    @Bean
    public HttpShunt httpShunting(Shunt shunt) {
        return HttpShunt.builder().shunt(shunt).build();
    }

    /**
     * Nested so the filter is registered only in a reactive web application with WebFlux on the
     * classpath.
     */
    @Configuration
    @ConditionalOnClass(WebFilter.class)
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    static class ShuntWebFilterConfig {

        /**
         * The filter takes its current-context holder and header extractor from this `Shunt` once,
         * when it is created.
         */
        @Bean
        public ShuntWebFilter shuntWebFilter(Shunt shunt) {
            return new ShuntWebFilter(shunt);
        }

    }

}
