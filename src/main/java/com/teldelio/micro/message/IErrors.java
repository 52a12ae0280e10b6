/*
 * Contract for error types that supply an error code and convert into a Return or an
 * ErrorException.
 */
package com.teldelio.micro.message;

public interface IErrors {

  public abstract String getErrorCode();

  public abstract Return toReturn();

  public abstract ErrorException toException();

}
