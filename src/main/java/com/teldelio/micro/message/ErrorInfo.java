package com.teldelio.micro.message;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The error of a Return as ReturnResult reads it back from JSON.
 */
@Getter
@Setter
@ToString
public class ErrorInfo implements Serializable {

    private String code;

    private Object[] args;
}
