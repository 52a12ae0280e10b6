/*
 * Field annotation, kept at runtime, whose value names a message producer as defined in
 * configuration.
 */
package com.teldelio.rocket;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface RocketProducer {

    /**
     * MQ生产者名称 config定义中的名称
     *
     * @return MQ生产者名称
     */
    String value();
}
