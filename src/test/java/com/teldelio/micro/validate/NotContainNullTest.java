/*
 * Checks the NotContainNull constraint through a default Bean Validation validator. A list holding
 * a null gives one violation with the message "must not contain null", while a list of non-null
 * strings and a null list both pass.
 */
package com.teldelio.micro.validate;

import static org.assertj.core.api.Assertions.assertThat;

import com.teldelio.micro.validate.constraints.NotContainNull;

import java.util.Arrays;
import java.util.List;

import javax.validation.Validation;
import javax.validation.Validator;

import org.junit.jupiter.api.Test;

class NotContainNullTest {

    static class Form {
        @NotContainNull
        List<String> names;

        /**
         * The varargs array is wrapped as a fixed-size list, so a null element can be placed in
         * it.
         */
        Form(String... names) {
            this.names = Arrays.asList(names);
        }
    }

    @Test
    void listHoldingNullIsRejected() {
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        assertThat(validator.validate(new Form("a", null))).extracting("message").containsExactly("must not contain null");
        assertThat(validator.validate(new Form("a", "b"))).isEmpty();
        Form noList = new Form();
        // The constructor always produces a list, so the field is cleared directly to test a null
        // list.
        noList.names = null;
        assertThat(validator.validate(noList)).isEmpty();
    }
}
