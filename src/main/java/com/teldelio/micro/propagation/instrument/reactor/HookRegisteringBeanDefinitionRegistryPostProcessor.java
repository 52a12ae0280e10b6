/*
 * A Spring post-processor that installs a Reactor onEachOperator hook, built by Reactors, once the
 * bean factory is ready, so each operator's subscriber can be decorated with context passing.
 */
package com.teldelio.micro.propagation.instrument.reactor;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;

import reactor.core.publisher.Hooks;

public class HookRegisteringBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

    /**
     * Reactor keeps keyed hooks by name, so registering again under this key replaces the earlier
     * hook rather than adding a second one.
     */
    private static final String PROPAGATION_REACTOR_HOOK_KEY = "propagation";

    HookRegisteringBeanDefinitionRegistryPostProcessor() {
    }

    /**
     * Nothing is registered here; the hook goes in through postProcessBeanFactory, which Spring
     * calls after this method.
     */
    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {

    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
        setupHooks(beanFactory);
    }

    void setupHooks(BeanFactory beanFactory) {
        Hooks.onEachOperator(
                PROPAGATION_REACTOR_HOOK_KEY,
                Reactors.scopePassingSpanOperator(beanFactory)
        );
    }

}
