/*
 * Annotation placed on a type to have Spring import RocketMQProducerRegistrar into the application
 * context.
 */
package com.teldelio.rocket;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import({RocketMQProducerRegistrar.class})
public @interface EnableRocketMQ {
}
