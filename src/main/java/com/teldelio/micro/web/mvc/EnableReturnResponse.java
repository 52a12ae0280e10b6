package com.teldelio.micro.web.mvc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 启用Response统一返回配置
 *
 * @see ReturnResponseBodyAdvice
 * @see IgnoreReturnResponse
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(ReturnResponseConfigurationSelector.class)
public @interface EnableReturnResponse {
}
