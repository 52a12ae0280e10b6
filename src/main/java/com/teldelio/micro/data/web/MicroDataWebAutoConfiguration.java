/*
 * Servlet-only Spring MVC configuration that registers one extra handler argument resolver.
 */
package com.teldelio.micro.data.web;

import com.teldelio.micro.web.XYTokenArgumentResolver;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Lets Spring MVC controllers take the xy-token cookie through {@link XYTokenValue} parameters.
 */
@Configuration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
public class MicroDataWebAutoConfiguration implements WebMvcConfigurer {

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // The resolver is appended to the end of the list Spring supplies. A new instance is
        // created each time this callback runs.
        resolvers.add(new XYTokenArgumentResolver());
    }
}
