/*
 * Field annotation kept at runtime that carries one mandatory string value, which the code reading
 * it interprets.
 */
package com.teldelio.micro.grpc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface GRPCClient {

    String value();

}
