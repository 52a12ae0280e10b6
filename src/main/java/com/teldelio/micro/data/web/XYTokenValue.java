/*
 * Parameter-only annotation kept at runtime so it can be detected reflectively. Its single flag
 * defaults to true.
 */
package com.teldelio.micro.data.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented

public @interface XYTokenValue {
    boolean required() default true;
}
