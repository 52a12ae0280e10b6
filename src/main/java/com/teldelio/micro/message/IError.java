/*
 * Serializable error identified by a string code.
 */
package com.teldelio.micro.message;

import java.io.Serializable;
import java.util.Objects;

public interface IError extends Serializable {

    String getCode();

    default boolean is(String code) {
        // Null-safe: a null code matches only a null argument.
        return Objects.equals(getCode(), code);
    }
}
