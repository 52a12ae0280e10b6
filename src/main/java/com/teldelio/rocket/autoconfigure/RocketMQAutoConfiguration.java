/*
 * Declares no beans; its condition requires MQAdmin on the classpath.
 */
package com.teldelio.rocket.autoconfigure;

import org.apache.rocketmq.client.MQAdmin;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

@Configurable
@ConditionalOnClass(MQAdmin.class)
public class RocketMQAutoConfiguration {

}
