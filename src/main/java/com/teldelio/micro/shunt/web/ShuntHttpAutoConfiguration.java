package com.teldelio.micro.shunt.web;

import com.teldelio.micro.shunt.Shunt;
import com.teldelio.micro.shunt.autoconfig.ShuntAutoConfiguration;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Active only when a Shunt bean exists and micro.shunt.http.enabled is "true" or unset. Ordered
 * after ShuntAutoConfiguration so that bean is visible to the condition.
 */
@Configuration
@ConditionalOnBean(Shunt.class)
@ConditionalOnProperty(name = "micro.shunt.http.enabled", havingValue = "true",  matchIfMissing = true)
@AutoConfigureAfter(ShuntAutoConfiguration.class)
public class ShuntHttpAutoConfiguration {


    @Bean
    public HttpShunt httpShunting(Shunt shunt) {
        return HttpShunt.builder().shunt(shunt).build();
    }

}
