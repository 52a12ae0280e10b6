/*
 * Registers a PropagationWebFilter, but only in reactive web applications. It is ordered after
 * PropagationAutoConfiguration, so that configuration is processed first and can supply the
 * Propagation and CurrentContext beans the filter needs.
 */
package com.teldelio.micro.propagation.web;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.autoconfig.PropagationAutoConfiguration;
import com.teldelio.micro.propagation.context.CurrentContext;
import com.teldelio.micro.propagation.instrument.web.PropagationWebFilter;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@AutoConfigureAfter(PropagationAutoConfiguration.class)
public class WebFluxPropagationAutoConfiguration {

    @Bean
    public PropagationWebFilter propagationWebFilter(Propagation propagation, CurrentContext currentContext) {
        return new PropagationWebFilter(propagation, currentContext);
    }

}
