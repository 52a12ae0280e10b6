package com.teldelio.micro.propagation.instrument.async;

import com.teldelio.micro.propagation.context.CurrentContext;

import java.util.concurrent.ExecutorService;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

/**
 * Wraps each ExecutorService bean, once, so that its tasks run with the submitter's context. A bean
 * declared under a narrower type, such as ScheduledExecutorService, keeps its instance: the wrapper
 * could not be injected under that type.
 */
public class ExecutorBeanPostProcessor implements BeanPostProcessor, BeanFactoryAware {

    private final CurrentContext currentContext;
    private ConfigurableListableBeanFactory beanFactory;

    public ExecutorBeanPostProcessor(CurrentContext currentContext) {
        this.currentContext = currentContext;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = (ConfigurableListableBeanFactory) beanFactory;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean instanceof ExecutorService && !(bean instanceof ContextExecutorService)
                && declaredType(beanName).isAssignableFrom(ContextExecutorService.class)) {
            return new ContextExecutorService(currentContext, (ExecutorService) bean);
        }
        return bean;
    }

    private Class<?> declaredType(String beanName) {
        return beanFactory.containsBeanDefinition(beanName)
                ? beanFactory.getMergedBeanDefinition(beanName).getResolvableType().resolve(ExecutorService.class)
                : ExecutorService.class;
    }
}
