/*
 * Built-in error set in which each constant's error code equals its enum name.
 */
package com.teldelio.micro.message;

public enum StandardErrors implements IErrorOwner {
    SERVICE_UNAVAILABLE,
    SERVICE_BUSY,
    UNKNOWN_ERROR,
    PARAMETER_BAD,
    UNAUTHORIZED,
    FORBIDDEN,
    HTTP_MEDIA_TYPE_NOT_ACCEPTABLE,
    HTTP_REQUEST_METHOD_NOT_SUPPORTED,
    XYTOKEN_INVALID
    ;

    private String errorCode = name();

    /**
     * Matching is exact and case-sensitive: "FORBIDDEN" gives FORBIDDEN, while "forbidden" gives
     * UNKNOWN_ERROR. Any failure, including a null name, which makes valueOf throw, returns
     * UNKNOWN_ERROR instead of an exception.
     */
    public static StandardErrors valueOfMessage(String message){
        try {
            return  StandardErrors.valueOf(message);
        }catch (Exception e){
            return StandardErrors.UNKNOWN_ERROR;
        }

    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }
}
