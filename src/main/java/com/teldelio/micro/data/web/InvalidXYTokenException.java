package com.teldelio.micro.data.web;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.ServletRequestBindingException;

/**
 * The request has an xy-token cookie that is not a valid token for a parameter marked XYTokenValue.
 */
public class InvalidXYTokenException extends ServletRequestBindingException {

    public InvalidXYTokenException(MethodParameter parameter) {
        super("Invalid xy-token for method parameter " + parameter.getParameterName() + " of "
                + parameter.getExecutable().toGenericString());
    }
}
