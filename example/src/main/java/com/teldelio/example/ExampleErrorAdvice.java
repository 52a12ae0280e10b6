/*
 * Gives the inherited error handling of AbstractErrorControllerAdvice a way to turn an error code
 * into an owner by matching it against StandardErrors by name.
 */
package com.teldelio.example;

import com.teldelio.micro.message.IErrorOwner;
import com.teldelio.micro.message.StandardErrors;
import com.teldelio.micro.web.bind.AbstractErrorControllerAdvice;

import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class ExampleErrorAdvice extends AbstractErrorControllerAdvice {

    @Override
    public IErrorOwner errorOfCode(String code) {
        return StandardErrors.valueOf(code);
    }
}
