package com.teldelio.micro.message;

/**
 * Carries an XYError up to the error advice, which answers with its Return.
 */
public class ErrorException extends RuntimeException {

    private final XYError error;

    public ErrorException(XYError error) {
        super(error.getCode());
        this.error = error;
    }

    public XYError getError() {
        return error;
    }

    public Return toReturn() {
        return Returns.error(error);
    }
}
