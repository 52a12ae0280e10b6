package com.teldelio.micro.propagation.instrument.web.client.feign;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.CurrentContext;
import com.teldelio.micro.propagation.web.client.feign.InjectorFeignClient;

import feign.Client;

import org.springframework.beans.factory.BeanFactory;

/**
 * Wraps a feign Client so that its requests carry the current Context.
 */
public class PropagationFeignObjectWrapper {

    private final BeanFactory beanFactory;

    public PropagationFeignObjectWrapper(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    public Object wrap(Object bean) {
        if (bean instanceof Client && !(bean instanceof InjectorFeignClient)) {
            return new InjectorFeignClient((Client) bean, beanFactory.getBean(Propagation.class),
                    beanFactory.getBean(CurrentContext.class));
        }
        return bean;
    }
}
