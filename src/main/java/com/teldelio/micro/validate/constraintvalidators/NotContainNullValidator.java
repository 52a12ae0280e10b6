package com.teldelio.micro.validate.constraintvalidators;

import com.teldelio.micro.validate.constraints.NotContainNull;

import java.util.List;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class NotContainNullValidator implements ConstraintValidator<NotContainNull, List> {

    @Override
    public boolean isValid(List list, ConstraintValidatorContext constraintValidatorContext) {
        // A null list is valid, as with the built-in constraints. An empty list is valid because
        // allMatch is true when there are no elements.
        return list == null || list.stream().allMatch(item -> item != null);
    }
}
