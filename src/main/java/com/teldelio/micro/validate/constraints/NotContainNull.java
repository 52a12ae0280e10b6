/*
 * Declares a Bean Validation constraint for fields and parameters, checked by
 * NotContainNullValidator, that fails for a list holding a null element.
 */
package com.teldelio.micro.validate.constraints;

import com.teldelio.micro.validate.constraintvalidators.NotContainNullValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated list must not hold a null element.
 */
@Documented
@Constraint(validatedBy = NotContainNullValidator.class)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface NotContainNull {

    // Used as the violation message when the annotation sets none.
    String message() default "must not contain null";

    // groups and payload are members that Bean Validation requires of every constraint annotation.
    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
