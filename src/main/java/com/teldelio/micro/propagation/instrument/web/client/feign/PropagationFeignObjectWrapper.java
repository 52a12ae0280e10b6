package com.teldelio.micro.propagation.instrument.web.client.feign;

import com.teldelio.micro.propagation.Propagation;
import com.teldelio.micro.propagation.context.CurrentContext;
import com.teldelio.micro.propagation.web.client.feign.InjectorFeignClient;

import feign.Capability;
import feign.Client;
import feign.Feign;

import org.springframework.beans.factory.BeanFactory;

/**
 * Wraps a feign Client so that its requests carry the current Context. The wrapper joins each
 * Feign.Builder as a capability, so the client is wrapped when the builder builds: after a url
 * client has taken the delegate out of the load balancer's client, and also when the builder keeps
 * its default client.
 */
public class PropagationFeignObjectWrapper implements Capability {

    private final BeanFactory beanFactory;

    public PropagationFeignObjectWrapper(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    public Object wrap(Object bean) {
        return bean instanceof Feign.Builder ? ((Feign.Builder) bean).addCapability(this) : bean;
    }

    @Override
    public Client enrich(Client client) {
        if (!(client instanceof InjectorFeignClient)) {
            return new InjectorFeignClient(client, beanFactory.getBean(Propagation.class),
                    beanFactory.getBean(CurrentContext.class));
        }
        return client;
    }
}
