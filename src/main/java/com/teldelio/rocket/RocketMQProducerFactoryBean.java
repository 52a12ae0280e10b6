/*
 * Spring FactoryBean that builds, starts and later shuts down a RocketMQ producer. Spring first
 * sets the group and config, then calls afterPropertiesSet to start the producer, hands it out
 * through getObject, and calls destroy when the context closes.
 */
package com.teldelio.rocket;

import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.client.producer.MQProducer;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;

public class RocketMQProducerFactoryBean implements FactoryBean<MQProducer>, InitializingBean, DisposableBean {

    private String group;

    private RocketMQProducerConfig config;

    private MQProducer instance;

    @Override
    public void afterPropertiesSet() throws Exception {
        DefaultMQProducer instance = new DefaultMQProducer(group);
        instance.setNamesrvAddr(config.getNamesrvAddr());
        instance.start();
        // The field is assigned only after start returns, so a failed start leaves it null.
        this.instance = instance;
    }

    @Override
    public void destroy() throws Exception {
        instance.shutdown();
    }

    @Override
    public MQProducer getObject() throws Exception {
        // Returns the producer that afterPropertiesSet started.
        return instance;
    }

    @Override
    public Class<?> getObjectType() {
        return MQProducer.class;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public RocketMQProducerConfig getConfig() {
        return config;
    }

    public void setConfig(RocketMQProducerConfig config) {
        this.config = config;
    }
}
