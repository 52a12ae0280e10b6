package com.teldelio.micro.message;

import lombok.Getter;
import lombok.ToString;

/**
 * An error made from a code and optional args; a Return's JSON shows both.
 */
@Getter
@ToString
public class XYError implements IError {

    private final String code;

    private final Object[] args;

    public XYError(String code, Object... args) {
        this.code = code;
        this.args = args;
    }
}
