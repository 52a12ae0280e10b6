/*
 * After Spring initializes the FeignContext bean, replaces it with a FeignContextWrapper that
 * pairs the original context with a PropagationFeignObjectWrapper built from the bean factory, and
 * passes every other bean through unchanged.
 */
package com.teldelio.micro.propagation.instrument.web.client.feign;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.cloud.openfeign.FeignContext;

/**
 * 用于包装FeignContext，以触发Propagation对Feign块的处理
 */
public class FeignContextDelegateBeanPostProcessor implements BeanPostProcessor {

	private final BeanFactory beanFactory;

	FeignContextDelegateBeanPostProcessor(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		// The second check stops a context that is already a FeignContextWrapper from being
		// wrapped again.
		if (bean instanceof FeignContext && !(bean instanceof FeignContextWrapper)) {
			PropagationFeignObjectWrapper wrapper = new PropagationFeignObjectWrapper(beanFactory);
			return new FeignContextWrapper(wrapper, (FeignContext) bean);
		}
		
		return bean;
	}
}
