/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.teldelio.micro.data.repository.mongo.support;

public class PatternUtils {

}
