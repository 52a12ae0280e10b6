/*
 * Lets any type that supplies an error code turn it into either a failed Return or an
 * ErrorException. Each one wraps a new XYError, built with or without extra arguments.
 */
package com.teldelio.micro.message;

import lombok.val;

public interface IErrorOwner {

    String getErrorCode();

    default Return toReturn() {
        val error = new XYError(getErrorCode());
        return Returns.error(error);
    }

    default Return toReturn(Object... args) {
        val error = new XYError(getErrorCode(), args);
        return Returns.error(error);
    }

    default ErrorException toException() {
        val error = new XYError(getErrorCode());
        return new ErrorException(error);
    }

    default ErrorException toException(Object... args) {
        val error = new XYError(getErrorCode(), args);
        return new ErrorException(error);
    }
}
