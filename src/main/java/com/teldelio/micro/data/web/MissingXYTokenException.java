package com.teldelio.micro.data.web;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.ServletRequestBindingException;

/**
 * The request has no xy-token cookie for a parameter marked XYTokenValue.
 */
public class MissingXYTokenException extends ServletRequestBindingException {

    public MissingXYTokenException(MethodParameter parameter) {
        super("Missing xy-token for method parameter " + parameter.getParameterName() + " of "
                + parameter.getExecutable().toGenericString());
    }
}
