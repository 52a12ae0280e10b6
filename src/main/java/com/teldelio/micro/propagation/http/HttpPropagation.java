package com.teldelio.micro.propagation.http;

/**
 * Holds no members yet.
 */
public class HttpPropagation {

}
