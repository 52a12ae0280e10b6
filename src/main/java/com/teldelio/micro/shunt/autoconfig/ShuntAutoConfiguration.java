/*
 * Provides a default Shunt bean, which is left out when the application declares its own.
 */
package com.teldelio.micro.shunt.autoconfig;

import com.teldelio.micro.propagation.inject.StringKeyFactory;
import com.teldelio.micro.shunt.Shunt;
import com.teldelio.micro.shunt.propagation.DefaultCurrentShuntContext;
import com.teldelio.micro.shunt.propagation.ShuntPropagation;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class ShuntAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public Shunt shunt() {
        // The context holder and the string-keyed propagation are built together here, so
        // ShuntRequestHttpHeadersFilter receives both through one Shunt.
        return new Shunt(DefaultCurrentShuntContext.create(), new ShuntPropagation<>(new StringKeyFactory()));
    }
}
