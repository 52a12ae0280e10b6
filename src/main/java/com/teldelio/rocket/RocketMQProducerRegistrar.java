/*
 * At configuration import, binds the micro.rocketmq properties into a RocketMQProducerConfig and
 * registers one RocketMQProducerFactoryBean definition for each entry of its producers map, giving
 * each the entry's group and the whole config. It then registers a post-processor that fills
 * @RocketProducer fields by looking those beans up by name. The environment must already be set
 * when registerBeanDefinitions runs; Spring calls the Aware setters of an import registrar first.
 */
package com.teldelio.rocket;

import java.lang.reflect.Field;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ReflectionUtils;

/**
 * Registers one started MQProducer per producer of micro.rocketmq, under the producer's name, and
 * what sets the fields marked {@link RocketProducer}.
 */
public class RocketMQProducerRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {

    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        // With no micro.rocketmq properties the bind result is empty, so a default config with an
        // empty producers map is used and only the field setter gets registered.
        RocketMQProducerConfig config = Binder.get(environment)
                .bind(RocketMQProducerConfig.PREFIX, RocketMQProducerConfig.class)
                .orElseGet(RocketMQProducerConfig::new);
        // Each map entry becomes a bean named by its key; for example, orders=orders-group gives a
        // bean named orders, built by the factory bean with group orders-group.
        config.getProducers().forEach((name, group) -> registry.registerBeanDefinition(name,
                BeanDefinitionBuilder.genericBeanDefinition(RocketMQProducerFactoryBean.class)
                        .addPropertyValue("group", group)
                        .addPropertyValue("config", config)
                        .getBeanDefinition()));
        registry.registerBeanDefinition(RocketProducerFieldSetter.class.getName(),
                BeanDefinitionBuilder.genericBeanDefinition(RocketProducerFieldSetter.class).getBeanDefinition());
    }

    /**
     * Sets each field marked {@link RocketProducer} to the producer of that name.
     */
    static class RocketProducerFieldSetter implements BeanPostProcessor, BeanFactoryAware {

        private BeanFactory beanFactory;

        @Override
        public void setBeanFactory(BeanFactory beanFactory) {
            this.beanFactory = beanFactory;
        }

        @Override
        public Object postProcessBeforeInitialization(Object bean, String beanName) {
            // doWithFields walks the bean's class and its superclasses, and the filter limits the
            // callback to fields carrying RocketProducer; the same bean instance is returned with
            // only those fields changed.
            ReflectionUtils.doWithFields(bean.getClass(), field -> set(bean, field),
                    field -> field.isAnnotationPresent(RocketProducer.class));
            return bean;
        }

        private void set(Object bean, Field field) {
            ReflectionUtils.makeAccessible(field);
            // The annotation value is used as a bean name, and getBean on a FactoryBean's name
            // returns the object it produces. If no bean has that name, getBean throws and
            // creation of the bean being processed fails.
            ReflectionUtils.setField(field, bean, beanFactory.getBean(field.getAnnotation(RocketProducer.class).value()));
        }
    }
}
