/*
 * Contributes two gateway header filters, one for requests and one for responses. Each is built
 * from the shared Propagation and CurrentContext. The beans sit in a nested configuration, so they
 * are registered only when the gateway's HttpHeadersFilter type is on the classpath.
 */
package com.teldelio.micro.propagation.web;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.CurrentContext;
import com.teldelio.micro.propagation.instrument.web.client.RequestHttpHeadersFilter;
import com.teldelio.micro.propagation.instrument.web.client.ResponseHttpHeadersFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.gateway.filter.headers.HttpHeadersFilter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration(proxyBeanMethods = false)
public class WebClientPropagationAutoConfiguration {

    /**
     * The class check sits on the nested class rather than the outer one, so the outer
     * configuration still loads when the gateway library is absent.
     */
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnClass(HttpHeadersFilter.class)
    static class HttpHeadersFilterConfig {

        /**
         * Both beans have the type HttpHeadersFilter, so any point that injects a single
         * HttpHeadersFilter would find two candidates.
         */
        @Bean
        public HttpHeadersFilter requestHttpHeadersFilter(Propagation propagation, CurrentContext currentContext) {
            return new RequestHttpHeadersFilter(propagation, currentContext);
        }

        @Bean
        public HttpHeadersFilter responseHttpHeadersFilter(Propagation propagation, CurrentContext currentContext) {
            return new ResponseHttpHeadersFilter(propagation, currentContext);
        }

    }

}
