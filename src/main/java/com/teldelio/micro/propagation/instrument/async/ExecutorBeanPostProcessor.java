package com.teldelio.micro.propagation.instrument.async;

import com.teldelio.micro.propagation.context.CurrentContext;

import java.util.concurrent.ExecutorService;

import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * Wraps each ExecutorService bean, once, so that its tasks run with the submitter's context.
 */
public class ExecutorBeanPostProcessor implements BeanPostProcessor {

    private final CurrentContext currentContext;

    public ExecutorBeanPostProcessor(CurrentContext currentContext) {
        this.currentContext = currentContext;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean instanceof ExecutorService && !(bean instanceof ContextExecutorService)) {
            return new ContextExecutorService(currentContext, (ExecutorService) bean);
        }
        return bean;
    }
}
