/*
 * Meta-annotation that limits the annotated class or bean method to the "beta" Spring profile;
 * runtime retention lets Spring read it.
 */
package com.teldelio.micro.profile;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Profile;

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Profile("beta")
public @interface Beta {
}
