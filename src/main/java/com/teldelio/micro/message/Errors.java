/*
 * Enum of error codes whose code string is each constant's own name, turned into either an error
 * Return or an ErrorException, each wrapping an XYError built from that code.
 */
package com.teldelio.micro.message;

public enum Errors implements IErrors {

    UNKNOWN_ERROR;

    private String errorCode = name();

    public static Errors valueOfMessage(String message) {
        // Any text that names no constant, including null, falls back to UNKNOWN_ERROR instead of
        // throwing.
        try {
            return Errors.valueOf(message);
        } catch (Exception e) {
            return UNKNOWN_ERROR;
        }
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public Return toReturn() {
        XYError error = new XYError(getErrorCode());
        return Returns.error(error);
    }

    @Override
    public ErrorException toException() {
        XYError error = new XYError(getErrorCode());
        return new ErrorException(error);
    }
}
